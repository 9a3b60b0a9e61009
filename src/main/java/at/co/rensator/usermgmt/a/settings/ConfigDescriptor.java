package at.co.rensator.usermgmt.a.settings;

/**
 * Holds information about the stored configuration.
 */
public class ConfigDescriptor
{
	/* *****************************************************************************
	 * Attributes
	 * *****************************************************************************/
	/**
	 * Identifier of this configuration file.
	 */
	private final String identifier;
	/**
	 * User readable name of this configuration file.
	 */
	private String name;
	/**
	 * Optional user readable description.
	 */
	private String description;
	/**
	 * The location of the configuration file.
	 */
	private String configFileLocation;

	/**
	 * Constructor with the required arguments.
	 * 
	 * @param id ID of the configuration file.
	 * @param name the user readable name.
	 */
	public ConfigDescriptor(final String id, final String name)
	{
		// Description and file location are left null here. The isMissing checks rely on null to
		// mean that they were never set.
		this.identifier = id;
		// The identifier is final and the name has no setter, so both keep their constructor
		// values.
		this.name = name;
	}

	/**
	 * Gets the identifier of this configuration file.
	 * 
	 * @return the identifier of this configuration file.
	 */
	public String getIdentifier()
	{
		return this.identifier;
	}

	/**
	 * Gets the user readable name of this configuration file.
	 * 
	 * @return the user readable name of this configuration file.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Gets the user readable description of this configuration file.
	 * 
	 * @return the user readable description of this configuration file.
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Checks whether the description is missing.
	 * 
	 * @return flag indicating, whether the description is missing.
	 */
	public boolean isDescriptionMissing()
	{
		// Only null counts as missing; an empty or blank description is treated as present.
		return (this.description == null);
	}

	/**
	 * Gets the location of the configuration file.
	 * 
	 * @return the location of the configuration file.
	 */
	public String getConfigFileLocation()
	{
		return this.configFileLocation;
	}

	/**
	 * Checks whether the file location is missing.
	 * 
	 * @return flag indicating, whether the file location is missing.
	 */
	public boolean isConfigFileLocationMissing()
	{
		// As with the description, an empty location string is not reported as missing.
		return (this.configFileLocation == null);
	}

	/**
	 * Provides a string representation of this instance.
	 * 
	 * @return a string representation of this instance.
	 */
	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();

		builder.append("identifier: ").append(this.identifier);
		builder.append(", name: ").append(this.name);
		// Unset fields print as the text null.
		builder.append(", description: ").append(this.description);
		builder.append(", configFileLocation: ").append(this.configFileLocation);

		return builder.toString();
	}

	/**
	 * Sets the user readable description of this configuration file.
	 * 
	 * @param description a description of the contents.
	 */
	public void setDescription(final String description)
	{
		this.description = description;
	}

	/**
	 * Stores the location of the configuration data.
	 * 
	 * @param location a string that specifies the location from which configuration data is loaded.
	 */
	public void setConfigFileLocation(final String location)
	{
		this.configFileLocation = location;
	}
}
