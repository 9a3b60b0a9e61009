package at.co.rensator.usermgmt.a.geotable;

import at.co.rensator.usermgmt.itf.IGeoTable;
import at.co.rensator.usermgmt.itf.IGeoTables;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds a list of the {@link GeoTable} elements.
 */
public class GeoTableList implements IGeoTables, Cloneable
{
	/* *****************************************************************************
	 * Attributes
	 * *****************************************************************************/
	// ID of the user group.
	private String group;
	// Map of {@link GeoTable}-lists. The databases serve as keys.
	private Map<String, List<GeoTable>> tablesByDatasource;

	// Constructor.
	public GeoTableList(final String groupId, final List<GeoTable> tables)
	{
		// Tables are bucketed per data source. Within a bucket, a table is skipped when one with
		// the same ID is already present, so the first table with each ID is kept.
		this.group = groupId;
		// Put all tables into database specific buckets.
		this.tablesByDatasource = new Hashtable<String, List<GeoTable>>();

		if (ValueChecks.isEmptyList(tables))
		{
			return;
		}

		for (final GeoTable table : tables)
		{
			// Get the list of tables for the database.
			final String ds = table.getDatasourceName();
			// Hashtable throws NullPointerException for a null key, so every table needs a data
			// source name.
			List<GeoTable> tablesOfDS = this.tablesByDatasource.get(ds);
			if (tablesOfDS == null)
			{
				// Map of tables doesn't contain the data source name: Create the empty list of tables for the database
				tablesOfDS = new ArrayList<GeoTable>();
				// and add the list to the map:
				this.tablesByDatasource.put(ds, tablesOfDS);
			}

			// Add tables for the database.
			if (!tablesOfDS.contains(table))
			{
				tablesOfDS.add(table);
			}
		}
	}

	// Merges the given list into this one: copies it if this list is empty, else merges the tables with the same name and takes over the others.
	public synchronized void mergeTables(final GeoTableList tableList)
	{
		// An empty list takes over a shallow copy of the other map. The per data source lists and
		// the GeoTable objects are then shared, so later merges into this list also change the
		// other list's tables.
		if (isEmpty())
		{
			if (tableList.isEmpty())
			{
				return;
			}
			this.tablesByDatasource = (Hashtable<String, List<GeoTable>>) ((Hashtable<String, List<GeoTable>>) tableList.tablesByDatasource).clone();
			return;
		}

		// group the table list of the new group by name of the data sources
		for (final String ds : this.tablesByDatasource.keySet())
		{
			final Map<String, GeoTable> tablesByName = new HashMap<String, GeoTable>();

			// Get the tables for the database
			if (!tableList.tablesByDatasource.containsKey(ds))
			{
				continue;
			}

			// Build a map of tables with the name as a key:
			for (final GeoTable table : tableList.tablesByDatasource.get(ds))
			{
				// Tables are matched by name, not ID. If the other list has two tables with one
				// name, the later one wins.
				tablesByName.put(table.getName(), table);
			}

			// Iterate over all tables in the database list.
			for (final GeoTable table1 : this.tablesByDatasource.get(ds))
			{
				// Get the table from the new group.
				final GeoTable table2 = tablesByName.get(table1.getName());
				// No table of that name in the new group. We keep the old table.
				if (table2 == null)
				{
					continue;
				}
				// The table in this list receives the other table's permissions and filter IDs;
				// the other table is not changed.
				TableMerger.merge(table1, table2);
			}
			// Tables that only the new group grants are taken over.
			for (final GeoTable table2 : tablesByName.values())
			{
				if (findTableByName(ds, table2.getName()) == null)
				{
					this.tablesByDatasource.get(ds).add(table2);
				}
			}
		}
		// Data sources that only the new group has are taken over.
		for (final String ds : tableList.tablesByDatasource.keySet())
		{
			this.tablesByDatasource.putIfAbsent(ds, new ArrayList<GeoTable>(tableList.tablesByDatasource.get(ds)));
		}
	}

	/**
	 * Provides a string representation of this list of data base tables.
	 * 
	 * @return a string representation of this list of data base tables.
	 */
	@Override
	public String toString()
	{
		return "TableList, group: " + this.group;
	}

	@Override
	public Object clone()
	{
		// Passing null leaves the new map empty. It is then replaced by a shallow copy, so clone
		// and original share the table lists and tables.
		final GeoTableList clone = new GeoTableList(this.group, null);
		clone.tablesByDatasource = (Hashtable<String, List<GeoTable>>) ((Hashtable<String, List<GeoTable>>) this.tablesByDatasource).clone();
		return clone;
	}

	@Override
	public boolean isEmpty()
	{
		return ((this.tablesByDatasource == null) || this.tablesByDatasource.isEmpty());
	}

	Map<String, List<GeoTable>> getTablesByDatasource()
	{
		return this.tablesByDatasource;
	}

	@Override
	public Iterator<GeoTable> iterator()
	{
		return new Iterator<GeoTable>() {
			private final Iterator<List<GeoTable>> datasourceLists = GeoTableList.this.getTablesByDatasource().values().iterator();
			private Iterator<GeoTable> currentTables;
			// The iterator of the data source list that the last table came from.
			private Iterator<GeoTable> lastTables;

			@Override
			public boolean hasNext()
			{
				// Iteration order follows the Hashtable, which has no defined order for data
				// sources. Data source lists that remove has emptied are skipped.
				while (((this.currentTables == null) || !this.currentTables.hasNext()) && this.datasourceLists.hasNext())
				{
					this.currentTables = this.datasourceLists.next().iterator();
				}
				return ((this.currentTables != null) && this.currentTables.hasNext());
			}

			public GeoTable nextTable()
			{
				while ((this.currentTables == null) || !this.currentTables.hasNext())
				{
					if (!this.datasourceLists.hasNext())
					{
						this.currentTables = null;
						return null;
					}
					// Get iterator for the next list of tables for a data source.
					this.currentTables = this.datasourceLists.next().iterator();
				}
				this.lastTables = this.currentTables;
				return this.currentTables.next();
			}

			@Override
			public void remove()
			{
				// Removes from the data source list itself, so the table leaves this
				// GeoTableList.
				this.lastTables.remove();
			}

			@Override
			public GeoTable next()
			{
				return nextTable();
			}
		};
	}

	/**
	 * Gets the names of all data sources which have an entry in this list.
	 * 
	 * @return the names of all data sources which have an entry in this list.
	 */
	@Override
	public String[] getDatasourceNames()
	{
		return this.tablesByDatasource.keySet().toArray(new String[0]);
	}

	/**
	 * Gets the {@link GeoTable} instance that matches the given unique ID.
	 * 
	 * @param datasourceName the name of the data source.
	 * @param id the table ID.
	 * @return the {@link GeoTable} instance which match the given unique ID. Returns null in the case of failure.
	 */
	public GeoTable findTableById(final String datasourceName, final String id)
	{
		final List<GeoTable> tables = getTablesForDatasource(datasourceName);
		if (ValueChecks.isEmptyList(tables))
		{
			if (LogHelper.logger.isDebugEnabled())
			{
				LogHelper.logger.debug("No UM tables found for the data source " + datasourceName);
			}
			return null;
		}
		for (final GeoTable table : tables)
		{
			// Each table in the list needs a non-null ID, since equals is called on it.
			if (table.getID().equals(id))
			{
				return table;
			}
		}

		if (LogHelper.logger.isDebugEnabled())
		{
			LogHelper.logger.debug("No UM configuration found for the table wich ID = '" + id + "' of the dabase " + datasourceName);
		}
		return null;
	}

	// Gets the tables of the given data source; an empty list for a blank name, null for an unknown data source.
	private List<GeoTable> getTablesForDatasource(final String datasourceName)
	{
		// A blank name yields an empty list, and an unknown name yields null after a warning;
		// callers must handle both.
		if (ValueChecks.isNullOrBlank(datasourceName))
		{
			return new ArrayList<GeoTable>();
		}
		final List<GeoTable> tables = this.tablesByDatasource.get(datasourceName);
		if (tables == null)
		{
			LogHelper.logger.warn("Unknown database: " + datasourceName);
		}
		return tables;
	}

	/**
	 * Gets the {@link GeoTable} instance that matches the given name. The first instance which matches the criteria is returned. This can be the case if
	 * tables have the same name but different IDs.
	 * 
	 * @param datasourceName the name of the data source.
	 * @param name the user readable table name.
	 * @return the {@link GeoTable} instance which match the given name. Returns null in the case of failure.
	 */
	public GeoTable findTableByName(final String datasourceName, final String name)
	{
		final List<GeoTable> tables = getTablesForDatasource(datasourceName);
		if (tables != null)
		{
			for (final GeoTable table : tables)
			{
				if (table.getName().equals(name))
				{
					return table;
				}
			}
		}
		if (LogHelper.logger.isDebugEnabled())
		{
			LogHelper.logger.debug("No UM configuration found for the table '" + name + "' of the dabase " + datasourceName);
		}
		return null;
	}

	/**
	 * Updates all permissions regarding the usage of the table by the services. This merges permissions for a table which are retrieved from different services
	 * which use the same table.
	 */
	public void updatePermissions()
	{
		try
		{
			// Merges the permissions for a table:
			for (final List<GeoTable> tables : this.tablesByDatasource.values())
			{
				// Any exception stops the merge and is only logged. Data sources processed before
				// it stay merged.
				propagateAttributes(tables);
			}
		}
		catch (final Exception e)
		{
			LogHelper.logger.error("Updating 'can' permissions for the tables failed: " + e);
		}
	}

	// Merges the permissions for a table, which are retrieved from different services, which use the same table. Note that comparison between the db tables is by
	// ids.
	private static void propagateAttributes(final List<GeoTable> tables)
	{
		// After this pass every table in the list holds the OR of the canQuery flags and the union
		// of the filter IDs of all tables with its ID. With tables A (false, [f1]) and A' (true,
		// [f2]) of one ID, A ends as (true, [f1, f2]) and A' as (true, [f2, f1]); a table of
		// another ID keeps its own.
		for (final GeoTable table1 : tables)
		{
			for (final GeoTable table2 : tables)
			{
				// Skips the table itself and any table with another ID.
				if ((table1 == table2) || !table1.equals(table2))
				{
					continue;
				}
				table1.mergeCanQueryAttributes(table2);
				table1.mergeQueryFilterIds(table2);
			}
		}
	}

	@Override
	public IGeoTable getTableByName(String datasourceName, String name)
	{
		return findTableByName(datasourceName, name);
	}

	@Override
	public IGeoTable getTableByID(String datasourceName, String ID)
	{
		return findTableById(datasourceName, ID);
	}
}
