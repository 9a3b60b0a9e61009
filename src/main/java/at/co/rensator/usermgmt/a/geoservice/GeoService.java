package at.co.rensator.usermgmt.a.geoservice;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoQueryFilter;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.util.LogHelper;

/**
 * Provides information about a service. Instances of this class provide access to the ID, name, and query filter of a service.
 */
public class GeoService extends CacheEntry implements IGeoService
{
	/* *****************************************************************************
	 * Attributes
	 * *****************************************************************************/
	// Object factory the service was created with.
	private ObjectFactoryDB objFactory;
	// Identifier.
	private String id;
	// The service name/label.
	private String name;
	// The attributive query filter.
	private IGeoQueryFilter queryFilter;

	// Constructor.
	public GeoService(final ObjectFactoryDB objFactory, final String id, final String name)
	{
		this.objFactory = objFactory;
		this.id = id;
		this.name = name;

		// Called last so that all assigned fields appear in the log. The query filter is still
		// null at this point and is therefore left out.
		logDetails();
	}

	// Logs the attributes of this object.
	private void logDetails()
	{
		if (LogHelper.logger.isDebugEnabled())
		{
			LogHelper.logger.debug(toString());
		}
	}

	/**
	 * Gets the ID of the service.
	 * 
	 * @return the ID of the service.
	 */
	@Override
	public String getId()
	{
		return this.id;
	}

	/**
	 * Gets the name of the service.
	 * 
	 * @return the name of the service.
	 */
	@Override
	public String getName()
	{
		return this.name;
	}

	/**
	 * Gets the query filter of the service.
	 * 
	 * @return the query filter of the service.
	 */
	@Override
	public IGeoQueryFilter getQueryFilter()
	{
		return this.queryFilter;
	}

	/**
	 * Sets the query filter of the service.
	 * 
	 * @param queryFilter the query filter of the service.
	 */
	@Override
	public void setQueryFilter(final IGeoQueryFilter queryFilter)
	{
		this.queryFilter = queryFilter;
	}

	/**
	 * Hash and equality use only the ID, so two services with the same ID but different names or
	 * filters are equal. UserGeoServices relies on this when it removes denied services with
	 * contains.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass()))
		{
			return false;
		}
		GeoService other = (GeoService) obj;
		if (this.id == null)
		{
			if (other.id != null)
			{
				return false;
			}
		}
		else if (!this.id.equals(other.id))
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		// Each null field is omitted from the text, and the object factory is printed through its
		// own toString.
		return "Service [" + ((this.objFactory != null) ? "objFactory=" + this.objFactory + ", " : "") + ((this.id != null) ? "id=" + this.id + ", " : "")
				+ ((this.name != null) ? "name=" + this.name + ", " : "") + ((this.queryFilter != null) ? "queryFilter=" + this.queryFilter.toString() : "") + "]";
	}
}
