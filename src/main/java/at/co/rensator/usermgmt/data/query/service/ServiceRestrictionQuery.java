/*
 * Reads, for one group, the restriction flag set on each geo service. Services are joined with the
 * permission map on the service id, and each row becomes a GeoService key mapped to the boolean
 * from the third column. fetchRestrictions runs the statement via execute and returns the map that
 * readResult built.
 */
package at.co.rensator.usermgmt.data.query.service;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldMapPermission;
import at.co.rensator.usermgmt.data.model.EFieldService;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.a.geoservice.GeoService;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

public class ServiceRestrictionQuery extends AbstractQuery {

	private final String groupId;

	/**
	 * Keyed by GeoService; a row whose key equals an earlier one replaces that entry, and
	 * Hashtable accepts no null key or value.
	 */
	private Map<IGeoService, Boolean> restrictions;
	private TimingLog log;

	public ServiceRestrictionQuery(ObjectFactoryDB factory, String groupId) {
		super(factory);
		this.log =
		    new TimingLog("Service restrictions for the group '" + groupId
		            + "'");
		this.groupId = groupId;
	}

	@Override
	protected TimingLog getLog() {
		return this.log;
	}

	/**
	 * The returned map is the instance this query holds, not a copy, so changes the caller makes
	 * to it are seen here too.
	 */
	public Map<IGeoService, Boolean> fetchRestrictions() {
		execute(buildQuery());
		return this.restrictions;
	}

	String buildQuery() {
		return SqlStatementBuilder.select()
		    .selectField(EFieldService.ID)
		    .selectField(EFieldService.NAME)
		    .selectField(EFieldMapPermission.RESTRICTION)
		    .whereEquals(EFieldMapPermission.GROUP_ID, this.groupId)
		    .whereEquals(EFieldService.ID, EFieldMapPermission.SERVICE_ID).toString();
	}

	@Override
	protected void readResult(ResultSet rs)
	        throws SQLException {
		// A fresh map on each read, so running execute again does not keep rows from an earlier
		// run.
		this.restrictions = new Hashtable<IGeoService, Boolean>();
		while (rs.next()) {
			this.restrictions.put(
			        new GeoService(getConnection(), rs.getString(1),
			                ValueUtils.trimOrNull(rs.getString(2))),
			        JdbcUtils.readBoolean(rs, 3));
		}
		if (this.restrictions.isEmpty()) {
			this.log.addLine("No service restrictions configured.");
		} else {
			this.log.addLine("Service restrictions: "
			        + this.restrictions.toString());
		}
	}
}
