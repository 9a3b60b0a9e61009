package at.co.rensator.usermgmt.a.mapview;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.groupscope.GroupScopedList;
import at.co.rensator.usermgmt.usertoken.BaseUserToken;

import java.util.Map;

/**
 * Group scoped query of map view identifiers.
 */
public class GroupMapQuery extends GroupScopedList<String>
{
	/**
	 * Supplies the group map view grants to the group scoped list, passing on both the group ID
	 * and the project ID.
	 */
	public GroupMapQuery(final BaseUserToken token)
	{
		super(token);
	}

	@Override
	protected Map<String, Boolean> queryGrants(final ObjectFactoryDB objectFactory, final String groupId, final String projectId)
	{
		return objectFactory.getBasemapViewRestrictions(groupId, projectId);
	}
}
