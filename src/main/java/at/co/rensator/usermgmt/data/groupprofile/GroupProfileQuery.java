/*
 * Builds the details of one group within a project, checking an optional object cache first and
 * otherwise reading a single configuration row whose four columns name a print profile, a spatial
 * extent, an initial extent and a map view. Each of those ids is resolved through its own query
 * object, which shares this connection or data source, and the client id is looked up separately.
 * Whether or not the row exists, the result is stored in the cache when one is present, so a
 * missing configuration is remembered too. Timing output goes either into a log passed in by the
 * caller, nested by indentation, or into a private log that is flushed at the end.
 */
package at.co.rensator.usermgmt.data.groupprofile;

import at.co.rensator.usermgmt.DatabaseConnection;
import at.co.rensator.usermgmt.cache.ObjectCache;
import at.co.rensator.usermgmt.cache.objkey.GroupProfileKey;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyException;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyFactory;
import at.co.rensator.usermgmt.data.factory.AbstractQuery;
import at.co.rensator.usermgmt.data.factory.GroupClientIdQuery;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.factory.SqlQueries;
import at.co.rensator.usermgmt.data.printprofile.PrintProfileQuery;
import at.co.rensator.usermgmt.data.query.mapview.MapViewQuery;
import at.co.rensator.usermgmt.data.query.extent.SpatialExtentQuery;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.TimingLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

public class GroupProfileQuery extends AbstractQuery {

    private final ObjectFactoryDB dataSource;

    private final String projectId;
    private final String groupId;

    /**
     * Extra group properties that are handed unchanged to the result and not read otherwise.
     */
    private Map<EGroupProperty, String> properties;
    private final ObjectCache cache;
    private final TimingLog operationLog;

    public GroupProfileQuery(ObjectFactoryDB dataSource, DatabaseConnection connection, String projectId, String groupId,
            Map<EGroupProperty, String> properties, ObjectCache cache, TimingLog operationLog) {
        super(connection);
        this.dataSource = dataSource;
        this.projectId = projectId;
        this.groupId = groupId;
        this.properties = properties;
        this.cache = cache;
        this.operationLog = operationLog;
    }

    public GroupDetails getGroupProfile() {

        // Without both ids neither the cache key nor the query can be built, so null is returned
        // rather than an empty profile.
        if ((projectId == null) || (groupId == null)) {
            return null;
        }

        GroupDetails group = null;

        // Stays null when no cache is set; the later put sits behind the same cache check, so the
        // null key is never used.
        GroupProfileKey key = null;
        if (cache != null) {
            try {
                key = ObjectKeyFactory.createGroupProfileKey(projectId, groupId);
            } catch (ObjectKeyException e) {
                throw new UserMgmtException(String.format("Creating group profile key failed: %s", e), e);
            }

            Object value = cache.get(key);
            if (value != null) {
                return (GroupDetails) value;
            }
        }

        Statement statement = null;
        ResultSet rs = null;
        // A log passed in by the caller receives nested lines; otherwise a private log is created
        // here and flushed to the logger in the finally block.
        TimingLog log =
                operationLog == null ? new TimingLog("group profile for the project " + projectId + " and the group " + groupId) : operationLog;
        if (operationLog != null) {
            log.addLine("group profile for the project " + projectId + " and the group " + groupId);
            log.indent();
        }
        try {
            statement = getConnection().createStatement();

            String statementText = SqlQueries.selectProjectConfigs(projectId, groupId);
            log.addLine(statementText);

            rs = statement.executeQuery(statementText);

            if (rs.next()) {

                // Column 1 holds the print profile id and column 2 the extent id, each passed
                // through identity before its sub-query runs; the print profile query shares this
                // cache.
                group = new GroupDetails(projectId, groupId, new PrintProfileQuery(getConnection(), JdbcUtils.identity(rs.getString(1)), cache).getPrintProfile(),
                        new SpatialExtentQuery(dataSource, JdbcUtils.identity(rs.getString(2))).fetchExtent());
                group.setClientId(new GroupClientIdQuery(getConnection(), groupId, log).findClientId());
                group.setInitExtent(new SpatialExtentQuery(dataSource, JdbcUtils.identity(rs.getString(3))).fetchExtent());
                group.setMapView(new MapViewQuery(dataSource, JdbcUtils.identity(rs.getString(4))).fetchMapView());
                group.setOtherProperties(properties);
                log.addLine("Group profile: " + group.toString());
            } else {
                // Closed early because no further rows are needed; clearing rs stops it pointing
                // at a closed result set, and the finally block closes quietly again.
                JdbcUtils.closeQuietly(statement, rs);
                rs = null;

                // A group without a configuration row still gets details, with no print profile
                // and no extent.
                group = new GroupDetails(projectId, groupId, null, null);
                log.addLine("No group profile defined");
            }

            if (cache != null) {
                cache.put(key, group);
            }

        } catch (SQLException | UserMgmtException e) {
            // Driver errors and failures from the nested queries are both wrapped together with
            // the log content.
            throw JdbcUtils.wrapQueryFailure(e, log, "Failed to get the group profile");
        } finally {
            // Mirrors the setup above: the private log is flushed, while the shared log only loses
            // the indentation added here.
            if (operationLog == null) {
                log.flushToLogger();
            } else {
                log.unindent();
            }

            JdbcUtils.closeQuietly(statement, rs);
        }

        return group;
    }

    @Override
    public Object execute() {
        return getGroupProfile();
    }
}
