package at.co.rensator.usermgmt.a.geoservice;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.groupscope.GroupScopedList;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.usertoken.BaseUserToken;

import java.util.Map;

/**
 * Group scoped query of the services for a given user token. {@link UserGeoServices} uses its items as the denied services.
 */
public class GeoServiceQuery extends GroupScopedList<IGeoService>
{
	public GeoServiceQuery(final BaseUserToken token)
	{
		super(token);

	}

	@Override
	protected Map<IGeoService, Boolean> queryGrants(final ObjectFactoryDB objectFactory, final String groupId, final String projectId)
	{
		// The project ID is not used here; the services are queried by the group ID
		// alone.
		return objectFactory.getServiceRestrictions(groupId);
	}
}
