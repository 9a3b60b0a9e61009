/*
 * Loads the geo services linked to one project by joining the service table with the
 * project-service mapping on the service id, and turns each row into a GeoService with its id and
 * trimmed name. fetchServices builds the statement and hands it to the inherited execute, which is
 * expected to call readResult; readResult fills services, and fetchServices then returns a copy of
 * that list. Logging goes either into a caller's TimingLog, nested one level deeper, or into a log
 * this query creates for itself.
 */
package at.co.rensator.usermgmt.data.query.service;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldProjectService;
import at.co.rensator.usermgmt.data.model.EFieldService;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.a.geoservice.GeoService;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProjectServiceQuery extends AbstractQuery {

	private final String projectId;
	private final TimingLog log;
	/**
	 * True when the log came from the caller; finishLogging uses it to choose between unindenting
	 * and finishing the log.
	 */
	private final boolean sharedLog;

	private List<IGeoService> services;

	public ProjectServiceQuery(ObjectFactoryDB factory, TimingLog log,
	        String projectId) {
		super(factory);
		this.projectId = projectId;
		String logTitle = "Services of the project '" + this.projectId + "'";
		// A log passed in is only indented here, not finished on completion
		if (log != null) {
			this.log = log;
			this.sharedLog = true;
			this.log.addLine(logTitle);
			this.log.indent();
		} else {
			this.log = new TimingLog(logTitle);
			this.sharedLog = false;
		}
	}

	@Override
	protected TimingLog getLog() {
		return this.log;
	}

	@Override
	protected void finishLogging() {
		if (!this.sharedLog) {
			super.finishLogging();
		} else {
			this.log.unindent();
		}
	}

	public List<IGeoService> fetchServices() {
		execute(buildQuery());
		return new ArrayList<IGeoService>(this.services);
	}

	String buildQuery() {
		return SqlStatementBuilder.select()
		    .selectField(EFieldService.ID)
		    .selectField(EFieldService.NAME)
		    .whereEquals(EFieldProjectService.PROJECT_ID, this.projectId)
		    .whereEquals(EFieldService.ID, EFieldProjectService.SERVICE_ID).toString();
	}

	@Override
	protected void readResult(ResultSet rs)
	        throws SQLException {
		// A fresh list on each read, so running execute again does not keep rows from an earlier
		// run.
		this.services = new ArrayList<IGeoService>();
		while (rs.next()) {
			this.services.add(new GeoService(getConnection(), rs.getString(1),
			        ValueUtils.trimOrNull(rs.getString(2))));
		}
		if (this.services.isEmpty()) {
			this.log.addLine("No services defined");
		} else {
			this.log.addLine("Services: " + this.services.toString());
		}
	}
}
