package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.TimingLog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLRecoverableException;
import java.sql.Statement;
import java.util.Properties;

/**
 * <p>Database connection with statements to ask data of the user management.
 */
public class DatabaseConnection {
	private Connection connection = null;
	private String driverClassName = "";
	private String url = "";
	private String user = "";
	private String password = "";
	private Properties connectionProperties;

	public DatabaseConnection(TimingLog log, final String driver, final String url, final String user, final String pwd,
			final Properties connectionProperties) {
		driverClassName = driver;
		this.url = url;
		this.user = user;
		password = pwd;
		// The caller's properties are copied, so changing them afterwards does not affect
		// reconnects.
		this.connectionProperties = new Properties();
		if (connectionProperties != null) {
			this.connectionProperties.putAll(connectionProperties);
		}
		// ensureConnection probes this table; the database must contain UM_APP_PROFILE or every
		// statement triggers a reconnect.
		log.addLine("Use the table UM_APP_PROFILE to check whether the database connection is available.");
		connect();
    }
    
    protected void connect() {
        // A previous connection is closed and cleared first, so a failed attempt leaves no
        // previous connection in the field and a replaced one is not left open.
        try {
            close();
        }
        catch (SQLException | IllegalStateException ex) {
            // The connection is replaced anyway.
        }
        connection = null;
        
        try {
            Class.forName(driverClassName);
        }
        catch (ClassNotFoundException ex) {
            LogHelper.logger.error("Driver " + driverClassName + " could not be instantiated.");
            throw new UserMgmtException(ex.getMessage());
        }
        
        try {
            Properties props = new Properties();
            if (user != null) {
                props.put("user", user);
            }
            if (password != null) {
                props.put("password", password);
            }
			// Added after user and password, so "user" or "password" entries in the connection
			// properties override the explicit credentials.
			props.putAll(connectionProperties);

            connection = DriverManager.getConnection(url, props);
        }
        catch (SQLException ex) {
            throw new UserMgmtException(ex.getMessage());
        }
    }
    
    private void ensureConnection() {
        Statement statement = null;
        try {
            if(connection == null) {
                // If this connect throws, the generic handler below catches it and tries once
                // more; only that second failure propagates.
                connect();
            if(connection == null)
                throw new UserMgmtException("Connection could not be recovered");
        }

            statement = connection.createStatement();
            // A cheap probe query; any failure, SQL or otherwise, replaces the connection through
            // connect().
            statement.executeQuery("SELECT 1 FROM UM_APP_PROFILE");
        }
        // Try to reconnect; if an exception occurs, please forward it.
        catch (SQLException ex) {
            connect();
            if(connection == null)
                throw new UserMgmtException("Connection could not be recovered: " + ex);
        }
        catch (Exception ex) {
            connect();
            if(connection == null)
                throw new UserMgmtException("Connection could not be recovered: " + ex);
        }
        finally {
            // The probe statement is closed on every path, including after a reconnect.
            closeStatement(statement);
        }
    }
    
    public Statement createStatement() {
        try {
            // Each statement costs one probe query plus possibly a reconnect beforehand.
            ensureConnection();
            return connection.createStatement();
        }
        catch (SQLException ex) {
            throw new UserMgmtException("Creating statement failed.", ex, EUserMgmtErrorCode.SQL);
        }
    }
    
    public boolean isClosed() throws SQLException {
        // No reconnect here; this uses the current connection as is.
        return connection == null || connection.isClosed();
    }
    
    /**
     * Closes the connection, if it is open.
     */
    public void close() throws SQLException {
        // in case the driver is ucanaccess, the unloadDB method on the UcanaccessConnection has to be called explicitly 
		if (connection == null) {
            return;
        }
        if (connection.isClosed()) {
            return;
        }
        // unloadDB must run before close for Ucanaccess connections.
        if (UcanaccessSupport.isUcanaccessConnection(connection)) {
			UcanaccessSupport.unloadDatabase(connection);
		}
		
		try {
			connection.close();
		} catch (IllegalStateException e) {
			// Ucanaccess might throw a 'Timer already cancelled' exception, which is ignored.
			if (!UcanaccessSupport.isTimerAlreadyCancelled(e, connection)) 
			{   // Any other exception is rethrown.
				// Only the Ucanaccess 'Timer already cancelled' case is swallowed.
				throw e;
			}
		}
    }

    /**
     * Close the statement
     */
    protected static void closeStatement(Statement statement) {
        // Never throws: failures are only logged, so callers can use it in finally blocks.
        try {
            if(statement != null)
                statement.close();
        }
        catch (SQLRecoverableException ex) {
            // Recoverable failures are logged at info, all other SQL failures at error.
            if (LogHelper.logger.isInfoEnabled())
                LogHelper.logger.info(String.format("Failed when trying to close the SQL statement. Reason: %s", ex));
        }
        catch (SQLException ex) {
            LogHelper.logger.error(String.format("Failed when trying to close the SQL statement. Reason: %s", ex));
        }
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return connection.getMetaData();
    }
    
    /** 
     * Description of this connection.
     * 
     * @return description of this connection.
     */
    @Override
    public String toString() {
		// The password is masked as "****", or shown as null when none was given.
		return "SGISConnection [" +
                "_conn=" + connection +
                ", _driver=" + driverClassName +
                ", _url=" + url +
                ", _user=" + user +
                ", _password=" + (password == null ? null : "****") +
                ']';
    }
}
