package at.co.rensator.usermgmt.data.query.mapview;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldMapView;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.a.mapview.MapView;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Queries the name of a map view configuration according to its id.
 *
 */
public class MapViewQuery extends AbstractQuery {

    /** The map view for which the name should be queried */
    private MapView mapView;

    /** Point of access to the log entry */
    private TimingLog log;

    /** The identifier of the map view */
    private final String mapViewId;

    /**
     * {@inheritDoc}
     * 
     * @param factory the database factory
     * @param viewId the identifier of the map view
     */
    public MapViewQuery(ObjectFactoryDB factory, String viewId) {
        super(factory);
        this.log = new TimingLog(
                "Name of the map view having the id '" + viewId + "'");
        mapViewId = viewId;
    }

    /** {@inheritDoc} */
    @Override
    protected TimingLog getLog() {
        return log;
    }

    /**
     * Executes the query.
     * 
     * @return the map view with its id and name, or {@code null} if no map
     *         view is defined for the id.
     */
    public MapView fetchMapView() {
        execute(buildSql());
        return mapView;
    }

    /** {@inheritDoc} */
    @Override
    protected void readResult(ResultSet result) throws SQLException {
        if (result.next()) {
            this.mapView = new MapView();
            mapView.setId(mapViewId);
            mapView.setName(ValueUtils.trimOrNull(result.getString(1)));
            log.addLine("Map view: " + mapView);
        } else {
            mapView = null;
            log.addLine("No map view defined");
        }
    }

    /**
     * @return the SQL statement that queries the name of the map view having
     *         the map view identifier.
     */
    String buildSql() {
        return SqlStatementBuilder
                .select()
                .selectField(EFieldMapView.NAME)
                .whereEquals(EFieldMapView.ID, mapViewId)
                .toString();
    }

}
