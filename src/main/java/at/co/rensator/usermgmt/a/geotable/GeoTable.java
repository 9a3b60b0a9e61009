package at.co.rensator.usermgmt.a.geotable;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoQueryFilter;
import at.co.rensator.usermgmt.itf.IGeoTable;
import at.co.rensator.usermgmt.query.QueryFilter;
import at.co.rensator.usermgmt.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides information about a table. POJO class holding all the information about tables.
 */
public class GeoTable implements IGeoTable
{
	/* *****************************************************************************
	 * Attributes
	 * *****************************************************************************/
	// Needed to execute queries.
	private ObjectFactoryDB objFactory;
	// Identifier.
	private String id;
	// The table name.
	private String name;
	// Optional description.
	private String description;
	// The database containing the table.
	private String datasourceName;
	// The IDs of the attributive query filters.
	private List<String> queryFilterIds;
	// Flag to indicate, whether attributive queries are permitted.
	private boolean canQueryAttributes;

	/**
	 * Initializes a new instance of the GeoTable class.
	 * 
	 * @param objFactory an instance of {@link ObjectFactoryDB} used for executing queries.
	 * @param id the table ID.
	 * @param name the user readable name of the table.
	 * @param desc the optional description of the table.
	 * @param dsName the data source that contains this table.
	 * @param qfId the id of the query filter for the table.
	 * @param canQuery true if attribute info for this table can be requested otherwise false.
	 */
	public GeoTable(final ObjectFactoryDB objFactory, final String id, final String name, final String desc, final String dsName, final String qfId, final boolean canQuery)
	{
		this.objFactory = objFactory;
		this.id = id;
		this.datasourceName = dsName;
		this.name = name;
		this.description = desc;
		// The list must exist before addQueryFilterId runs. A null qfId is skipped, so a table may
		// start with no filter IDs.
		this.queryFilterIds = new ArrayList<String>();
		addQueryFilterId(qfId);
		this.canQueryAttributes = canQuery;
		if (LogHelper.logger.isDebugEnabled())
		{
			LogHelper.logger.debug("tableID ==" + id + ", tableName ==" + name + ", tableDesc ==" + desc + ", queryFilterID ==" + qfId);
			LogHelper.logger.debug("CanQueryAttr=" + this.canQueryAttributes);
		}
	}

	@Override
	public String toString()
	{
		// Returns only the name, so log output cannot tell apart two tables with the same name but
		// different IDs.
		return getName();
	}

	@Override
	public int hashCode()
	{
		// Hash and equality use only the ID. GeoTableList relies on this to drop duplicates and to
		// merge the permissions of tables with the same ID only.
		return (getID() == null) ? 0 : getID().hashCode();
	}

	@SuppressWarnings("cast")
	@Override
	public boolean equals(final Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass()))
		{
			return false;
		}
		// Calls equals on the other table's ID, so that ID must not be null.
		return ((GeoTable) obj).getID().equals(getID());
	}

	@Override
	public String getID()
	{
		return this.id;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public String getDescription()
	{
		return this.description;
	}

	@Override
	public String getDatasourceName()
	{
		return this.datasourceName;
	}

	@Override
	public boolean canQueryAttributes()
	{
		return this.canQueryAttributes;
	}

	/**
	 * Builds the merged query filter from all the query filters which are available for this table.
	 * 
	 * @return the merged query filter, or null if the table has no query filter.
	 */
	public QueryFilter buildQueryFilter()
	{
		if (this.queryFilterIds.isEmpty())
		{
			return null;
		}

		QueryFilter result = null;
		// Filters are fetched from the factory and merged on every call, not cached. If the
		// factory returns none, the result is null as well.
		for (final QueryFilter qf : this.objFactory.getTableFilters(this.queryFilterIds))
		{
			if (result == null)
			{
				result = qf;
			}
			else
			{
				result = (QueryFilter) result.merge(qf);
			}
		}
		return result;
	}

	/**
	 * Merges the currently permitted attribute queries with permission for queries provided in the parameter. The new permissions are added (the values of both
	 * booleans are joined with the logical OR operator).
	 * 
	 * @param otherTable contains possible new "can query attribute" permissions for this table.
	 */
	void mergeCanQueryAttributes(final GeoTable otherTable)
	{
		// OR merge: once true, the permission stays true, and merging never revokes it.
		this.canQueryAttributes |= otherTable.canQueryAttributes();
	}

	/**
	 * Merges the query filter IDs of this table with those of the table provided in the parameter. The new filter IDs are added to the list, if the ID is not
	 * yet in the list.
	 * 
	 * @param otherTable contains possible new query filter for this table.
	 */
	void mergeQueryFilterIds(final GeoTable otherTable)
	{
		for (final String queryFilterId : otherTable.queryFilterIds)
		{
			// Keeps order and drops duplicates: [a, b] merged with [b, c] gives [a, b, c].
			addQueryFilterId(queryFilterId);
		}
	}

	private void addQueryFilterId(final String queryFilterId)
	{
		if ((queryFilterId != null) && !this.queryFilterIds.contains(queryFilterId))
		{
			this.queryFilterIds.add(queryFilterId);
		}
	}

	protected ObjectFactoryDB getObjFactory()
	{
		return this.objFactory;
	}

	@Override
	public IGeoQueryFilter getQueryFilter()
	{
		// Builds a new merged filter on each call; see buildQueryFilter.
		return buildQueryFilter();
	}
}
