package at.co.rensator.usermgmt.a.profile;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.itf.IPrintProfile;

import java.util.Map;
import java.util.TreeMap;

/**
 * Print profile holding address, logos, map title, community name and further properties.
 */
public class PrintProfile extends CacheEntry implements IPrintProfile
{
	/* *****************************************************************************
	 * Attributes
	 * *****************************************************************************/
	// Identifier.
	private final String id;
	// Name associated with the identifier.
	private final String name;
	// A user defined address.
	private String address;
	// Location of the Company logo.
	private String companyLogo;
	// Location of the Community logo.
	private String communityLogo;
	// The user defined Map title element.
	private String mapTitle;
	// Community name
	private String communityName;
	// Various properties associated with the print profile.
	private Map<String, String> properties = new TreeMap<>();

	/**
	 * Constructor for the ID and name of the print profile. All other properties are initialized with an empty string. Properties can be edited using the
	 * get/set-methods.
	 * 
	 * @param id The ID of the print profile.
	 * @param name The name of the print profile.
	 */
	public PrintProfile(final String id, final String name)
	{
		// The five optional text fields start as empty strings, not null, and the properties map
		// starts empty.
		this(id, name, "", "", "", "", "");
	}

	/**
	 * Constructor, which allows for the setting of all the properties of the print profile.
	 * 
	 * @param id The ID of the print profile.
	 * @param name The name of the print profile.
	 * @param address A user defined address.
	 * @param companyLogo Location of the Company logo.
	 * @param communityLogo Location of the Community logo.
	 * @param mapTitle The user defined Map title element.
	 * @param communityName Community name.
	 */
	public PrintProfile(final String id, final String name, final String address, final String companyLogo, final String communityLogo, final String mapTitle, final String communityName)
	{
		// ID and name are final and have no setters, so they stay fixed for the life of the
		// profile. Every other field can be replaced later, including by null.
		this.id = id;
		this.name = name;
		this.address = address;
		this.companyLogo = companyLogo;
		this.communityLogo = communityLogo;
		this.mapTitle = mapTitle;
		this.communityName = communityName;
	}

	/**
	 * Gets the name of the print profile.
	 * 
	 * @return The name of the print profile.
	 */
	@Override
	public String getName()
	{
		return this.name;
	}

	/**
	 * Gets the logo location of the print profile, which is the company logo.
	 * 
	 * @return The logo location of the print profile.
	 * @deprecated Use {@link #getCompanyLogo()}.
	 */
	@Override
	@Deprecated
	public String getLogoLocation()
	{
		// Returns the same field as getCompanyLogo, so changing the company logo also changes this
		// result.
		return this.companyLogo;
	}

	/**
	 * Gets the company logo location of the print profile.
	 * 
	 * @return the location of company logo.
	 */
	@Override
	public String getCompanyLogo()
	{
		return this.companyLogo;
	}

	/**
	 * Sets the company logo location of the print profile.
	 * 
	 * @param companyLogo The company logo location of the print profile.
	 */
	public void setCompanyLogo(String companyLogo)
	{
		this.companyLogo = companyLogo;
	}

	/**
	 * Gets the community logo location of the print profile.
	 * 
	 * @return the location of the community logo.
	 */
	@Override
	public String getCommunityLogo()
	{
		return this.communityLogo;
	}

	/**
	 * Sets the community logo location of the print profile.
	 * 
	 * @param communityLogo The community logo location of the print profile.
	 */
	public void setCommunityLogo(String communityLogo)
	{
		this.communityLogo = communityLogo;
	}

	/**
	 * Gets the Map title of the print profile.
	 * 
	 * @return The map title of the print profile.
	 */
	@Override
	public String getMapTitel()
	{
		return this.mapTitle;
	}

	/**
	 * Gets the Community Name for print profile.
	 * 
	 * @return The community name of the print profile
	 */
	@Override
	public String getCommunityName()
	{
		return this.communityName;
	}

	/**
	 * Sets the Community Name for print profile.
	 * 
	 * @param communityName The community name of the print profile
	 */
	public void setCommunityName(String communityName)
	{
		this.communityName = communityName;
	}

	/**
	 * Gets the ID of the print profile.
	 * 
	 * @return The ID of the print profile.
	 */
	@Override
	public String getID()
	{
		return this.id;
	}

	/**
	 * Returns the various properties of the print profile. The map object is initially empty. The setProperties method can be used to store custom properties.
	 * 
	 * @return The properties of the print profile.
	 */
	@Override
	public Map<String, String> getProperties()
	{
		// Returns the live map, not a copy: changes made by the caller alter this profile and show
		// up in toString.
		return this.properties;
	}

	/**
	 * Sets the properties that this instance holds. Note that the map parameter is copied into a TreeMap<String,String>.
	 * 
	 * @param props Additional properties of the print profile.
	 */
	public void setProperties(final Map<String, String> props)
	{
		// Copies into a new TreeMap, so later changes to the passed map are not seen, and keys are
		// kept in natural order. A null map or a null key makes the TreeMap throw
		// NullPointerException.
		this.properties = new TreeMap<>(props);
	}

	/**
	 * Gets the user defined address. Invokes {@link #getAdress()}.
	 * 
	 * @return The user defined address.
	 */
	@Override
	public String getAddress()
	{
		// Delegates rather than reading the field, so a subclass that overrides getAdress changes
		// both getters.
		return getAdress();
	}

	/**
	 * Gets the user defined address.
	 * 
	 * @return the user defined address.
	 */
	@Override
	public String getAdress()
	{
		return this.address;
	}

	/**
	 * Sets the user defined address.
	 * 
	 * @param address The user defined address.
	 */
	public void setAddress(final String address)
	{
		this.address = address;
	}

	/**
	 * Gets the user defined Map title element. Invokes {@link #getMapTitel()}.
	 * 
	 * @return the user defined Map title element.
	 */
	@Override
	public String getMapTitle()
	{
		// Delegates to getMapTitel for the same reason, keeping both spellings in step.
		return getMapTitel();
	}

	/**
	 * Sets the user defined Map title element.
	 * 
	 * @param mapTitle The user defined Map title element.
	 */
	public void setMapTitle(final String mapTitle)
	{
		this.mapTitle = mapTitle;
	}

	/**
	 * Provides a string representation of the print profile.
	 * 
	 * @return a string representation of the print profile.
	 */
	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();

		builder.append("id: ").append(this.id);
		builder.append(", name: ").append(this.name);
		builder.append(", address: ").append(this.address);
		builder.append(", community name: ").append(this.communityName);
		builder.append(", company logo: ").append(this.companyLogo);
		builder.append(", community logo: ").append(this.communityLogo);
		builder.append(", map title: ").append(this.mapTitle);
		// The properties print in key order because the map is always a TreeMap.
		builder.append(", other properties: ").append(this.properties);

		return builder.toString();
	}
}
