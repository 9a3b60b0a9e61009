/*
 * Finds the tables a group may use within one data source, identified by its file name and limited
 * to data source type "J". Table permissions are joined to tables on the table id, and tables to
 * data sources on the data source id. Each row becomes a GeoTable with id, name, description, data
 * source id, filter id and a query flag. fetchPermissions runs the statement through execute and
 * returns a copy of the list that readResult fills.
 */
package at.co.rensator.usermgmt.data.query.table;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldDatasource;
import at.co.rensator.usermgmt.data.model.EFieldTable;
import at.co.rensator.usermgmt.data.model.EFieldTablePermission;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.a.geotable.GeoTable;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.TimingLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TablePermissionQuery extends AbstractQuery {

	private final String fileName;
	private final String groupId;

	private List<GeoTable> permissions;
	private TimingLog log;

	public TablePermissionQuery(ObjectFactoryDB factory, String fileName,
	        String groupId) {
		super(factory);
		this.fileName = fileName;
		this.groupId = groupId;
		this.log =
		    new TimingLog("Table permissions for the group '" + this.groupId
		            + "' on the data source '" + this.fileName + "'");
	}

	@Override
	protected TimingLog getLog() {
		return this.log;
	}

	public List<GeoTable> fetchPermissions() {
		// The two column-to-column conditions are the joins; without either of them the three
		// tables would combine as a cross product.
		execute(SqlStatementBuilder.select()
		    .selectField(EFieldTable.ID)
		    .selectField(EFieldTable.NAME)
		    .selectField(EFieldTable.DESCRIPTION)
		    .selectField(EFieldTable.DATASOURCE_ID)
		    .selectField(EFieldTablePermission.FILTER_ID)
		    .selectField(EFieldTablePermission.CANQUERYATTR)
		    .whereEquals(EFieldTablePermission.GROUP_ID, this.groupId)
		    .whereEquals(EFieldDatasource.FILENAME, this.fileName)
		    .whereEquals(EFieldDatasource.DATASOURCETYPE, "J")
		    .whereEquals(EFieldTable.DATASOURCE_ID, EFieldDatasource.ID)
		    .whereEquals(EFieldTablePermission.TABLE_ID, EFieldTable.ID).toString());
		return new ArrayList<GeoTable>(this.permissions);
	}

	@Override
	protected void readResult(ResultSet rs)
	        throws SQLException {
		this.permissions = new ArrayList<GeoTable>();
		while (rs.next()) {
			// Arguments follow the select order: strings from columns 1 to 5 are passed as read,
			// without trimming, and column 6 is read as a boolean.
			this.permissions.add(new GeoTable(getConnection(), rs.getString(1), rs
			        .getString(2), rs.getString(3), rs.getString(4), rs
			        .getString(5), JdbcUtils.readBoolean(rs, 6)));
		}
		if (this.permissions.isEmpty()) {
			this.log.addLine("No table permission defined");
		} else {
			this.log.addLine("Table(s) found: " + this.permissions.toString());
		}
	}
}
