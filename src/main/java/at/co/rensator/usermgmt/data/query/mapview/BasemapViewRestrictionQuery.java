package at.co.rensator.usermgmt.data.query.mapview;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldBasemapView;
import at.co.rensator.usermgmt.data.model.EFieldBasemapViewPermission;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

/**
 * The group basemap view permissions
 *
 */
public class BasemapViewRestrictionQuery extends AbstractQuery {

    /** The permissions of the user to use a basemap view */
    private Map<String, Boolean> restrictions;

    /** The log entry to the log */
    private TimingLog log;

    /** The group id whose rights are queried */
    private final String groupId;

    /** The project identifier for the queried basemap views */
    private final String projectId;

    /**
     * {@inheritDoc}
     * 
     * @param factory the object factory
     * @param group the group id
     * @param project the project identifier
     */
    public BasemapViewRestrictionQuery(ObjectFactoryDB factory, String group,
            String project) {
        super(factory);
        this.log = new TimingLog("Basemap view restrictions for the group '" +
                group + "' on the project '" + project + "'");
        groupId = group;
        projectId = project;
    }

    /**
     * Executes the query.
     * 
     * @return a map containing pairs: {@code viewName->flag} of the basemap
     *         view permissions.
     */
    public Map<String, Boolean> fetchRestrictions() {
        execute(buildSql());
        return restrictions;
    }

    /**
     * @return the SQL statement that queries the basemap view names and their
     *         restriction flags for the group and project.
     */
    private String buildSql() {
        return SqlStatementBuilder
                .select()
                .selectField(EFieldBasemapView.NAME)
                .selectField(EFieldBasemapViewPermission.RESTRICTION)

                .whereEquals(EFieldBasemapViewPermission.GROUP_ID, groupId)
                .whereEquals(EFieldBasemapView.PROJECT_ID, projectId)
                .whereEquals(EFieldBasemapView.ID,
                        EFieldBasemapViewPermission.BASEMAP_ID)
                .toString();
    }

    /**
     * Reads the result rows into the restriction map.
     * 
     * {@inheritDoc}
     */
    @Override
    protected void readResult(ResultSet result) throws SQLException {
        this.restrictions = new Hashtable<>();
        while (result.next()) {
            restrictions.put(ValueUtils.trimOrNull(result.getString(1)),
                    JdbcUtils.readBoolean(result, 2));
        }
        if (restrictions.isEmpty()) {
            log.addLine("No basemap view restrictions configured.");
        } else {
            log.addLine(
                    "Basemap view restrictions: " + restrictions.toString());
        }

    }

    /** {@inheritDoc} */
    @Override
    protected TimingLog getLog() {
        return log;
    }

}
