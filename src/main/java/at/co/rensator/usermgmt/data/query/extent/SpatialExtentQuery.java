/*
 * Loads one spatial extent by its id. fetchExtent builds a SELECT of the id, the name and four
 * bound columns, filtered on the id, and runs it through the base class. readResult then stores
 * the first row as a SpatialExtent. A blank id skips the database and yields null, as do a missing
 * row and an extent whose MinX is NaN.
 */
package at.co.rensator.usermgmt.data.query.extent;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldFilter;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.query.SpatialExtent;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SpatialExtentQuery extends AbstractQuery {

    private final String id;
    private TimingLog log;
    /**
     * Stays null unless readResult finds a usable row.
     */
    private SpatialExtent extent;

    public SpatialExtentQuery(ObjectFactoryDB connection, String id) {
        super(connection);
        this.id = id;
        // Created once per instance and flushed by the base class at the end of each execute.
        log = new TimingLog("Querying spatial extent, id: " + id);
    }

    @Override
    protected TimingLog getLog() {
        return log;
    }

    public SpatialExtent fetchExtent() {
        // Returns before any statement is created, so a blank id never reaches the database.
        if (ValueChecks.isNullOrBlank(id)) {
            return null;
        }
        execute(buildQuery());
        return extent;
    }

    String buildQuery() {

        return SqlStatementBuilder.select().selectField(EFieldFilter.ID).selectField(EFieldFilter.NAME).selectField(EFieldFilter.MINX)
            .selectField(EFieldFilter.MINY).selectField(EFieldFilter.MAXX).selectField(EFieldFilter.MAXY).whereEquals(EFieldFilter.ID, id).toString();
    }

    @Override
    protected void readResult(ResultSet resultSet) throws SQLException {
        // Only the first row is read; with no row the extent stays null and fetchExtent returns
        // null.
        if (!resultSet.next()) {
            log.addLine("No spatial filter defined");
            return;
        }
        // Columns are read by position, in the order buildQuery selects them.
        String extentId = JdbcUtils.identity(resultSet.getString(1));
        String name = resultSet.getString(2);
        String minX = resultSet.getString(3);
        String minY = resultSet.getString(4);
        String maxX = resultSet.getString(5);
        String maxY = resultSet.getString(6);

        logFound(extentId, name, minX, minY, maxX, maxY);

        extent = new SpatialExtent(extentId, name, minX, minY, maxX, maxY);
        // An extent whose MinX is NaN is dropped, so callers get null rather than an extent
        // without a usable bound.
        if (Double.isNaN(extent.getMinX())) {
            extent = null;
        }
    }

    private void logFound(String extentId, String name, String minX, String minY, String maxX, String maxY) {
        StringBuilder builder = new StringBuilder("Found spatial filter: ");
        builder.append("Id = ").append(extentId);
        builder.append(", Name = ").append(name);
        builder.append(", MinX = ").append(minX);
        builder.append(", MinY = ").append(minY);
        builder.append(", MaxX = ").append(maxX);
        builder.append(", MaxY = ").append(maxY);
        log.addLine(builder.toString());
    }
}
