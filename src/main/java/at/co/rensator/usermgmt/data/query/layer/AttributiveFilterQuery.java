package at.co.rensator.usermgmt.data.query.layer;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldFilter;
import at.co.rensator.usermgmt.data.model.EFieldLayer;
import at.co.rensator.usermgmt.data.model.EFieldLayerPermission;
import at.co.rensator.usermgmt.data.model.EFieldService;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.query.ServiceLayerQueryFilter;
import at.co.rensator.usermgmt.itf.IGeoQueryFilterWithServiceAndLayer;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries the attributive filters of all the layers and services on which
 * attribute queries are permitted.
 *
 */
public class AttributiveFilterQuery extends AbstractQuery {

    /**
     * {@inheritDoc}
     * 
     * @param factory the object factory
     */
    public AttributiveFilterQuery(ObjectFactoryDB factory) {
        super(factory);
    }

    private List<IGeoQueryFilterWithServiceAndLayer> attributiveFilters;

    private TimingLog log;

    /** {@inheritDoc} */
    @Override
    protected TimingLog getLog() {
        return log;
    }

    /**
     * Executes the query and returns the result
     * 
     * @return the attributive filters of the service layers on which attribute
     *         queries are permitted.
     */
    public List<IGeoQueryFilterWithServiceAndLayer> fetchFilters() {
        log = new TimingLog("Attributive filters of all layers and services");
        execute(buildSql());
        return attributiveFilters;
    }

    /**
     * Builds the pure SQL statement that the query executes.
     * 
     * @return the SQL statement that queries the attributive filters together
     *         with the service name and the layer index they belong to.
     */
    static String buildSql() {
        return SqlStatementBuilder
                .select()
                .selectField(EFieldFilter.WHEREFILTER)
                .selectField(EFieldService.NAME)
                .selectField(EFieldLayer.LAYERNDX)
                .whereEquals(EFieldFilter.FILTERTYPE, "Q")
                .whereEquals(EFieldFilter.ID, EFieldLayerPermission.FILTER_ID)
                .whereEquals(EFieldLayerPermission.CANQUERYATTR, true)
                .whereEquals(EFieldLayerPermission.LAYER_ID,
                        EFieldLayer.ID).whereEquals(EFieldLayer.SERVICE_ID,
                        EFieldService.ID).toString();
    }

    /** {@inheritDoc} */
    @Override
    protected void readResult(ResultSet result) throws SQLException {
        this.attributiveFilters = new ArrayList<>();
        while (result.next()) {
            readFilter(result);
        }
        reportResult();
    }

    /**
     * Reads a single filter from a result row
     * 
     * @param result the current row of the result set
     * 
     * @throws SQLException on some low level database issue
     */
    private void readFilter(ResultSet result) throws SQLException {
        String whereFilter = result.getString(1);
        if (!ValueChecks.isNullOrBlank(whereFilter)) { // empty filters are
                                                       // skipped
            attributiveFilters.add(new ServiceLayerQueryFilter(whereFilter
                    .trim(),
                    result.getString(2), // service-Name
                    result.getString(3))); // layerIndex
        }
    }

    /**
     * Add diagnose information about the filter to the log
     */
    private void reportResult() {
        if (getLog().isEnabled()) {
            if (attributiveFilters.isEmpty()) {
                getLog().addLine("No attributive filters defined");
            } else {
                getLog().addLine(
                        "Attributive filters of all layers and services: "
                                + attributiveFilters.toString());
            }
        }
    }

}
