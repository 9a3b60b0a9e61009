package at.co.rensator.usermgmt.a.geotable;

import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;

/**
 * Merges the "can query" permission and the query filter ids of one table into another, unless only the current active user group is used.
 */
public class TableMerger
{
	private TableMerger()
	{
	}

	public static void merge(final GeoTable t1, final GeoTable t2)
	{
		if ((t1 == null) || (t2 == null))
		{
			return;
		}
		// With only the active group in use, tables of other groups must not widen t1, so t1 keeps
		// its own permissions and filters. The setting is read from t1's factory.
		if (t1.getObjFactory().getUserManagement().getAggregationOfUserGroups() == EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP)
		{
			return;
		}
		t1.mergeCanQueryAttributes(t2);
		t1.mergeQueryFilterIds(t2);
	}
}
