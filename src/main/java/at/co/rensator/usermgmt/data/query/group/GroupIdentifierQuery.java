/*
 * Finds group identifiers, either for a user or for a list of group names, optionally limited to
 * one project. Each method first narrows the group names with the connection's
 * collectAffiliatedGroups and returns an empty list without querying when nothing is left.
 * Otherwise it runs a query built by SqlQueries and collects the first column of each row.
 * Identifiers are deduplicated in arrival order and returned as a new list. The log may be null,
 * and logMessage then drops the messages.
 */
package at.co.rensator.usermgmt.data.query.group;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.factory.SqlQueries;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.TimingLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupIdentifierQuery {

    private ObjectFactoryDB connection;
    /**
     * Belongs to the caller and is never flushed here; it may be null.
     */
    private TimingLog log;

    public GroupIdentifierQuery(ObjectFactoryDB connection, TimingLog log) {
        this.connection = connection;
        this.log = log;
    }

    /**
     * Two lookups on the connection come first, the user's group names and then their affiliated
     * subset; only that subset is queried for identifiers.
     */
    public List<String> getGroupIdsOfUser(String userId) {
        ResultSet resultSet = null;
        Statement statement = null;

        try {
            // Created before the early return below; the finally block closes it on every path.
            statement = connection.createStatement();
            List<String> groupNames = connection.getGroupNamesOfUser(log, userId);

            List<String> filteredGroups = connection.collectAffiliatedGroups(log, groupNames);
            if (filteredGroups.isEmpty()) {
                return new ArrayList<String>();
            }

            String groupQuery = SqlQueries.selectGroupIdsByNames(filteredGroups);
            logMessage("Getting identifiers of all groups the user belongs to: " + groupQuery);
            resultSet = statement.executeQuery(groupQuery);

            // Keeps first-seen order and drops duplicates, so rows G1, G2, G1 give [G1, G2].
            Set<String> groupIds = new LinkedHashSet<String>();
            while (resultSet.next()) {
                groupIds.add(JdbcUtils.identity(resultSet.getString(1)));
            }
            if (!groupIds.isEmpty()) {
                logMessage("Got unique group idenfifiers the user belongs to. GroupIDs = " + LogHelper.setToString(groupIds) + ", UserID = "
                    + SqlStatementBuilder.quote(userId));
                return new ArrayList<String>(groupIds);
            }
            logMessage("No group identifiers found, for the user " + SqlStatementBuilder.quote(userId));

            return new ArrayList<String>();
        } catch (SQLException sqle) {
            // Failures are wrapped through JdbcUtils with the shared log, while the name-based
            // methods below build their own UserMgmtException.
            throw JdbcUtils.wrapQueryFailure(sqle, log, "Failed to get the identifiers of all groups the user belongs to");
        } finally {
            JdbcUtils.closeQuietly(statement, resultSet);
        }
    }

    /**
     * Same steps as getGroupIdsOfUser, except that the query also limits the result to groups with
     * access to projectId.
     */
    public List<String> getGroupIdsOfUserInProject(String projectId, String userId) {
        ResultSet resultSet = null;
        Statement statement = null;

        try {
            statement = connection.createStatement();
            List<String> groupNames = connection.getGroupNamesOfUser(log, userId);

            List<String> filteredGroups = connection.collectAffiliatedGroups(log, groupNames);
            if (filteredGroups.isEmpty()) {
                return new ArrayList<String>();
            }

            String groupQuery = SqlQueries.selectGroupIdsByProjectAndNames(projectId, filteredGroups);
            logMessage("Getting identifiers of all groups the user belongs to having access to project " + projectId + " using query: " + groupQuery);
            resultSet = statement.executeQuery(groupQuery);

            Set<String> groupIds = new LinkedHashSet<String>();
            while (resultSet.next()) {
                groupIds.add(JdbcUtils.identity(resultSet.getString(1)));
            }
            if (!groupIds.isEmpty()) {
                logMessage("Got unique group idenfifiers: ProjectID = " + SqlStatementBuilder.quote(projectId) + ", GroupIDs = "
                    + LogHelper.setToString(groupIds) + ", UserID = " + SqlStatementBuilder.quote(userId));

                return new ArrayList<String>(groupIds);
            }
            logMessage("No group identifiers found, for the user " + SqlStatementBuilder.quote(userId) + " and project " + SqlStatementBuilder.quote(projectId));

            return new ArrayList<String>();
        } catch (SQLException sqle) {
            throw JdbcUtils.wrapQueryFailure(sqle, log, "Failed to get the group identifiers");
        } finally {
            JdbcUtils.closeQuietly(statement, resultSet);
        }
    }

    /**
     * Takes the group names directly, so only the affiliation filter runs, and that filter gets no
     * log.
     */
    public List<String> getGroupIdsByProjectAndNames(String projectId, List<String> userGroups) {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            List<String> filteredGroups = connection.collectAffiliatedGroups(null, userGroups);
            if (filteredGroups.isEmpty()) {
                return new ArrayList<String>();
            }

            String groupQuery = SqlQueries.selectGroupIdsByProjectAndNames(projectId, filteredGroups);

            logMessage("Getting identifiers of all groups the user belongs to having access to project " + projectId + " using query: " + groupQuery);
            resultSet = statement.executeQuery(groupQuery);

            Set<String> groupIds = new LinkedHashSet<String>();
            while (resultSet.next()) {
                groupIds.add(JdbcUtils.identity(resultSet.getString(1)));
            }
            if (!groupIds.isEmpty()) {
                logMessage("Got unique group identifiers: ProjectID = " + SqlStatementBuilder.quote(projectId) + ", GroupIDs = " + groupIds);
                return new ArrayList<String>(groupIds);
            }
            logMessage("No group identifiers found for given group names " + filteredGroups.toString() + " and project " + SqlStatementBuilder.quote(projectId));

            return new ArrayList<String>();
        } catch (SQLException sqle) {
            // The SQL error is logged and rethrown as a UserMgmtException that carries its
            // message; the SQLException object itself is not passed on.
            JdbcUtils.logQueryFailure(sqle);
            throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + sqle.getMessage());
        } finally {
            JdbcUtils.closeQuietly(statement, resultSet);
        }
    }

    /**
     * Like getGroupIdsByProjectAndNames, but without the project restriction.
     */
    public List<String> getGroupIdsByNames(List<String> userGroups) {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            List<String> filteredGroups = connection.collectAffiliatedGroups(null, userGroups);
            if (filteredGroups.isEmpty()) {
                return new ArrayList<String>();
            }

            String groupQuery = SqlQueries.selectGroupIdsByNames(filteredGroups);
            logMessage("Query (getting group identifiers): " + SqlStatementBuilder.quote(groupQuery));

            resultSet = statement.executeQuery(groupQuery);

            Set<String> groupIds = new LinkedHashSet<String>();
            while (resultSet.next()) {
                groupIds.add(JdbcUtils.identity(resultSet.getString(1)));
            }
            if (!groupIds.isEmpty()) {
                logMessage("Got unique group identifiers:" + groupIds);
                return new ArrayList<String>(groupIds);
            }
            logMessage("No group identifiers found for given group names " + filteredGroups.toString());

            return new ArrayList<String>();
        } catch (SQLException | UserMgmtException e) {
            JdbcUtils.logQueryFailure(e);
            throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + e.getMessage());
        } finally {
            JdbcUtils.closeQuietly(statement, resultSet);
        }
    }

    /**
     * Checks for null because the name-based methods may run with no log.
     */
    private void logMessage(String message) {
        if (log != null) {
            log.addLine(message);
        }
    }
}
