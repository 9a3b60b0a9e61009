package at.co.rensator.usermgmt.data.query.layer;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldLayer;
import at.co.rensator.usermgmt.data.model.EFieldLayerPermission;
import at.co.rensator.usermgmt.data.model.EFieldService;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.layers.Layer;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.SqlInjectionGuard;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries the layer permissions according to a service and a group id.
 *
 */
public class LayerPermissionQuery extends AbstractQuery {

    /** The service name by which the layer is identified */
    private final String serviceName;

    /** The group id for which the layer permissions are valid */
    private final String groupId;

    /**
     * {@inheritDoc}
     * 
     * @param factory the object factory
     * @param service the technical name of a service
     * @param group the group whose layer permissions are queried
     */
    public LayerPermissionQuery(ObjectFactoryDB factory, String service, String group) {
        super(factory);
        this.log = new TimingLog(
                "Layers of the service  '" + service + "' for the group '" +
                        group + "'");
        this.serviceName = service;
        this.groupId = group;

        if (!SqlInjectionGuard.isSafe(serviceName)) {
            log.addLine("The service name '" + service
                    + "' may be an invalid SQL parameter");
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void readResult(ResultSet result) throws SQLException {
        this.layers = new ArrayList<>();
        while (result.next()) {
            Layer layer = new Layer(getConnection(),
                    result.getString(1), // id
                    result.getString(2), // layer index
                    ValueUtils.trimOrNull(result.getString(3)), // name
                    ValueUtils.trimOrNull(result.getString(4)), // description
                    ValueUtils.trimOrNull(result.getString(5)), // service id
                    JdbcUtils.readBoolean(result, 6), // is filter layer
                    result.getString(7), // filter id
                    JdbcUtils.readBoolean(result, 8), // can view
                    JdbcUtils.readBoolean(result, 9), // can query attributes
                    JdbcUtils.readBoolean(result, 10), // can select spatially
                    JdbcUtils.readBoolean(result, 11), // can edit geometry
                    JdbcUtils.readBoolean(result, 12), // can edit
                    JdbcUtils.readBoolean(result, 13), // can create
                    JdbcUtils.readBoolean(result, 14), // can delete
                    JdbcUtils.readBoolean(result, 15));// can query info

            layers.add(layer);
        }
        if (layers.isEmpty()) {
            log.addLine("No layer permissions defined");
        } else {
            log.addLine("Layer(s) found: " + layers.toString());
        }
    }

    /** {@inheritDoc} */
    @Override
    protected TimingLog getLog() {
        return log;
    }

    /** The layer permissions to examine while executing the query */
    private List<Layer> layers;

    /** Point of access to the log entries */
    private TimingLog log;

    /**
     * Executes the query.
     * 
     * @return essential configuration data of layers from custom tables.
     */
    public List<Layer> fetchLayers() {
        execute(buildSql());
        return new ArrayList<Layer>(layers);
    }

    /**
     * Builds the pure SQL statement used for querying the database.
     * 
     * @return the SQL statement that queries the layer permissions of the
     *         group for the service.
     */
    String buildSql() {
        return SqlStatementBuilder.select()
                .selectField(EFieldLayer.ID)
                .selectField(EFieldLayer.LAYERNDX)
                .selectField(EFieldLayer.NAME)
                .selectField(EFieldLayer.DESCRIPTION)
                .selectField(EFieldLayer.SERVICE_ID)
                .selectField(EFieldLayer.ISFILTERLAYER)
                .selectField(EFieldLayerPermission.FILTER_ID)
                .selectField(EFieldLayerPermission.CANVIEW)
                .selectField(EFieldLayerPermission.CANQUERYATTR)
                .selectField(EFieldLayerPermission.CANSELECTSPATIAL)
                .selectField(EFieldLayerPermission.CANEDITGEOMETRY)
                .selectField(EFieldLayerPermission.CANEDIT)
                .selectField(EFieldLayerPermission.CANCREATE)
                .selectField(EFieldLayerPermission.CANDELETE)
                .selectField(EFieldLayerPermission.CANQUERYINFO)

                .whereEquals(EFieldLayerPermission.GROUP_ID, groupId)
                .whereEquals(EFieldService.NAME, serviceName)

                .whereEquals(EFieldLayer.SERVICE_ID, EFieldService.ID)
                .whereEquals(EFieldLayerPermission.LAYER_ID,
                        EFieldLayer.ID).toString();
    }

}
