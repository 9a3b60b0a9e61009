/*
 * Finds the query filters that apply to one service for any of a set of groups. The permission map
 * is read for filter ids matching the service and the groups, and each id is then resolved to a
 * QueryFilter through the connection. fetchFilters runs the statement via execute and returns a
 * copy of the list that readResult builds.
 */
package at.co.rensator.usermgmt.data.query.service;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldMapPermission;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.query.QueryFilter;
import at.co.rensator.usermgmt.util.TimingLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ServiceFilterQuery extends AbstractQuery {

	private final String serviceId;
	private final List<String> groupIds;

	private List<QueryFilter> filters;
	private TimingLog log;

	public ServiceFilterQuery(ObjectFactoryDB factory, String serviceId,
	        List<String> groupIds) {
		super(factory);
		this.log =
		    new TimingLog("Service '" + serviceId + "' filters for the groups '"
		            + groupIds + "'");
		this.serviceId = serviceId;
		// The group ids are copied, so later changes to the caller's list do not alter the IN
		// clause; a null list throws a NullPointerException here.
		this.groupIds = new ArrayList<String>(groupIds);
	}

	@Override
	protected TimingLog getLog() {
		return this.log;
	}

	public List<QueryFilter> fetchFilters() {
		execute(buildQuery());
		return new ArrayList<QueryFilter>(this.filters);
	}

	String buildQuery() {
		return SqlStatementBuilder.select()
		    .selectField(EFieldMapPermission.FILTER_ID)
		    .whereEquals(EFieldMapPermission.SERVICE_ID, this.serviceId)
		    .whereIn(EFieldMapPermission.GROUP_ID, this.groupIds).toString();
	}

	@Override
	protected void readResult(ResultSet rs)
	        throws SQLException {
		this.filters = new ArrayList<QueryFilter>();
		while (rs.next()) {
			try {
				this.filters.add(getConnection().getQueryFilter(rs.getString(1)));
			} catch (Exception e) {
				throw new SQLException("Querying filter failed: " + e);
			}
		}
		if (this.filters.isEmpty()) {
			this.log.addLine("No service filters");
		} else {
			this.log.addLine("Service filters: " + this.filters.toString());
		}
	}
}
