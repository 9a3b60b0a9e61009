package at.co.rensator.usermgmt.data.query.layer;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldFilter;
import at.co.rensator.usermgmt.data.model.EFieldLayer;
import at.co.rensator.usermgmt.data.model.EFieldLayerPermission;
import at.co.rensator.usermgmt.data.model.EFieldService;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Queries the attributive filters depending on the layer and service.
 *
 */
public class LayerFilterQuery extends AbstractQuery {

    /** The index of the layer whose filters are queried */
    private final String layerIndex;

    /** The service name by which the layer is identified */
    private final String serviceName;

    /**
     * {@inheritDoc}
     * 
     * @param factory the object factory
     * @param service the technical name of a service
     * @param layer the index of a layer in the service
     */
    public LayerFilterQuery(ObjectFactoryDB factory, String service, String layer) {
        super(factory);
        this.serviceName = service;
        this.layerIndex = layer;
    }

    private String[] filters;

    private TimingLog log;

    /**
     * Executes the query
     * 
     * @return the attributive layer filters if allowed
     */
    public String[] fetchFilters() {
        log = new TimingLog("Filters of the layer '" + layerIndex
                + "',  service '" + serviceName + "'");
        execute(buildSql());
        return filters.clone();
    }

    /**
     * @return the SQL statement that queries the attributive filters of a
     *         layer and service.
     */
    String buildSql() {
        return SqlStatementBuilder
                .select()
                .selectField(EFieldFilter.WHEREFILTER)
                .whereEquals(EFieldFilter.FILTERTYPE, "Q")
                .whereEquals(EFieldFilter.ID,
                        EFieldLayerPermission.FILTER_ID)
                .whereEquals(EFieldLayerPermission.CANQUERYATTR, true)
                .whereEquals(EFieldLayerPermission.LAYER_ID,
                        EFieldLayer.ID)
                .whereEquals(EFieldLayer.LAYERNDX, layerIndex)
                .whereEquals(EFieldLayer.SERVICE_ID, EFieldService.ID)
                .whereEquals(EFieldService.NAME, serviceName).toString();
    }

    /** {@inheritDoc} */
    @Override
    protected void readResult(ResultSet result) throws SQLException {
        List<String> whereFilters = new ArrayList<>();
        while (result.next()) {
            String whereFilter = result.getString(1);
            if (!ValueChecks.isNullOrBlank(whereFilter)) {
                // no empty filters to the result
                whereFilters.add(whereFilter.trim());
            }
        }
        filters = whereFilters.toArray(new String[whereFilters.size()]);
        if (filters.length == 0) {
            getLog().addLine("No layer filter defined");
        } else {
            Arrays.sort(filters);
            getLog().addLine("Layer filters: " + Arrays.toString(filters));
        }
    }

    /** {@inheritDoc} */
    @Override
    protected TimingLog getLog() {
        return log;
    }

}
