package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.IGeoQueryFilterWithServiceAndLayer;
import at.co.rensator.usermgmt.itf.IUserLogin;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLRecoverableException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

/**
 * User management implementation operating over a relational database.
 */
public class UserManagementDB extends UserManagement {
	/** Name of the "disconnect" operation used in log messages. */
	private static final String OP_DISCONNECT = "disconnect";

	/** Factory for accessing the database. */
	private ObjectFactoryDB dataAccess;

	/** The representation of the database connection. */
	private DatabaseConnection connection;

	/** The database schema version being computed. */
	private String dbVersion = "0.0";

	/**
	 * Only stored and returned here; it starts as USE_ALL_USER_GROUPS until a caller sets another
	 * value.
	 */
	private EAggregationOfUserGroups aggregationOfUserGroups = EAggregationOfUserGroups.USE_ALL_USER_GROUPS;

	@Override
	public String getInfo() {
		return isConnected() ? dataAccess.describeCache() : "no info available!\n";
	}

	@Override
	public void logInfo() {
		if (isConnected()) {
			dataAccess.logCacheStatistics();
		}
	}

	/**
	 * Answers, whether the UM has been already attached to an DB schema (by any database connection).
	 * <p>
	 * The following must be considered to claim 'connected':
	 * <ol>
	 * <li>'Connected' is false when no {@link #dataAccess} is available.</li>
	 * <li>'Connected' is false when either no {@link #connection} exists or it {@link DatabaseConnection#isClosed() is
	 * closed}.</li>
	 * </ol>
	 * 
	 * @return {@code true}, if the data access and an open connection are available.
	 */
	@Override
	public boolean isConnected() {
		// The license is checked before the state, so even a plain state query fails when the
		// license check fails.
		checkLicense();

		try {
			// All three must hold. A non-null connection that reports closed counts as not
			// connected.
			return dataAccess != null && connection != null && !connection.isClosed();
		} catch (final SQLException e) {
			logMethodError("isConnected", e);

			throw new UserMgmtException("Determining connection state of datasource failed.",
					EUserMgmtErrorCode.CONNECTION);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * A {@code SQLRecoverableException} is only logged.
	 *
	 * @return {@code true}, if the logical DB connection was actually closed. The return value does not indicate the
	 *         lower DB connection states, especially the 'isClosed' value.
	 */
	@Override
	public boolean disconnect() {
		checkLicense();
		boolean result = false;

		try {
			if (connection != null) {
				// isConnected also requires dataAccess, so a connection left without data access
				// is not closed here, and the result stays false.
				if (isConnected()) {
					logMethodInfo(OP_DISCONNECT, "Try to disconnect from datasource ...");

					connection.close();
					result = true;
					logMethodInfo(OP_DISCONNECT, "Successfully disconnected from datasource.");
				}
			}

			// The connection reference is always dropped, even when it was already closed or never
			// open. This makes checkConnected fail from here on.
			dropConnection();

			// Data access is disposed only after the connection is closed and dropped.
			if (dataAccess != null) {
				dataAccess.close();
				dataAccess = null;
			}

			return result;
		} catch (final SQLRecoverableException s) {
			// Only logged; the data access is left as it is.
			logMethodError(OP_DISCONNECT, s);
			return result;
		} catch (final SQLException e) {
			logMethodError(OP_DISCONNECT, e);
			throw new UserMgmtException("Disconnecting from UserManagement datasource failed.",
					EUserMgmtErrorCode.CONNECTION);
		}
	}

	/**
	 * Initializes the underlying datasource from a JDBC driver and the specific JDBC URL. This method may be called as
	 * many times as necessary; an existing connection is disconnected first.
	 * 
	 * <pre>
	 * Example for a typical 'driverClass':
	 *         'oracle.jdbc.OracleDriver'
	 * Example for a typical 'url':
	 *         'jdbc:oracle:thin:@localhost:1521:usrmgmt101'
	 * </pre>
	 * 
	 * @param driverClass
	 *            The classname of the JDBC driver.
	 * @param url
	 *            The JDBC URL used for the identification of the underlying database (where the user management is
	 *            stored).
	 * @return Whether the given configuration was valid and a respective connecton opened.
	 */
	public boolean initDatabase(final String driverClass, final String url, final String defaultUser,
			final String defaultPassword, final String targetSchema, final Properties otherConnectProperties,
			final CachingBean cachingBean) {

		final TimingLog timingLog = new TimingLog("DB initialization");
		timingLog.useInfoLevel();

		boolean result = false;
		DatabaseConnection c = null;
		try {
			checkLicense();
			try {
				// Any previous connection is torn down first. If driverClass or url is
				// null, the method then returns false and leaves nothing connected.
				disconnect();
				if (driverClass != null && url != null) {
					// Null credentials are passed on as empty strings.
					final String user = defaultUser == null ? "" : defaultUser;
					final String pass = defaultPassword == null ? "" : defaultPassword;
					c = new DatabaseConnection(timingLog, driverClass, url, user,
							pass, otherConnectProperties);
					// The schema is switched before the version probe, so the unqualified table
					// names in detectDbVersion resolve against the target schema.
					if (!ValueChecks.isNullOrBlank(targetSchema)) {
						setCurrentSchema(c, targetSchema, timingLog);
					}

					detectDbVersion(c, timingLog);
					// The fields are set only after the schema switch and version detection
					// succeed. Any failure before this leaves connection null and dataAccess null.
					dataAccess = new ObjectFactoryDB(this, timingLog, c, cachingBean);
					connection = c;
					result = true;
				}
			} catch (final UserMgmtException e) {
				logFailure(timingLog, e);
				dropConnection();
				throw new UserMgmtException("Connecting to UserManagement datasource failed.", e,
						EUserMgmtErrorCode.SQL);
			} catch (final Exception e) {
				logFailure(timingLog, e);
				dropConnection();
				throw new UserMgmtException(
						"Connecting to UserManagement datasource failed. Possible reason: invalid configuration.", e);
			}
		} catch (final Exception e) {
			// This also catches the exceptions thrown by the inner catches. Every failure
			// therefore reaches the caller wrapped once more, and the timing log is marked fatal.
			timingLog.useFatalLevel();
			// A connection opened here is not kept, so it is closed again.
			if (c != null) {
				try {
					c.close();
				} catch (final SQLException | IllegalStateException s) {
					// The failure that led here is the one reported.
				}
			}
			throw new UserMgmtException(String.format("Connecting to the RDBMS failed: %s", e), e);
		} finally {
			// The collected timing lines are written on success and on failure alike.
			timingLog.flushToLogger();
		}

		return result;
	}

	private void setCurrentSchema(final DatabaseConnection c, final String targetSchema, final TimingLog timingLog) {
		Statement statement = null;

		try {
			statement = c.createStatement();
			// This is an Oracle session statement. It affects only the session of this connection.
			statement.execute(String.format("ALTER SESSION SET CURRENT_SCHEMA = %s", targetSchema));

		} catch (SQLException | UserMgmtException e) {
			logFailure(timingLog, e);
			dropConnection();
			throw new UserMgmtException(String.format(
					"Connecting to UserManagement datasource failed. Cannot alter schema in current Oracle session to %s.",
					targetSchema), e);
		} finally {
			// The statement is closed on both the success and the failure path.
			JdbcUtils.closeQuietly(statement, null);
			statement = null;
		}

	}

	@Override
	@Deprecated
	public boolean exists(final String userName) {
		checkLicense();
		checkConnected();
		return dataAccess.loginWithUsername(userName) != null;
	}

	@Override
	public IUserLogin login(final String userName, final String password) {
		checkLicense();
		checkConnected();
		return dataAccess.login(userName, password);
	}

	@Override
	public IUserLogin login(final String trustedUserName) {
		checkLicense();
		checkConnected();
		if (LogHelper.logger.isDebugEnabled()) {
			LogHelper.logger.debug("Logging to user management DB with trusted user name '" + trustedUserName + "'");
		}
		// Null means the name is unknown, and the method then returns null instead of throwing.
		// Otherwise the first element is the user identifier handed to getUserLogin.
		final String[] result = dataAccess.loginWithUsername(trustedUserName);
		if (result == null) {
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("login: user " + trustedUserName + " does not exist in usermanagment");
			}
			// user was not found
			return null;
		}

		return dataAccess.getUserLogin(result[0]);
	}

	@Override
	public boolean reset() {
		checkLicense();
		checkConnected();
		return dataAccess.clearCache();
	}

	/**
	 * Only the reference is cleared; the connection itself is not closed here.
	 */
	private void dropConnection() {
		connection = null;
	}

	private static void logMethodError(final String methodName, final Exception e) {
		LogHelper.logger.error(
				"UserManagementDB::" + methodName + "(...): " + e.getClass().getName() + ": " + e.getMessage());
	}

	private static void logFailure(final TimingLog timingLog, final Exception e) {
		timingLog.addLine(e.getClass().getName() + ": " + e.getMessage());
	}

	private static void logMethodInfo(final String methodName, final String message) {
		LogHelper.logger.info("UserManagementDB::" + methodName + "(...): INFO: " + message + "\n");
	}

	/**
	 * Probes run newest schema first, and the first query that succeeds decides the version, so
	 * the order must stay. Example: a schema without the DBVERSION row but with table UM_FIELD
	 * yields "5.0".
	 */
	private void detectDbVersion(final DatabaseConnection c, final TimingLog timingLog) {
		Statement stmt = null;
		ResultSet rset = null;
		try {
			stmt = c.createStatement();

			String query = "";
			try {
				// for version 6.0 and higher
				query = "SELECT CONFIGURATION_VALUE FROM UM_CONFIGURATIONITEM WHERE " + "CATEGORY = 'VERSION' AND "
						+ "CONFIGURATION_KEY = 'DBVERSION'";
				timingLog.addLine("Querying for the version 6.0 and higher: " + query);
				rset = stmt.executeQuery(query);
				// there is only one item containing the value
				if (rset.next()) {
					dbVersion = rset.getString(1);
					timingLog.addLine("Query successfull, version: '" + dbVersion + "'");
					return;
				}
			} catch (final SQLException e) {
				timingLog.addLine("SQL error: '" + LogHelper.messageOf(e) + "'");
			}

			// Running the next query on the same Statement closes the previous ResultSet, as JDBC
			// specifies.
			rset = null;
			try {
				query = "SELECT 1 FROM UM_FIELD";
				timingLog.addLine("Querying for the version 5.0: " + query);
				// The older probes only check that the table exists. The result is never read, so
				// an empty table still matches.
				rset = stmt.executeQuery(query);
				timingLog.addLine("Query successfull, version '5.0'");
				dbVersion = "5.0";
				return;
			} catch (final SQLException e) {
				timingLog.addLine("SQL query '" + query + "' failed: '" + LogHelper.messageOf(e) + "'");
			}

			rset = null;
			try {
				query = "SELECT 1 FROM UM_FILTER";
				timingLog.addLine("Querying for the version 1.3: " + query);
				rset = stmt.executeQuery(query);
				timingLog.addLine("Query successfull, version '1.3'");
				dbVersion = "1.3";
				return;
			} catch (final SQLException e) {
				timingLog.addLine("SQL query '" + query + "' failed: '" + LogHelper.messageOf(e) + "'");
			}

			rset = null;
			try {
				query = "SELECT 1 FROM UM_LAYER";
				timingLog.addLine("Querying for the version 1.2: " + query);
				rset = stmt.executeQuery(query);
				timingLog.addLine("Query successfull, version '1.2'");
				dbVersion = "1.2";
				return;
			} catch (final SQLException e) {
				timingLog.addLine(String.format("SQL query '%s' failed: %s", query, e));
			}

			// No probe matched, so dbVersion is "0.0" and initialization is aborted by the
			// exception below.
			dbVersion = "0.0";
			final String message = "An oldest experimental version of the UM database found. The application can not run.";
			timingLog.addLine("No query for the version has been successfully resolved. Assuming the default (oldest) "
					+ "version '0.0'. " + message);

			throw new UserMgmtException(message);
		} finally {
			// This also runs on the early returns after a successful probe.
			JdbcUtils.closeQuietly(stmt, rset);
			rset = null;
			stmt = null;
		}
	}

	@Override
	public boolean useCache() {
		// This does not check the license or the connection. It is false while no data access
		// exists.
		if (dataAccess == null) {
			return false;
		}
		return dataAccess.isCacheEnabled();
	}

	@Override
	public String[] getProjectNames() {
		// The project, group and user queries check only the connection, not the license.
		checkConnected();
		return dataAccess.getProjectNames();
	}

	@Override
	public String[] getProjectIDs() {
		checkConnected();
		return dataAccess.getProjectIds();
	}

	@Override
	public String getProjectDescription(final String projectId) {
		checkConnected();
		return dataAccess.getProjectDescription(projectId);
	}

	@Override
	public String getProjectConfigLocation(final String projectId) {
		checkConnected();
		return dataAccess.getProjectConfigLocation(projectId);
	}

	@Override
	public String getProjectName(final String projectGUID) {
		checkConnected();
		return dataAccess.getProjectName(projectGUID);
	}

	@Override
	public String[] getGroupNames() {
		checkConnected();
		return dataAccess.getGroupNames();
	}

	@Override
	public String[] getGroupNames(final String projectId) {
		checkConnected();
		return dataAccess.getGroupNamesByProject(projectId);
	}

	@Override
	public String[] getUserNames() {
		checkConnected();
		return dataAccess.getUserNames();
	}

	@Override
	public String[] getWhereClauses(final String serviceName, final String layer) {
		checkConnected();
		return dataAccess.getLayerFilters(serviceName, layer);
	}

	@Override
	public List<IGeoQueryFilterWithServiceAndLayer> getAttributiveFiltersOfAllLayers() {
		checkConnected();
		return dataAccess.getAttributiveFilters();
	}

	@Override
	public IUserLogin login(final List<String> trustedGroupNames, final String trustedUserName) {

		checkLicense();
		checkConnected();
		if (LogHelper.logger.isDebugEnabled()) {
			LogHelper.logger.debug("Logging to user management DB with trusted group names '"
					+ LogHelper.listToString(trustedGroupNames) + "'");
		}
		return dataAccess.createUserlessRoleBasedLogin(trustedGroupNames, trustedUserName);
	}

	@Override
	public String getDbVersion() {
		return dbVersion;
	}

	@Override
	public EAggregationOfUserGroups getAggregationOfUserGroups() {
		return aggregationOfUserGroups;
	}

	@Override
	public void setAggregationOfUserGroups(final EAggregationOfUserGroups aggregationOfUserGroups) {
		this.aggregationOfUserGroups = aggregationOfUserGroups;
	}

	/**
	 * Tests only the reference that disconnect and failed initialization clear. It does not query
	 * the closed state as isConnected does.
	 */
	private void checkConnected() {
		if (connection == null) {
			throw exceptionConnectionNotAvailable();
		}
	}
}
