package at.co.rensator.usermgmt.a.mapview;

/**
 * A map view with an ID and a name.
 */
public class MapView
{
	// The ID of the map view.
	private String id;
	// The name of the map view.
	private String name;

	/**
	 * Initializes a new instance of the MapView class.
	 */
	public MapView()
	{
		// Both fields start as empty strings, so the getters and toString yield null only after a
		// setter is given null, which is stored unchanged.
		this.id = "";
		this.name = "";
	}

	/**
	 * Sets the ID of the map view.
	 * 
	 * @param viewId the ID of the map view.
	 */
	public void setId(final String viewId)
	{
		this.id = viewId;
	}

	/**
	 * Sets the name of the map view.
	 * 
	 * @param viewName the name of the map view.
	 */
	public void setName(final String viewName)
	{
		this.name = viewName;
	}

	/**
	 * Gets the ID of the map view.
	 * 
	 * @return the ID of the map view.
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * Gets the name of the map view.
	 * 
	 * @return the name of the map view.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Provides a string representation of the map view.
	 * 
	 * @return a string that represents the map view.
	 */
	@Override
	public String toString()
	{
		return "MapView [id=" + this.id + ", name=" + this.name + "]";
	}
}
