/*
 * Runs one SQL SELECT and passes its rows to a subclass, which turns them into a result kept in
 * its own fields. A subclass supplies the log through getLog and the row reading through
 * readResult. Callers invoke execute and then read the stored result. Any SQLException is written
 * to the log at error level and rethrown as a UserMgmtException with SQL_QUERY_FAILED.
 */
package at.co.rensator.usermgmt.data.query;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.TimingLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class AbstractQuery {

    private final ObjectFactoryDB connection;

    protected AbstractQuery(ObjectFactoryDB connection) {
        this.connection = connection;
    }

    protected final ObjectFactoryDB getConnection() {
        return connection;
    }

    /**
     * Called once with the open result set, so all rows must be consumed here; the set is closed
     * as soon as execute finishes.
     */
    protected abstract void readResult(ResultSet resultSet) throws SQLException;

    /**
     * Must return a non-null log before execute runs, because execute writes the SQL to it first.
     */
    protected abstract TimingLog getLog();

    protected final void execute(String sql) {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            getLog().addLine(sql);
            resultSet = statement.executeQuery(sql);
            readResult(resultSet);
        } catch (SQLException sqle) {
            getLog().useErrorLevel();
            getLog().addLine(sqle.toString());
            throw new UserMgmtException("Failed to execute '" + sql + "'", sqle, EUserMgmtErrorCode.SQL_QUERY_FAILED);
        } finally {
            // Logging is finished before the statement is closed, on success and on failure alike;
            // a subclass that writes into a caller's log overrides finishLogging.
            finishLogging();
            JdbcUtils.closeQuietly(statement, resultSet);
            statement = null;
            resultSet = null;
        }
    }

    protected void finishLogging() {
        getLog().flushToLogger();
    }
}
