/*
 * Supplies map view grants to the group scoped list by asking the object factory for the map view
 * restrictions of a group within a project, keyed by map view ID.
 */
package at.co.rensator.usermgmt.a.mapview;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.groupscope.GroupScopedList;
import at.co.rensator.usermgmt.usertoken.BaseUserToken;

import java.util.Map;

/**
 * Group scoped query of map view identifiers for the user.
 */
public class UserMapQuery extends GroupScopedList<String>
{
	public UserMapQuery(final BaseUserToken token)
	{
		super(token);
	}

	@Override
	protected Map<String, Boolean> queryGrants(final ObjectFactoryDB objectFactory, final String groupId, final String projectId)
	{
		// Both IDs are passed on, whereas GeoServiceQuery queries by group ID alone.
		return objectFactory.getMapViewRestrictions(groupId, projectId);
	}
}
