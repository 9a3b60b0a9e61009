package at.co.rensator.usermgmt.a.geoservice;

import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.query.QueryFilter;
import at.co.rensator.usermgmt.usertoken.BaseUserToken;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides information about all services the user accesses by means of the user and group profiles.
 */
public class UserGeoServices
{
	/* *****************************************************************************
	 * Attributes
	 * *****************************************************************************/
	// The services available for the given user
	private List<IGeoService> services;
	// The services explicitly denied for the given user
	private List<IGeoService> deniedServices;

	/* *****************************************************************************
	 * Methods
	 * *****************************************************************************/
	/**
	 * Loads the services of the given user token.
	 * 
	 * @param token the user token
	 */
	public UserGeoServices(final BaseUserToken token)
	{
		// Both lists are non-null from the start, so the getters work even when loading ends
		// early.
		this.services = new ArrayList<IGeoService>();
		this.deniedServices = new ArrayList<IGeoService>();

		final TimingLog timingLog = new TimingLog("Services for the user " + token.getUserId());
		timingLog.indent();
		try
		{
			final List<IGeoService> loadedServices = loadServices(token, timingLog);
			if (ValueChecks.isEmptyList(loadedServices))
			{
				// With no loaded services, the denied services are never queried and both lists
				// stay empty. The finally block still prints the timing log.
				return;
			}

			// Denied services must be loaded before filtering, and filtering must come before the
			// query filters, so that filters are set only on services the user keeps.
			loadDeniedServices(token);
			filterServices(timingLog, loadedServices);
			applyQueryFilters(token);

			timingLog.addLine(this.services.toString());
		}
		finally
		{
			timingLog.print();
		}
	}

	// Gets all the services that are available for the user without taking into account the denied services and without taking into account the query filters.
	private static List<IGeoService> loadServices(final BaseUserToken token, final TimingLog timingLog)
	{
		return token.getDataSource().queryServices(timingLog, token.getProjectID());
	}

	// Filters out all denied services.
	private void filterServices(final TimingLog timingLog, final List<IGeoService> loadedServices)
	{
		if (!ValueChecks.isEmptyList(this.deniedServices))
		{
			timingLog.addLine("denied services: " + LogHelper.listToString(this.deniedServices));
			for (final IGeoService service : loadedServices)
			{
				// Matching uses IGeoService.equals, which for GeoService instances compares the ID
				// only.
				if (!this.deniedServices.contains(service))
				{
					this.services.add(service);
				}
			}
		}
		else
		{
			// Without denied services, the loaded list is copied as a whole instead of being
			// filtered item by item.
			this.services = new ArrayList<IGeoService>(loadedServices);
		}
	}

	// For each service, build a QueryFilter for the user's groups. The attributive query filters of the different groups are merged.
	private void applyQueryFilters(final BaseUserToken token)
	{
		final List<String> groups = UserGeoServices.getGroupIdentifiers(token);
		if (ValueChecks.isEmptyList(groups))
		{
			return;
		}

		for (final IGeoService service : this.services)
		{
			// Gets all the query filters for this service.
			final List<QueryFilter> filters = token.getDataSource().getServiceFilters(service.getId(), groups);
			if (ValueChecks.isEmptyList(filters))
			{
				continue;
			}
			// Merges the query filters for different groups.
			QueryFilter bigFilter = filters.get(0);
			// If the first filter is missing or not attributive, the service gets no filter at
			// all, even when later filters are attributive.
			if ((bigFilter == null) || !bigFilter.isAttributiveFilterType())
			{
				continue;
			}
			for (final QueryFilter filter : filters)
			{
				if (filter.isAttributiveFilterType())
				{
					bigFilter = (QueryFilter) bigFilter.merge(filter);
				}
			}
			// Sets the filter on the service object itself, so every holder of that instance sees
			// it.
			service.setQueryFilter(bigFilter);
		}
	}

	// Loads the services, which are explicitly denied for the given user.
	private synchronized void loadDeniedServices(final BaseUserToken token)
	{
		this.deniedServices = new GeoServiceQuery(token).getItems();
	}

	// Gets the identifier of the current group or the ids of all the user's groups, depending on the configured aggregation of user groups.
	private static List<String> getGroupIdentifiers(final BaseUserToken token)
	{
		if (token.getDataSource().getUserManagement().getAggregationOfUserGroups() == EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP)
		{
			// A one-element list holding the active group; Arrays.asList makes it fixed-size.
			return Arrays.asList(token.getActiveGroupId());
		}
		return token.getIdentifiersOfAllGroups();
	}

	/**
	 * Gets all of the services available for the user, without the denied ones.
	 * 
	 * @return all services available for the user.
	 */
	public List<IGeoService> getServices()
	{
		// A new list is returned, but its elements are the same service objects.
		return new ArrayList<IGeoService>(this.services);
	}

	/**
	 * Gets the services that are explicitly denied for the signed-on user.
	 * 
	 * @return the services that are explicitly denied for the signed-on user.
	 */
	public List<IGeoService> getDeniedServices()
	{
		return new ArrayList<IGeoService>(this.deniedServices);
	}
}
