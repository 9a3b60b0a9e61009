/*
 * Looks up the client id of one group by running the statement from
 * SqlQueries.selectClientIdByGroupId. It returns null when no row matches, the single value when
 * exactly one row matches, and throws when a second row exists. Progress goes into a TimingLog. A
 * caller's log gets indented lines that are unindented again at the end. Without one, a private
 * log is created and flushed to the logger when the lookup finishes. execute simply delegates, so
 * the query can run through the AbstractQuery contract.
 */
package at.co.rensator.usermgmt.data.factory;

import at.co.rensator.usermgmt.DatabaseConnection;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.itf.UserMgmtException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class GroupClientIdQuery extends AbstractQuery {

    private final String groupId;

    private final TimingLog trace;

    public GroupClientIdQuery(DatabaseConnection connection, String groupId, TimingLog trace) {
        super(connection);
        this.groupId = groupId;
        this.trace = trace;
    }

    public String findClientId() {
        Statement stmt = null;
        ResultSet rs = null;
        String clientId;
        String query;
        // subTrace is the caller's log when one is given, so nested lookups appear under the
        // caller's entry instead of being logged separately.
        TimingLog subTrace = trace;
        String message = "client id of the group " + groupId;
        if (subTrace == null) {
            subTrace = new TimingLog(message);
        } else {
            subTrace.addLine(message);
            subTrace.indent();
        }
        try {
            DatabaseConnection con = getConnection();
            stmt = con.createStatement();

            query = SqlQueries.selectClientIdByGroupId(groupId);
            subTrace.addLine(query);
            rs = stmt.executeQuery(query);
            if (rs.next()) {
                clientId = rs.getString(1);
                subTrace.addLine("found client id " + clientId);
                // A second row means the group id is not unique; the UserMgmtException thrown here
                // is caught below and passed through wrapQueryFailure like an SQL error.
                if (rs.next()) {
                    JdbcUtils.closeQuietly(stmt, rs);
                    LogHelper.logger.error("Query result: Dataintegrity of table " +
                                 "'UM_Group' is corrupted (multiple groups).");
                    throw new UserMgmtException("Data integrity of table 'UM_Group' is corrupted!");
                }
            } else {
                JdbcUtils.closeQuietly(stmt, rs);
                subTrace.addLine("No client id defined");
                return null;
            }
        } catch (SQLException | UserMgmtException e) {
            throw JdbcUtils.wrapQueryFailure(e, subTrace, "Failed to get the client id");
        } finally {
            // Only a locally created log is flushed; a shared log is just unindented so the
            // caller's later lines keep their level.
            if (trace == null) {
                subTrace.flushToLogger();
            } else {
                subTrace.unindent();
            }
            JdbcUtils.closeQuietly(stmt, rs);
        }
        return clientId;
    }

    @Override
    public Object execute() {
        return findClientId();
    }
}
