package at.co.rensator.usermgmt.data.factory;

import at.co.rensator.usermgmt.DatabaseConnection;
import at.co.rensator.usermgmt.UserLoginImpl;
import at.co.rensator.usermgmt.UserManagement;
import at.co.rensator.usermgmt.UserManagementDB;
import at.co.rensator.usermgmt.UserlessRoleBasedLogin;
import at.co.rensator.usermgmt.cache.ObjectCache;
import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.cache.objkey.ApplicationFlagKey;
import at.co.rensator.usermgmt.cache.objkey.ApplicationKey;
import at.co.rensator.usermgmt.cache.objkey.ApplicationProfileKey;
import at.co.rensator.usermgmt.cache.objkey.ApplicationRoleKey;
import at.co.rensator.usermgmt.cache.objkey.LayersKey;
import at.co.rensator.usermgmt.cache.objkey.ThreePartKey;
import at.co.rensator.usermgmt.cache.objkey.LoginKey;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyException;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyFactory;
import at.co.rensator.usermgmt.cache.objkey.SecondaryObjectIdKey;
import at.co.rensator.usermgmt.cache.objkey.LayerServiceListKey;
import at.co.rensator.usermgmt.cache.objkey.TertiaryObjectIdKey;
import at.co.rensator.usermgmt.cache.objkey.UserKey;
import at.co.rensator.usermgmt.data.groupprofile.GroupProfileQuery;
import at.co.rensator.usermgmt.data.password.ChangePassword;
import at.co.rensator.usermgmt.data.password.PasswordSaltQuery;
import at.co.rensator.usermgmt.data.printprofile.PrintProfileQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.data.query.extent.SpatialExtentQuery;
import at.co.rensator.usermgmt.data.query.group.GroupIdentifierQuery;
import at.co.rensator.usermgmt.data.query.group.GroupPropertiesQuery;
import at.co.rensator.usermgmt.data.query.group.GroupsByIdsQuery;
import at.co.rensator.usermgmt.data.query.group.GroupsOfUserQuery;
import at.co.rensator.usermgmt.data.query.layer.AttributiveFilterQuery;
import at.co.rensator.usermgmt.data.query.layer.LayerFilterQuery;
import at.co.rensator.usermgmt.data.query.layer.LayerPermissionQuery;
import at.co.rensator.usermgmt.data.query.layer.LegacyLayerPermissionQuery;
import at.co.rensator.usermgmt.data.query.service.ServiceFilterQuery;
import at.co.rensator.usermgmt.data.query.service.ServiceRestrictionQuery;
import at.co.rensator.usermgmt.data.query.service.ProjectServiceQuery;
import at.co.rensator.usermgmt.data.query.table.TablePermissionQuery;
import at.co.rensator.usermgmt.data.query.table.TableFilterQuery;
import at.co.rensator.usermgmt.data.query.template.TemplateRestrictionQuery;
import at.co.rensator.usermgmt.data.query.userproperties.UserPropertiesWithLoginQuery;
import at.co.rensator.usermgmt.data.query.userproperties.UserPropertiesWithMobileQuery;
import at.co.rensator.usermgmt.data.query.userproperties.UserPropertiesQuery;
import at.co.rensator.usermgmt.data.query.mapview.BasemapViewRestrictionQuery;
import at.co.rensator.usermgmt.data.query.mapview.MapViewRestrictionQuery;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.itf.IGeoApplicationRole;
import at.co.rensator.usermgmt.itf.IGeoQueryFilterWithServiceAndLayer;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.itf.IGeoTemplate;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.application.ApplicationProfile;
import at.co.rensator.usermgmt.application.Application;
import at.co.rensator.usermgmt.application.ApplicationAccessFlag;
import at.co.rensator.usermgmt.application.ApplicationRole;
import at.co.rensator.usermgmt.query.QueryFilter;
import at.co.rensator.usermgmt.query.SpatialExtent;
import at.co.rensator.usermgmt.layers.GroupLayers;
import at.co.rensator.usermgmt.layers.Layer;
import at.co.rensator.usermgmt.layers.ServiceLayers;
import at.co.rensator.usermgmt.a.profile.PrintProfile;
import at.co.rensator.usermgmt.a.geotable.GeoTableList;
import at.co.rensator.usermgmt.usergroup.UserGroupIdentifier;
import at.co.rensator.usermgmt.usergroup.UserGroupList;
import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.usertoken.UserTokenFactory;
import at.co.rensator.usermgmt.util.ValueChecks;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.HashUtils;
import at.co.rensator.usermgmt.util.SqlInjectionGuard;
import at.co.rensator.usermgmt.util.ValueUtils;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.Version;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * An object factory that gets all information from the database.
 * The factory uses an object cache for reusing already read information.
 *
 */
public class ObjectFactoryDB {

	public static final Version VERSION_10_500_0_0 = new Version("10.500.0.0");
	public static final Version VERSION_10_900_0_0 = new Version("10.900.0.0");

	private static final Version VERSION_10_220 = new Version("10.220");
	private static final Version VERSION_10_230 = new Version("10.230");
	private static final Version VERSION_10_230_0_1 = new Version("10.230.0.1");
	private static final Version VERSION_10_300_0_1 = new Version("10.300.0.1");
	private static final Version VERSION_10_420 = new Version("10.420");

	/** Unique project key for projectless user tokens. */
	private static final String PROJECTLESS_KEY = "@@@PROJECTLESS@@@";
	private static final int INITIAL_CAPACITY = 16;

	private ObjectCache cache = null;

	private DatabaseConnection connection = null;

	private final UserManagement userManagement;

	public ObjectFactoryDB(final UserManagementDB userManagementDB, final TimingLog logger, final DatabaseConnection connection, final CachingBean cachingBean) {
		this.cache = new ObjectCache(logger, cachingBean);
		this.userManagement = userManagementDB;
		this.connection = connection;
	}

	/**
	 * Close the object factory and all associated objects.
	 */
	public void close() {
		if (this.cache != null) {
			this.cache.shutdown();
			this.cache = null;
		}
		if (this.connection != null) {
			try {
				this.getConnection().close();
			} catch (final SQLException e1) {
				LogHelper.logger.error("An error occured when trying to close the database connection. "
						+ String.format("Reason: %s", e1));
				// ignore
			}
			this.connection = null;
		}
	}

	/**
	 * Clear all objects from the cache.
	 *
	 * @return <code>true</code> - clear the cache <br>
	 *         <code>false</code> - the cache is not active, nothing to clear
	 */
	public boolean clearCache() {
		final boolean result;
		if (this.cache != null) {
			this.cache.clearAll();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Check the cache if it is enabled (true) or not (false).
	 *
	 * @return true (enabled) or false (not enabled)
	 */
	public boolean isCacheEnabled() {
		return this.cache.isEnabled();
	}

	/**
	 * Get the user management.
	 *
	 * @return the user management
	 */
	public UserManagement getUserManagement() {
		return this.userManagement;
	}

	/**
	 * Get the cache.
	 *
	 * @return the cache, <code>null</code> if the factory has been closed.
	 */
	protected ObjectCache getCache() {
		return this.cache;
	}

	/**
	 * Dump the contents of the cache to a string.
	 *
	 * @return the cache contents dump
	 */
	public String describeCache() {
		if (this.isCacheEnabled()) {
			return this.cache.dumpContents();
		} else {
			return "ObjectFactory: NO CACHING USED!";
		}
	}

	/**
	 * Log the cache statistics.
	 */
	public void logCacheStatistics() {
		if (this.isCacheEnabled()) {
			this.cache.logStatistics("EXTERNAL CALL");
		}
	}

	/**
	 * Create an SQL-statement.
	 *
	 * @return SQL-statement
	 */
	public Statement createStatement() {
		return this.getConnection().createStatement();
	}

	/**
	 * Get the password timestamps of the user.
	 *
	 * @param userId
	 *            user id
	 *
	 * @return password timestamps
	 *
	 * @throws UserMgmtException
	 */
	public Long[] getPasswordTimestamps(final String userId) {
		Statement stmt = null;
		ResultSet rSet = null;
		try {
			stmt = this.getConnection().createStatement();

			String pwdTimestampsQuery = null;

			final boolean checkGTCTimestamp = new Version(this.getUserManagement().getDbVersion()).compareVersions(ObjectFactoryDB.VERSION_10_900_0_0) >= 0;
			if (checkGTCTimestamp) {
				pwdTimestampsQuery = SqlQueries.selectPasswordAndGtcTimestampsById(userId);
			} else {
				pwdTimestampsQuery = SqlQueries.selectPasswordTimestampsById(userId);
			}

			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getTimestamps): " + pwdTimestampsQuery);
			}

			rSet = stmt.executeQuery(pwdTimestampsQuery);

			if (rSet.next() == false) {
				throw new UserMgmtException("Query (getTimestamps): Only one result row with a password accepted !");
			}

			final Long[] timestamps = new Long[3];
			timestamps[0] = rSet.getLong(1);
			timestamps[1] = rSet.getLong(2);
			timestamps[2] = 0L;
			if (checkGTCTimestamp) {
				timestamps[2] = rSet.getLong(3);
			}

			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getTimestamps) result: timestamps = " + timestamps);
			}
			// check for more results than one
			if (rSet.next()) {
				throw new UserMgmtException(
						"Query (getTimestamps): Only one result row with a password could be accepted! There are more than 1 returned!");
			}
			return timestamps;

		} catch (SQLException | UserMgmtException e) {
			LogHelper.logger.error(
					"ERROR: Dataintegrity of table 'UM_IMS_USER' is corrupted " + "(unable to get the password timestamps of the user); " + e);
			throw new UserMgmtException("Dataintegrity of table 'UM_IMS_USER' is corrupted "
					+ "(unable to get the password timestamp of the user)", e);
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}
	}

	/**
	 * @param userId
	 *            user id
	 *
	 * @return the self-registration confirmation status of the user
	 */
	private boolean isSelfregistrationConfirmed(final String userId) {
		Statement stmt = null;
		ResultSet rSet = null;
		try {
			stmt = this.getConnection().createStatement();

			final String userStatusQuery = SqlQueries.selectUserStatusById(userId);

			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getSelfRegistrationConfirmationStatus): " + userStatusQuery);
			}

			rSet = stmt.executeQuery(userStatusQuery);

			if (rSet.next() == false) {
				return false;
			} else {
				final String userStatus = rSet.getString(1);
				return "V".equalsIgnoreCase(userStatus);
			}
		} catch (SQLException | UserMgmtException e) {
			LogHelper.logger.error("ERROR: Dataintegrity of table 'UM_IMS_USER' is corrupted "
					+ "(unable to get the user selfregistration confirmation state of the user); " + e);
			throw new UserMgmtException("Dataintegrity of table 'UM_IMS_USER' is corrupted "
					+ "(unable to get the user selfregistration confirmation state of the user)", e);
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}
	}

	/**
	 * Create a list of ServiceLayers objects with cache support.
	 *
	 * @param projectId
	 *            project id
	 * @param groupId
	 *            group id
	 * @param listOfMapServices
	 *            list of map services
	 *
	 * @return list of ServiceLayers objects
	 */
	private List<ServiceLayers> createServiceLayers(final String projectId, final String groupId, final List<String> listOfMapServices) {
		if ((projectId == null) || (groupId == null) || (listOfMapServices == null)) {
			return null;
		}

		ServiceLayers value = null;
		LayerServiceListKey objKey = null;
		LayerServiceListKey serviceLayerKey;
		final List<ServiceLayers> serviceLayers = new ArrayList<>();
		for (final String serviceName : listOfMapServices) {
			serviceLayerKey = null;
			if (this.isCacheEnabled()) {
				try {
					serviceLayerKey = ObjectKeyFactory.createLayerServiceListKey(groupId, serviceName);
				} catch (final ObjectKeyException e) {
					throw new UserMgmtException(String.format("Creating service layer key failed: %s", e), e);
				}
				value = (ServiceLayers) this.getCache().get(serviceLayerKey);
				objKey = serviceLayerKey;
			}

			if (value == null) {
				value = new ServiceLayers(this, groupId, serviceName);
				if (this.isCacheEnabled()) {
					this.getCache().put(objKey, value);
				}
			}

			serviceLayers.add(value);
			value = null; // force null for next iteration
			objKey = null; // force null for next iteration
		}

		return serviceLayers;
	}

	/**
	 * Get the name of the project.
	 *
	 * @param projectID
	 *            Project id
	 *
	 * @return The name of the project if a project id was specified.
	 */
	public String getProjectName(final String projectID) {
		final TimingLog logger = new TimingLog("name of the project " + projectID);
		try {
			return this.queryProjectName(logger, projectID);
		} finally {
			logger.flushToLogger();
		}
	}

	/**
	 * Get the name of the project with the given project id.
	 *
	 * @param logger
	 *            logger
	 * @param projectID
	 *            project id
	 *
	 * @return name of the project or null if not defined
	 */
	public String queryProjectName(final TimingLog logger, final String projectID) {
		if (projectID == null) {
			LogHelper.logger.error("invalid parameter: project id: " + projectID);
			throw new UserMgmtException("invalid parameters.");
		}

		Statement stmt = null;
		ResultSet rSet = null;
		String value = null;
		logger.addLine("get the name of the project " + projectID);
		try {
			stmt = this.getConnection().createStatement();

			final String projectNameQuery = SqlQueries.selectProjectNameById(projectID);
			logger.addLine(projectNameQuery);
			rSet = stmt.executeQuery(projectNameQuery);

			if (rSet.next() == false) {
				JdbcUtils.closeQuietly(stmt, rSet);
				logger.addLine("No project name defined");
				return null;
			}
			value = rSet.getString(1);
			logger.addLine("found the project name " + value);

			// if projectID found, more then one name would be invalid
			if (rSet.next()) {
				JdbcUtils.closeQuietly(stmt, rSet);
				LogHelper.logger.error("Query result: Dataintegrity of table 'UM_Project' is corrupted (multiple users).");
				throw new UserMgmtException("Dataintegrity of table 'UM_Project' is corrupted!");
			}

		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger, "Failed to get the project name");
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return value;
	}

	/**
	 * Get the id of the application profile attached to the group.
	 *
	 * @param logger
	 *            logger
	 *
	 * @param groupId
	 *            group id
	 *
	 * @return application profile id if a group was specified.
	 */
	private String queryApplicationProfileId(final TimingLog logger, final String groupId) {
		if (groupId == null) {
			LogHelper.logger.error("invalid parameter: group id: " + groupId);
			throw new UserMgmtException("invalid parameters.");
		}

		Statement stmt = null;
		ResultSet rSet = null;
		String value = null;
		final TimingLog logger2;
		if (logger == null) {
			logger2 = new TimingLog("application profile id of the group " + groupId);
		} else {
			logger2 = logger;
			logger2.addLine("application profile id of the group " + groupId);
			logger2.indent();
		}
		try {
			stmt = this.getConnection().createStatement();

			final String appProfileIdQuery = SqlQueries.selectGroupAppProfileId(groupId);
			logger2.addLine(appProfileIdQuery);
			rSet = stmt.executeQuery(appProfileIdQuery);

			if (rSet.next() == false) {
				logger2.addLine("no application profile found");
				JdbcUtils.closeQuietly(stmt, rSet);
				return null;
			}
			value = JdbcUtils.identity(rSet.getString(1));
			logger2.addLine("Found the application profile " + value);

			// if the group is found, the app profile should be once
			if (rSet.next()) {
				JdbcUtils.closeQuietly(stmt, rSet);
				LogHelper.logger.error("Query result: Dataintegrity of table 'UM_Group' is corrupted.");
				throw new UserMgmtException("Dataintegrity of table 'UM_Group' is corrupted!");
			}

		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger2, "Failed to get the aplication profile id");
		} finally {
			if (logger == null) {
				logger2.flushToLogger();
			} else {
				logger2.unindent();
			}
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return value;
	}

	/**
	 * Get IDs of roles configured for the application profile.
	 *
	 * @param logger
	 *            The time logger (optional)
	 * @param aplicationProfileId
	 *            The ID of the application profile.
	 *
	 * @return The role ids of the profile
	 */
	private List<String> queryRoleIdsOfProfile(final TimingLog logger, final String aplicationProfileId) {
		if (aplicationProfileId == null) {
			LogHelper.logger.error("invalid parameter: application profile id: " + aplicationProfileId);
			throw new UserMgmtException("invalid parameters.");
		}

		final List<String> roleIds = new ArrayList<>();
		Statement stmt = null;
		ResultSet rSet = null;

		final TimingLog logger2;
		if (logger == null) {
			logger2 = new TimingLog("role ids of the profile " + aplicationProfileId);
		} else {
			logger2 = logger;
			logger2.addLine("role ids of the profile " + aplicationProfileId);
			logger2.indent();
		}
		try {
			stmt = this.getConnection().createStatement();
			final String roleIdsOfProfileQuery = SqlQueries.selectRoleIdsByProfile(aplicationProfileId);
			logger2.addLine(roleIdsOfProfileQuery);
			rSet = stmt.executeQuery(roleIdsOfProfileQuery);

			int size;
			String appRoleId = null;
			final Vector<String> vValue = newVector(INITIAL_CAPACITY);
			while (rSet.next()) {
				appRoleId = JdbcUtils.identity(rSet.getString(1));
				vValue.add(appRoleId);
			}
			logger2.addLine("Found the roles " + vValue.toString());

			size = vValue.size();
			for (int i = 0; i < size; ++i) {
				roleIds.add(vValue.get(i));
			}
		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger2, "Failed to get the roles from the profile");
		} finally {
			if (logger == null) {
				logger2.flushToLogger();
			} else {
				logger2.unindent();
			}
			JdbcUtils.closeQuietly(stmt, rSet);
		}

		return roleIds;
	}

	/**
	 * Get IDs of roles configured for the application.
	 *
	 * @param logger
	 *            The time logger
	 * @param applicationID
	 *            The ID of the application.
	 *
	 * @return List of the role IDs.
	 */
	private List<String> queryRoleIdsOfApplication(final TimingLog logger, final String applicationID) {
		if (applicationID == null) {
			LogHelper.logger.error("invalid parameter: application id: " + applicationID);
			throw new UserMgmtException("invalid parameters.");
		}

		final List<String> roleIds = new ArrayList<>();
		Statement stmt = null;
		ResultSet rSet = null;
		logger.addLine("role ids of the application " + applicationID);
		logger.indent();
		try {
			stmt = this.getConnection().createStatement();

			final String roleIdsOfApplicationQuery = SqlQueries.selectRoleIdsByApp(applicationID);
			logger.addLine(roleIdsOfApplicationQuery);
			rSet = stmt.executeQuery(roleIdsOfApplicationQuery);

			String appRoleId = null;
			int size;
			final Vector<String> vValue = newVector(INITIAL_CAPACITY);
			while (rSet.next()) {
				appRoleId = JdbcUtils.identity(rSet.getString(1));
				vValue.add(appRoleId);
			}
			logger.addLine("Found the roles " + vValue.toString());

			size = vValue.size();
			for (int i = 0; i < size; ++i) {
				roleIds.add(vValue.get(i));
			}
		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger, "Failed to get the role ids");
		} finally {
			logger.unindent();

			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return roleIds;
	}

	/**
	 * Get access flags configured for the application role.
	 *
	 * @param logger
	 *            The time logger (optional)
	 * @param roleId
	 *            The ID of the application role.
	 *
	 * @return List of IDs for access flags.
	 */
	private List<String> queryAccessFlagsOfRole(final TimingLog logger, final String roleId) {
		if (roleId == null) {
			LogHelper.logger.error("invalid parameter: application role id: " + roleId);
			throw new UserMgmtException("invalid parameters.");
		}
		final List<String> accessFlagsOfRole = new ArrayList<>();
		final TimingLog logger2;
		if (logger == null) {
			logger2 = new TimingLog("access flags from role " + roleId);
		} else {
			logger2 = logger;
			logger2.addLine("access flags from role " + roleId);
			logger2.indent();
		}
		Statement stmt = null;
		ResultSet rSet = null;

		try {
			stmt = this.getConnection().createStatement();

			final String accessFlagsOfRoleQuery = SqlQueries.selectAccessFlagsByRole(roleId);
			logger2.addLine(accessFlagsOfRoleQuery);
			rSet = stmt.executeQuery(accessFlagsOfRoleQuery);

			int size;
			int i;

			String accessFlag = null;
			final Vector<String> vValue = newVector(INITIAL_CAPACITY);
			while (rSet.next()) {
				accessFlag = JdbcUtils.identity(rSet.getString(1));
				vValue.add(accessFlag);
			}

			size = vValue.size();
			logger2.addSeparator();
			logger2.addLine("#", "flag");
			for (i = 0; i < size; ++i) {
				accessFlagsOfRole.add(vValue.get(i));
				logger2.addLine(String.valueOf(i), accessFlagsOfRole.get(i));
			}
			logger2.addSeparator();
		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger2, "Failed to get the role access flags");
		} finally {
			if (logger == null) {
				logger2.flushToLogger();
			} else {
				logger2.unindent();
			}
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return accessFlagsOfRole;
	}

	/**
	 * Get project id of the project.
	 *
	 * @param projectName
	 *            Project name
	 *
	 * @return project id for the project if a project name was specified, null if no id defined.
	 */
	public String getProjectId(final String projectName) {
		if (!SqlInjectionGuard.isSafe(projectName)) {
			LogHelper.logger.error("Invalid SQL parameter: project name: " + SqlStatementBuilder.quote(projectName));
			throw new UserMgmtException("Invalid SQL parameters.", EUserMgmtErrorCode.SQL);
		}

		Statement stmt = null;
		ResultSet rSet = null;
		String value = null;
		final TimingLog logger = new TimingLog("Getting identifier of the project " + projectName);
		try {
			stmt = this.getConnection().createStatement();

			final String projectIdQuery = SqlQueries.selectProjectIdByName(projectName);
			logger.addLine(projectIdQuery);
			rSet = stmt.executeQuery(projectIdQuery);

			if (rSet.next() == false) {
				JdbcUtils.closeQuietly(stmt, rSet);
				return null;
			}
			value = JdbcUtils.identity(rSet.getString(1));
			logger.addLine("Found the project id " + value);

			// if the project name is found, more then one id would be invalid
			if (rSet.next()) {
				JdbcUtils.closeQuietly(stmt, rSet);
				LogHelper.logger.error("Query result: Dataintegrity of table 'UM_Project' is corrupted.");
				throw new UserMgmtException("Dataintegrity of table 'UM_Project' is corrupted!");
			}

		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger, "Failed to get the project id");
		} finally {
			logger.flushToLogger();
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return value;
	}

	/**
	 * Change the password of a user.
	 *
	 * @param userId
	 *            user id
	 * @param oldPasswordStr
	 *            old user password
	 * @param newPasswordStr
	 *            new user password
	 *
	 * @return <code>true</code> - password has been changed
	 *
	 * @throws UserMgmtException
	 */
	public boolean changePassword(final String userId, final String oldPasswordStr, final String newPasswordStr) {
		final ChangePassword cp = new ChangePassword(this.getConnection(), this.getUserManagement(), userId, oldPasswordStr, newPasswordStr);
		return cp.changePassword();
	}

	/**
	 * Update the timestamp when the user accepted the terms of use.
	 *
	 * @param userId
	 *            user id
	 * @param timestamp
	 *            accept timestamp
	 *
	 * @return true on success
	 */
	public boolean updateGtcTimestamp(final String userId, final Long timestamp) {
		Statement stmt = null;
		try {
			stmt = this.getConnection().createStatement();
			final String updateGtcTimestampQuery = SqlQueries.updateGtcTimestamp(userId, timestamp);

			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Update (setTermsOfUseAcceptanceTimestamp): " + updateGtcTimestampQuery);
			}

			if (stmt.executeUpdate(updateGtcTimestampQuery) != 1) {
				throw new UserMgmtException("Update (setTermsOfUseAcceptanceTimestamp): SQL statement failed !");
			}
			return true;
		} catch (SQLException | UserMgmtException e) {
			LogHelper.logger.error("ERROR: Dataintegrity of table 'UM_IMS_USER' is corrupted "
					+ "(unable to update the gtc timestamp of the user); " + e);
			throw new UserMgmtException("Dataintegrity of table 'UM_IMS_USER' is corrupted "
					+ "(unable to update the gtc timestamp of the user)", e);
		} finally {
			JdbcUtils.closeQuietly(stmt, null);
		}
	}

	/**
	 * Check the user credentials for a valid user account.
	 *
	 * @param userName
	 *            user name
	 * @param userPass
	 *            user password
	 *
	 * @return user credentials with <br>
	 *         result[0] = user id <br>
	 *         result[1] = user name <br>
	 *         <code>null</code> - no matching user account is available
	 *
	 * @throws UserMgmtException
	 */
	public String[] checkCredentials(final String userName, final String userPass) {
		final TimingLog logger = new TimingLog("Login with the username " + userName + " and password");
		Statement stmt = null;
		ResultSet rSet = null;
		String[] result = null;
		try {
			if (!SqlInjectionGuard.isSafe(userName) || !SqlInjectionGuard.isSafe(userPass)) {
				logger.useErrorLevel();
				logger.addLine("Either the username or the password can not be used as SQL parameter");
				throw new UserMgmtException("invalid SQL parameters.", EUserMgmtErrorCode.SQL);
			}
			stmt = this.getConnection().createStatement();

			final PasswordSaltQuery psq = new PasswordSaltQuery(this.getConnection(), this.getUserManagement(), SqlQueries.selectPasswordSaltByUsername(userName));

			final String pass = HashUtils.hash(userPass, psq.querySalt());
			String getuserQuery = SqlQueries.selectUserByCredentials(userName, pass);
			// the query contains the password hash, so it is not logged
			logger.addLine("Query for the user credentials built (password hash not displayed)");

			// Access may not support the SQL function LOWER, it has LCASE instead.
			if ("ACCESS".equalsIgnoreCase(this.getConnection().getMetaData().getDatabaseProductName())) {
				if (this.getConnection().getMetaData().getStringFunctions().indexOf("LOWER") == -1) {
					getuserQuery = getuserQuery.replaceAll("LOWER", "LCASE");
					logger.addLine("Connection does not support SQL function LOWER. Replace LOWER with LCASE");
				}
			}

			try {
				rSet = stmt.executeQuery(getuserQuery);
			} catch (final SQLException e) {
				JdbcUtils.logQueryFailure(e);
				logger.useInfoLevel();
				logger.addLine("The first SQL statement failed. Replace LOWER with LCASE");
				getuserQuery = getuserQuery.replaceAll("LOWER", "LCASE");
				rSet = stmt.executeQuery(getuserQuery);
			}

			if (!rSet.next()) {
				logger.addLine("No user found with the given credentials");
				return result;
			}

			result = new String[2];
			// Results ...
			result[0] = JdbcUtils.identity(rSet.getString(1));
			result[1] = ValueUtils.trimOrNull(rSet.getString(2));
			logger.addLine("Found userId " + result[0] + ", userName " + result[1]);

			// if true .. return more then 1 row
			if (rSet.next()) {
				logger.useErrorLevel();
				logger.addLine("Query result: Dataintegrity of table 'UM_IMS_User' is corrupted (multiple users).");
				throw new UserMgmtException("Dataintegrity of table 'UM_IMS_User' is corrupted!");
			}
		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger, "Failed to check the user credentials");
		} finally {
			logger.flushToLogger();
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return result;
	}

	/**
	 * Get the user credentials for a given user name.
	 *
	 * @param userName
	 *            user name
	 *
	 * @return user credentials with <br>
	 *         result[0] = user id <br>
	 *         result[1] = user name <br>
	 *         <code>null</code> - no matching user account is available
	 *
	 * @throws UserMgmtException
	 */
	public String[] loginWithUsername(final String userName) {
		final TimingLog logger = new TimingLog("Login with the username " + userName + " only");
		Statement stmt = null;
		ResultSet rSet = null;
		String[] result = null;

		try {
			if (!SqlInjectionGuard.isSafe(userName)) {
				logger.useErrorLevel();
				logger.addLine("Invalid SQL parameters: user name: " + userName);
				throw new UserMgmtException("invalid SQL parameters.", EUserMgmtErrorCode.SQL);
			}
			stmt = this.getConnection().createStatement();

			final String sqlLogin = SqlQueries.selectUserByUsernameLower(userName);
			logger.addLine(sqlLogin);

			String getuserQuery = sqlLogin;

			// Access may not support the SQL function LOWER, it has LCASE instead.
			if ("ACCESS".equalsIgnoreCase(this.getConnection().getMetaData().getDatabaseProductName())) {
				if (this.getConnection().getMetaData().getStringFunctions().indexOf("LOWER") == -1) {
					getuserQuery = getuserQuery.replaceAll("LOWER", "LCASE");
					logger.addLine("Connection does not support SQL function LOWER. LOWER was with LCASE replaced");
				}
			}

			logger.addLine("Query (getUserID): " + getuserQuery);

			try {
				rSet = stmt.executeQuery(getuserQuery);
			} catch (final SQLException e) {
				JdbcUtils.logQueryFailure(e);
				logger.addLine("The first SQL statement failed. Trying the second statement where the LOWER function will be replaced with the LCASE function.");
				getuserQuery = getuserQuery.replaceAll("LOWER", "LCASE");
				rSet = stmt.executeQuery(getuserQuery);
			}

			if (rSet.next() == false) {
				return result;
			}

			result = new String[2];
			// Results ...
			result[0] = JdbcUtils.identity(rSet.getString(1));
			result[1] = ValueUtils.trimOrNull(rSet.getString(2));
			logger.addLine("Found userId " + result[0] + ", userName " + result[1]);

			// if true .. return more then 1 row
			if (rSet.next()) {
				logger.useErrorLevel();
				logger.addLine("Query result: Dataintegrity of table 'UM_IMS_User' is corrupted (multiple users).");
				throw new UserMgmtException("Dataintegrity of table 'UM_IMS_User' is corrupted!");
			}
		} catch (SQLException | UserMgmtException e) {
			logger.useErrorLevel();
			logger.addLine("SQL statement failed: " + e.getMessage());

			throw new UserMgmtException("Executing sql-statement against datasource failed!\nErr: " + e,
					EUserMgmtErrorCode.SQL);
		} finally {
			logger.flushToLogger();
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return result;
	}

	/**
	 * Get the name of a user for a given id.
	 *
	 * @param logger
	 *            Time logger, optional.
	 * @param userID
	 *            user id
	 *
	 * @return user name
	 */
	public String getUserName(final TimingLog logger, final String userID) {
		if (userID == null) {
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("invalid parameter: user id: " + userID);
			}
			throw new UserMgmtException("invalid parameters.");
		}

		final TimingLog logger2;
		if (logger == null) {
			logger2 = new TimingLog("identifier of the user " + userID);
		} else {
			logger2 = logger;
			logger2.addLine("identifier of the user " + userID);
			logger2.indent();
		}
		Statement stmt = null;
		ResultSet rSet = null;
		String value = null;
		try {
			stmt = this.getConnection().createStatement();

			final String userNameQuery = SqlQueries.selectUsernameById(userID);
			logger2.addLine(userNameQuery);
			rSet = stmt.executeQuery(userNameQuery);

			if (rSet.next() == false) {
				JdbcUtils.closeQuietly(stmt, rSet);
				return null;
			}
			value = rSet.getString(1);
			logger2.addLine("Found user name " + value);

			// if more then 1 user found
			if (rSet.next()) {
				JdbcUtils.closeQuietly(stmt, rSet);
				LogHelper.logger.error("Query result: Dataintegrity of table 'UM_IMS_User' is corrupted (multiple users).");
				throw new UserMgmtException("Dataintegrity of table 'UM_IMS_User' is corrupted!");
			}

		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger2, "Failed to get the user name");
		} finally {
			if (logger == null) {
				logger2.flushToLogger();
			} else {
				logger2.unindent();
			}
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return value;
	}

	/**
	 * Get all project names for a user with a given user id.
	 *
	 * @param userId
	 *            user id
	 *
	 * @return Project names
	 */
	public String[] getProjectNamesForUser(final String userId) {
		Statement stmt = null;
		ResultSet rSet = null;
		String[] proj = null;
		final TimingLog logger = new TimingLog("projects for the user " + userId);
		try {
			stmt = this.getConnection().createStatement();
			final List<String> groupNames = this.getGroupNamesOfUser(logger, userId);
			final List<String> allgroups = this.collectAffiliatedGroups(logger, groupNames);

			if (ValueChecks.isEmptyList(allgroups)) {
				return proj;
			}

			final String projectNamesQuery = SqlQueries.selectProjectNamesByGroupNames(allgroups);
			logger.addLine(projectNamesQuery);
			rSet = stmt.executeQuery(projectNamesQuery);

			final Vector<String> vValue = newVector(INITIAL_CAPACITY);
			while (rSet.next()) {
				vValue.add(rSet.getString(1));
			}
			logger.addLine("Found the projects " + vValue.toString());
			final int size = vValue.size();
			proj = new String[size];
			for (int i = 0; i < size; ++i) {
				proj[i] = vValue.get(i);
			}
		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger, "Failed to get the project names");
		} finally {
			logger.flushToLogger();
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return proj;
	}

	/**
	 * Create a new instance of java.util.Vector.
	 *
	 * @param initialCapacity
	 *            initial capacity, also used as capacity increment
	 * @return a new Vector instance
	 */
	private static <T> Vector<T> newVector(final int initialCapacity) {
		return new Vector<>(initialCapacity, initialCapacity);
	}

	/**
	 * Get the project ids for a user with a given user id.
	 *
	 * @param userId
	 *            user id
	 *
	 * @return project ids
	 *
	 * @throws UserMgmtException
	 *             - an error occured when trying to get the project ids
	 */
	public String[] getProjectIdsForUser(final String userId) {
		Statement stmt = null;
		ResultSet rSet = null;
		String[] proj = null;
		final TimingLog logger = new TimingLog("projects for the user " + userId);
		try {
			stmt = this.getConnection().createStatement();
			final List<String> groupNames = this.getGroupNamesOfUser(logger, userId);

			if (ValueChecks.isEmptyList(groupNames)) {
				throw new UserMgmtException("No group defined for the user '" + userId + "'", EUserMgmtErrorCode.USER_WITHOUT_GROUP);
			}

			final String projectIdsQuery = SqlQueries.selectProjectIdsByGroupNames(this.collectAffiliatedGroups(logger, groupNames));
			logger.addLine("Project ids query: " + projectIdsQuery);
			rSet = stmt.executeQuery(projectIdsQuery);

			final Vector<String> vValue = newVector(INITIAL_CAPACITY);
			while (rSet.next()) {
				vValue.add(JdbcUtils.identity(rSet.getString(1)));
			}
			logger.addLine("Projects: " + vValue.toString());
			final int size = vValue.size();
			proj = new String[size];
			for (int i = 0; i < size; ++i) {
				proj[i] = vValue.get(i);
			}
		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger, "Failed to get the projects");
		} finally {
			logger.flushToLogger();
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return proj;
	}

	/**
	 * Get all available services for a given project id.
	 *
	 * @param projectId
	 *            project id
	 *
	 * @return list of available services
	 */
	public List<IGeoService> getServices(final String projectId) {
		return this.queryServices(null, projectId);
	}

	/**
	 * Get all available services for a given project id.
	 *
	 * @param logger
	 *            logger
	 * @param projectId
	 *            project id
	 *
	 * @return list of available services
	 */
	public List<IGeoService> queryServices(final TimingLog logger, final String projectId) {
		final ProjectServiceQuery query =
				new ProjectServiceQuery(this, logger, projectId);
		return query.fetchServices();
	}

	/**
	 * Get a list of services with restrictions for a given group id.
	 *
	 * @param groupId
	 *            group id
	 *
	 * @return list of services with restrictions
	 */
	public Map<IGeoService, Boolean> getServiceRestrictions(final String groupId) {
		final ServiceRestrictionQuery sq =
				new ServiceRestrictionQuery(this, groupId);
		return sq.fetchRestrictions();
	}

	/**
	 * Get a list of map view restriction of a group for the given project.
	 *
	 * @param groupId
	 *            group id
	 * @param projectID
	 *            project id
	 *
	 * @return list of map view restrictions
	 */
	public Map<String, Boolean> getMapViewRestrictions(final String groupId, final String projectID) {
		final MapViewRestrictionQuery vq = new MapViewRestrictionQuery(this, groupId, projectID);
		return vq.fetchRestrictions();
	}

	/**
	 * Get a map of basemaps with restrictions of a group for given project ID.
	 *
	 * @param groupId
	 *            group id
	 * @param projectId
	 *            project id
	 *
	 * @return Map of basemaps and it's restrictions.
	 */
	public Map<String, Boolean> getBasemapViewRestrictions(final String groupId, final String projectId) {

		final BasemapViewRestrictionQuery viewq = new BasemapViewRestrictionQuery(this, groupId, projectId);

		return viewq.fetchRestrictions();
	}

	/**
	 * Login a user to the user management and return his user token.
	 *
	 * @param userId
	 *            user id
	 *
	 * @return user token
	 */
	public IUserToken getUserToken(final String userId) {
		if (userId == null) {
			LogHelper.logger.error("invalid parameters: user id: " + userId);
			throw new UserMgmtException("invalid SQL parameters.");
		}

		try {
			IUserToken result = null;
			UserKey cacheKey = null;

			if (this.isCacheEnabled()) {
				cacheKey = ObjectKeyFactory.createUserKey(PROJECTLESS_KEY, userId);
				result = (IUserToken) this.getCache().get(cacheKey);
			}

			if (result == null) {
				final TimingLog logger = new TimingLog("Project-less token for the user '" + userId + "'");
				try {
					final GroupIdentifierQuery ugq = new GroupIdentifierQuery(this, logger);
					final List<String> groupIds = ugq.getGroupIdsOfUser(userId);

					if (ValueChecks.isEmptyList(groupIds)) {
						return null;
					}

					final UserGroupIdentifier login = new UserGroupIdentifier(userId, this.getUserName(logger, userId));

					result = UserTokenFactory.createForGroups(this, login, groupIds, logger);
				} finally {
					logger.flushToLogger();
				}

				if (this.isCacheEnabled()) {
					this.getCache().put(cacheKey, result);
				}
			}

			return result;
		} catch (final Exception e) {
			LogHelper.logger.error("getUserToken failed: " + e);
			return null;
		}
	}

	/**
	 * Get a project-less user token for a user with the given group names.
	 *
	 * @param groupNamesOfUser
	 *            Group names connected to the user.
	 * @param userName
	 *            User Name
	 * @return User token
	 */
	public IUserToken getUserTokenForGroups(final List<String> groupNamesOfUser, final String userName) {
		if (ValueChecks.isEmptyList(groupNamesOfUser)) {
			LogHelper.logger.error("invalid parameters: group names: " + groupNamesOfUser);
			throw new UserMgmtException("invalid SQL parameters.");
		}

		final TimingLog logger = new TimingLog("Project-less token for the user '" + userName + " and group names " + groupNamesOfUser.toString());
		try {
			final GroupIdentifierQuery groupIdQuery = new GroupIdentifierQuery(this, logger);
			final List<String> groupIds = groupIdQuery.getGroupIdsByNames(groupNamesOfUser);

			if (ValueChecks.isEmptyList(groupIds)) {
				return null;
			}

			final UserGroupIdentifier login = new UserGroupIdentifier("syn_rolebased", userName);
			return UserTokenFactory.createForGroups(this, login, groupIds, logger);

		} catch (final Exception e) {
			LogHelper.logger.error(String.format("getUserToken failed: %s", e));
			return null;
		} finally {
			logger.flushToLogger();
		}
	}

	/**
	 * Login a user to a specified project and return his user token.
	 *
	 * @param userId
	 *            user id
	 * @param projectId
	 *            project id the user can edit
	 *
	 * @return user token
	 */
	public IUserToken getUserToken(final String userId, final String projectId) {
		if ((userId == null) || (projectId == null)) {
			LogHelper.logger.error("invalid parameters: user id: " + userId + "; project id: " + projectId);
			throw new UserMgmtException("invalid SQL parameters.");
		}

		try {
			IUserToken result = null;
			UserKey cacheKey = null;

			if (this.isCacheEnabled()) {
				cacheKey = ObjectKeyFactory.createUserKey(projectId, userId);
				result = (IUserToken) this.getCache().get(cacheKey);
			}

			if (result != null) {
				return result;
			}

			final TimingLog logger = new TimingLog("Token for the user '" + userId + "' to use the project " + projectId);
			try {
				final GroupIdentifierQuery ugq = new GroupIdentifierQuery(this, logger);
				final List<String> groupIds = ugq.getGroupIdsOfUserInProject(projectId, userId);

				if (ValueChecks.isEmptyList(groupIds)) {
					return null;
				}

				final UserGroupIdentifier login = new UserGroupIdentifier(userId, this.getUserName(logger, userId));

				result = UserTokenFactory.createForProject(this, login, projectId, groupIds, logger);
			} finally {
				logger.flushToLogger();
			}

			if (this.isCacheEnabled()) {
				this.getCache().put(cacheKey, result);
			}

			return result;
		} catch (final Exception e) {
			LogHelper.logger.error("Getting token failed: " + e);
			return null;
		}
	}

	/**
	 * Get user token for anonymous users.
	 *
	 * @param groupNamesOfUser
	 *            Group names connected to the user.
	 * @param projectId
	 *            Project ID
	 * @param userName
	 *            User Name
	 * @return User token
	 */
	public IUserToken getUserToken(final List<String> groupNamesOfUser, final String projectId, final String userName) {
		if (ValueChecks.isEmptyList(groupNamesOfUser) || (projectId == null)) {
			LogHelper.logger.error("invalid parameters: group names: " + groupNamesOfUser + "; project id: " + projectId);
			throw new UserMgmtException("invalid SQL parameters.");
		}

		final TimingLog logger = new TimingLog("Token for the user '" + userName + "' to use the project " + projectId + " and group names " + groupNamesOfUser.toString());
		try {
			final GroupIdentifierQuery groupIdQuery = new GroupIdentifierQuery(this, logger);
			final List<String> groupIds = groupIdQuery.getGroupIdsByProjectAndNames(projectId, groupNamesOfUser);

			if (ValueChecks.isEmptyList(groupIds)) {
				return null;
			}

			final UserGroupIdentifier login = new UserGroupIdentifier("syn_rolebased", userName);
			return UserTokenFactory.createForProject(this, login, projectId, groupIds, logger);
		} catch (final Exception e) {
			LogHelper.logger.error(String.format("getUserToken failed: %s", e));
			return null;
		} finally {
			logger.flushToLogger();
		}
	}

	/**
	 * Get the user management user groups for given identifiers.
	 *
	 * @param groupIds
	 *            identifiers of the user management user groups
	 *
	 * @return user management user groups
	 */
	public List<IUserGroup> getGroupsByIds(final List<String> groupIds) {
		final List<IUserGroup> result = new ArrayList<>();
		if (ValueChecks.isEmptyList(groupIds)) {
			return result;
		}
		final Iterable<IUserGroup> grouplist = new GroupsByIdsQuery(this).getGroupsByIds(groupIds);
		return StreamSupport.stream(grouplist.spliterator(), false).collect(Collectors.toList());
	}

	/**
	 * Login a user with the user name and password.
	 *
	 * @param userName
	 *            user name
	 * @param password
	 *            password
	 *
	 * @return logged in user's context or <code>null</code> if no such user is available
	 *
	 * @throws UserMgmtException
	 */
	public UserLoginImpl login(final String userName, final String password) {
		if (SqlInjectionGuard.isSafe(userName) && SqlInjectionGuard.isSafe(password)) {
			try {
				final String[] result = this.checkCredentials(userName, password);
				if (result == null) {
					return null;
				}

				Object ui = null;
				LoginKey cacheKey = null;

				if (this.isCacheEnabled()) {
					cacheKey = ObjectKeyFactory.createLoginKey(result[0]);
					ui = this.getCache().get(cacheKey);
				}

				Long[] timestamps = new Long[] { 0L, 0L, 0L };
				boolean requiresSelfregistrationConfirmation = false;

				if (new Version(this.getUserManagement().getDbVersion()).compareVersions(VERSION_10_220) >= 0) {
					try {
						timestamps = this.getPasswordTimestamps(result[0]);
					} catch (final UserMgmtException e) {
						if (LogHelper.logger.isDebugEnabled()) {
							LogHelper.logger.debug("getLogin: " + e);
						}
					}
				}
				if (new Version(this.getUserManagement().getDbVersion()).compareVersions(VERSION_10_420) >= 0) {
					try {
						requiresSelfregistrationConfirmation = this.isSelfregistrationConfirmed(result[0]);
					} catch (final UserMgmtException e) {
						if (LogHelper.logger.isDebugEnabled()) {
							LogHelper.logger.debug("getLogin: " + e);
						}
					}
				}

				if (ui == null) {
					ui = new UserLoginImpl(this, result[0], result[1], timestamps[0], timestamps[1], timestamps[2],
							requiresSelfregistrationConfirmation);

					if (this.isCacheEnabled()) {
						this.getCache().put(cacheKey, ui);
					}
				} else if (ui instanceof UserLoginImpl) {
					((UserLoginImpl) ui).setRequiresSelfregistrationConfirmation(requiresSelfregistrationConfirmation);
				}

				return (UserLoginImpl) ui;
			} catch (final Exception e) {
				final String msg = String.format("Login failed: %s.", e);
				LogHelper.logger.error(msg);
				throw new UserMgmtException(msg, e);
			}
		}

		final String msg = "invalid SQL parameter: user name: " + userName + "; password: <not displayed>";

		LogHelper.logger.error(msg);
		throw new UserMgmtException(msg);

	}

	/**
	 * Get the login of the user with the given id.
	 *
	 * @param userId
	 *            specific user id
	 *
	 * @return Initialized {@link UserLoginImpl}
	 *
	 * @throws UserMgmtException
	 */
	public UserLoginImpl getUserLogin(final String userId) {
		if (userId == null) {
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("invalid parameter: user id: " + userId);
			}
			return null;
		}

		try {
			final String userName = this.getUserName(null, userId);

			if ((userName == null) || (userName.length() <= 0)) {
				return null;
			}

			Object ui = null;
			LoginKey cacheKey = null;

			if (this.isCacheEnabled()) {
				cacheKey = ObjectKeyFactory.createLoginKey(userId);
				ui = this.getCache().get(cacheKey);
			}

			Long[] timestamps = new Long[] { 0L, 0L, 0L };
			boolean requiresSelfregistrationConfirmation = false;

			if (new Version(this.getUserManagement().getDbVersion()).compareVersions(VERSION_10_220) >= 0) {
				try {
					timestamps = this.getPasswordTimestamps(userId);
				} catch (final UserMgmtException e) {
					if (LogHelper.logger.isDebugEnabled()) {
						LogHelper.logger.debug("getLogin: " + e);
					}
				}
			}
			if (new Version(this.getUserManagement().getDbVersion()).compareVersions(VERSION_10_420) >= 0) {
				try {
					requiresSelfregistrationConfirmation = this.isSelfregistrationConfirmed(userId);
				} catch (final UserMgmtException e) {
					if (LogHelper.logger.isDebugEnabled()) {
						LogHelper.logger.debug("getLogin: " + e);
					}
				}
			}

			if (ui == null) {
				ui = new UserLoginImpl(this, userId, userName, 0L, 0L, timestamps[2], requiresSelfregistrationConfirmation);

				if (this.isCacheEnabled()) {
					this.getCache().put(cacheKey, ui);
				}
			} else if (ui instanceof UserLoginImpl) {
				((UserLoginImpl) ui).setRequiresSelfregistrationConfirmation(requiresSelfregistrationConfirmation);
			}

			return (UserLoginImpl) ui;
		} catch (final Exception e) {
			final String msg = String.format("Login failed: %s.", e);
			LogHelper.logger.error(msg);
			throw new UserMgmtException(msg, e);
		}
	}

	/**
	 * Build the layer permissions for a group, project and a list of services.
	 *
	 * @param projectId
	 *            project id
	 * @param groupId
	 *            group id
	 * @param listOfMapServices
	 *            list of map services
	 *
	 * @return the layers of the services, <code>null</code> if a parameter is <code>null</code>
	 */
	public GroupLayers getGroupLayers(final String projectId, final String groupId, final List<String> listOfMapServices) {
		GroupLayers value = null;
		if ((projectId == null) || (groupId == null) || (listOfMapServices == null)) {
			return value;
		}
		LayersKey objKey = null;
		if (this.isCacheEnabled()) {
			try {
				objKey = ObjectKeyFactory.createLayersKey(groupId, listOfMapServices);
			} catch (final ObjectKeyException e) {
				throw new UserMgmtException(String.format("Creating layers key failed: %s", e), e);
			}
			value = (GroupLayers) this.getCache().get(objKey);
		}

		if (value == null) {
			final List<ServiceLayers> listServiceLayers = this.createServiceLayers(projectId, groupId, listOfMapServices);
			value = new GroupLayers(groupId, listServiceLayers);

			if (this.isCacheEnabled()) {
				this.getCache().put(objKey, value);
			}
		}

		return value;
	}

	/**
	 * Get the UMMap layers and their permissions for a given service and user group.
	 *
	 * @param serviceName
	 *            service name
	 * @param groupID
	 *            group id
	 *
	 * @return list of layers with their permissions. An empty list, if the service is unknown.
	 */
	public Collection<Layer> getLayerPermissions(final String serviceName, final String groupID) {
		final TimingLog logger = new TimingLog("Layer permissions of the service  '" + serviceName + "' for the group '" + groupID + "'");
		Collection<Layer> result;
		if (new Version(this.getUserManagement().getDbVersion()).compareVersions(VERSION_10_300_0_1) >= 0) {
			result = new LayerPermissionQuery(this, serviceName, groupID).fetchLayers();
		} else {
			result = new LegacyLayerPermissionQuery(this, serviceName, groupID).fetchLayers();
		}

		if (result.isEmpty()) {
			logger.addLine("No layer permissions.");
		} else {
			logger.addSeparator();
			logger.addLine("ID", "Name", "UM Id", "create", "delete", "edit geometry", "edit attributes", "query attributes", "query info", "query spatial", "view");
			for (final Layer layer : result) {
				if (this.isCacheEnabled()) {
					ThreePartKey layerKey = null;
					try {
						layerKey = ObjectKeyFactory.createThreePartKey(layer.getLayerId(), groupID, serviceName);
					} catch (final ObjectKeyException e) {
						throw new UserMgmtException(String.format("Creating layer key failed: %s", e), e);
					}

					Object uiLayer = this.getCache().get(layerKey);

					if (uiLayer == null) {
						uiLayer = layer;
						this.getCache().put(layerKey, uiLayer);
					}
				}

				logger.addLine(layer.getID(), layer.getName(), layer.getLayerId(), ValueUtils.booleanToMark(layer.canCreate()), ValueUtils.booleanToMark(layer.canDelete()),
						ValueUtils.booleanToMark(layer.canEditGeometry()), ValueUtils.booleanToMark(layer.canEditAttributes()), ValueUtils.booleanToMark(layer.canQueryAttributes()),
						ValueUtils.booleanToMark(layer.canQueryInfo()), ValueUtils.booleanToMark(layer.canSelectSpatial()), ValueUtils.booleanToMark(layer.canView()));
			}
			logger.addSeparator();
			logger.flushToLogger();
		}
		return result;
	}

	/**
	 * Get all relevant information about the group from the database.
	 *
	 * @param groupID
	 *            group id
	 * @param projectID
	 *            project id
	 *
	 * @return group details
	 */
	public GroupDetails getGroupDetails(final String groupID, final String projectID) {
		return this.queryGroupDetails(null, groupID, projectID);
	}

	/**
	 * Get all relevant information about the group from the database.
	 *
	 * @param log
	 *            Log to write to
	 * @param groupID
	 *            Group ID
	 * @param projectID
	 *            The project ID of the project the group belongs to.
	 *
	 * @return group details
	 */
	public GroupDetails queryGroupDetails(final TimingLog log,
			final String groupID,
			final String projectID) {
		final GroupProfileQuery gp =
				new GroupProfileQuery(this, this.getConnection(),
						projectID, groupID, this.getGroupProperties(groupID, log),
						this.isCacheEnabled() ? this.getCache() : null, log);
		return gp.getGroupProfile();
	}

	/**
	 * Gets the print profile with a given name from the cache or the database.
	 *
	 * @param profileName
	 *            name of the print profile
	 *
	 * @return {@link PrintProfile}
	 *
	 * @throws UserMgmtException
	 */
	public PrintProfile getPrintProfile(final String profileName) {
		final PrintProfileQuery query =
				new PrintProfileQuery(this.getConnection(), profileName, this.isCacheEnabled() ? this.getCache() : null);
		return query.getPrintProfile();
	}

	/**
	 * Get the spatial extent for a given spatial extent id.
	 *
	 * @param spatialExtID
	 *            spatial extent id
	 *
	 * @return spatial extent or <code>null</code> if no spatial extent id is given
	 */
	public SpatialExtent getSpatialExtent(final String spatialExtID) {

		if (spatialExtID == null) {
			return null;
		}

		SpatialExtent spatialExtent = null;
		TertiaryObjectIdKey objKey = null;

		if (this.isCacheEnabled()) {
			try {
				objKey = ObjectKeyFactory.createTertiaryObjectIdKey(spatialExtID);
			} catch (final ObjectKeyException e) {
				throw new UserMgmtException(String.format("Creating spatial extent key failed: %s", e), e);
			}
			spatialExtent = (SpatialExtent) this.getCache().get(objKey);
			if (spatialExtent != null) {
				return spatialExtent;
			}
		}

		final SpatialExtentQuery ssq = new SpatialExtentQuery(this, spatialExtID);
		spatialExtent = ssq.fetchExtent();

		if (this.isCacheEnabled()) {
			this.getCache().put(objKey, spatialExtent);
		}

		return spatialExtent;
	}

	/**
	 * Get the query filter with a given id.
	 *
	 * @param queryFilterID
	 *            query filter id
	 *
	 * @return query filter, <code>null</code> if no query filter is available
	 */
	public QueryFilter getQueryFilter(final String queryFilterID) {

		if (queryFilterID == null) {
			return null;
		}

		SecondaryObjectIdKey objKey = null;
		QueryFilter queryFilter = null;
		Statement stmt = null;
		ResultSet rSet = null;

		try {
			if (this.isCacheEnabled()) {
				objKey = ObjectKeyFactory.createSecondaryObjectIdKey(queryFilterID);
				queryFilter = (QueryFilter) this.getCache().get(objKey);
				if (queryFilter != null) {
					return queryFilter;
				}
			}

			stmt = this.getConnection().createStatement();
			final String qfQuery = SqlQueries.selectFilterById(queryFilterID);
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getQueryFilter): " + qfQuery);
			}

			rSet = stmt.executeQuery(qfQuery);

			if (rSet.next() == false) {
				JdbcUtils.closeQuietly(stmt, rSet);
				return null;
			}

			final String queryFilterId = JdbcUtils.identity(rSet.getString(1));
			final String queryFilterName = rSet.getString(2);
			final String queryFilterType = rSet.getString(3);
			final String queryFilterWhere = rSet.getString(4);
			final String minx = Double.toString(rSet.getDouble(5));
			final String miny = Double.toString(rSet.getDouble(6));
			final String maxx = Double.toString(rSet.getDouble(7));
			final String maxy = Double.toString(rSet.getDouble(8));

			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query result: ID = " + queryFilterId + ", Name = " + queryFilterName + ", FilterType = " + queryFilterType
						+ ", Where = " + queryFilterWhere + ", MinX = " + minx + ", MinY = " + miny + ", MaxX = " + maxx + ", MaxY = " + maxy);
			}

			final String extentId = queryFilterID + "-extent";
			final SpatialExtent extent = new SpatialExtent(extentId, queryFilterName, minx,
					miny, maxx, maxy);

			queryFilter = new QueryFilter(this, queryFilterId, queryFilterName, queryFilterType, queryFilterWhere, extent);

			// if true .. return more then 1 row for the given id
			if (rSet.next()) {
				JdbcUtils.closeQuietly(stmt, rSet);
				LogHelper.logger.error("Query result: Dataintegrity of table 'UM_Filter' is corrupted.");
				throw new UserMgmtException("Dataintegrity of table 'UM_Filter' is corrupted!");
			}

			if (this.isCacheEnabled()) {
				this.getCache().put(objKey, queryFilter);
			}
		} catch (SQLException | UserMgmtException e) {
			JdbcUtils.logQueryFailure(e);
			throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + e.getMessage());
		} catch (final ObjectKeyException e) {
			throw new UserMgmtException("Creating object key failed.", e);
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return queryFilter;
	}

	/**
	 * Get the application profile represented by the given application profile ID.
	 *
	 * @param log
	 *            Log to write to.
	 * @param profileId
	 *            ID of the application profile to retrieve.
	 *
	 * @return Defined application profile or null if no application profile exists for the given ID.
	 */
	public ApplicationProfile getApplicationProfile(final String profileId, final TimingLog log) {
		ApplicationProfile value = null;
		ApplicationProfileKey cacheKey = null;
		if (this.isCacheEnabled()) {
			try {
				cacheKey = ObjectKeyFactory.createApplicationProfileKey(profileId);
			} catch (final ObjectKeyException e) {
				throw new UserMgmtException(String.format("Creating application profile key failed: %s", e), e);
			}
			value = (ApplicationProfile) this.getCache().get(cacheKey);

			if (value != null) {
				return value;
			}
		}

		Statement stmt = null;
		ResultSet rSet = null;
		final TimingLog logger;
		if (log == null) {
			logger = new TimingLog("application profile " + profileId);
		} else {
			logger = log;
			logger.addLine("application profile " + profileId);
			logger.indent();
		}
		try {
			stmt = this.getConnection().createStatement();

			final String appProfileQuery = SqlQueries.selectAppProfileNameById(profileId);

			logger.addLine(appProfileQuery);
			rSet = stmt.executeQuery(appProfileQuery);

			if (rSet.next() == false) {
				logger.addLine("No application profile defined");
				JdbcUtils.closeQuietly(stmt, rSet);
				return null;
			}

			final String profileName = rSet.getString(1);
			logger.addLine("Found the profile name " + profileName);

			final List<String> roleIds = this.queryRoleIdsOfProfile(logger, profileId);
			value = new ApplicationProfile(this, profileId, profileName, roleIds);

			if (rSet.next()) {
				JdbcUtils.closeQuietly(stmt, rSet);
				LogHelper.logger.error("Query result: Dataintegrity of table 'UM_APP_PROFILE' is corrupted.");
				throw new UserMgmtException("Dataintegrity of table 'UM_APP_PROFILE' is corrupted!");
			}

			if (this.isCacheEnabled()) {
				this.getCache().put(cacheKey, value);
			}

		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger, "Failed to get the application profile");
		} finally {
			if (log == null) {
				logger.flushToLogger();
			} else {
				logger.unindent();
			}
			JdbcUtils.closeQuietly(stmt, rSet);
		}

		return value;
	}

	/**
	 * Get value of access flag.
	 *
	 * @param accessFlagID
	 *            ID of the access flag.
	 * @param applicationID
	 *            ID of application that contains the access flag. Used for batch load of all access flags from the applications in case of a cache is used.
	 *            If no cache is used, only the access flag with the accessFlagID will be loaded.
	 *
	 * @return The Access Flag with the given ID or null, if no access flag was defined.
	 */
	public ApplicationAccessFlag getApplicationFlag(final String accessFlagID, final String applicationID) {
		return this.queryApplicationFlag(null, accessFlagID, applicationID);
	}

	/**
	 * Get value of access flag.
	 *
	 * @param logger
	 *            optional time logger
	 * @param accessFlagID
	 *            ID of the access flag.
	 * @param applicationID
	 *            ID of application that contains the access flag. Used for batch load of all access flags from the applications in case of a cache is used.
	 *            If no cache is used, only the access flag with the accessFlagID will be loaded.
	 *
	 * @return The Access Flag with the given ID or null, if no access flag was defined.
	 */
	public ApplicationAccessFlag queryApplicationFlag(final TimingLog logger, final String accessFlagID, final String applicationID) {
		ApplicationAccessFlag value = null;
		ApplicationFlagKey cacheKey = null;
		if (this.isCacheEnabled()) {
			try {
				cacheKey = ObjectKeyFactory.createApplicationFlagKey(accessFlagID);
			} catch (final ObjectKeyException e) {
				throw new UserMgmtException(String.format("Creating application flag key failed: %s", e), e);
			}
			value = (ApplicationAccessFlag) this.getCache().get(cacheKey);
			if (value != null) {
				return value;
			}
		}

		final TimingLog logger2;
		if (logger == null) {
			logger2 = new TimingLog("access flag '" + accessFlagID + "' of the application '" + applicationID + "'");
		} else {
			logger2 = logger;
			logger2.addLine("access flag '" + accessFlagID + "' of the application '" + applicationID + "'");
			logger2.indent();
		}
		Statement stmt = null;
		ResultSet rSet = null;
		try {
			stmt = this.getConnection().createStatement();
			final String accessFlagQuery =
					this.isCacheEnabled()
					? SqlQueries.selectAccessFlagsByApp(applicationID)
							: SqlQueries.selectAccessFlagsById(accessFlagID);
					logger2.addLine(accessFlagQuery);
					rSet = stmt.executeQuery(accessFlagQuery);

					if (this.isCacheEnabled()) {
						ApplicationFlagKey newKey = null;
						ApplicationAccessFlag ui = null;
						Object flag = null;

						String afId;
						while (rSet.next()) {
							afId = JdbcUtils.identity(rSet.getString(1));

							final String afName = ValueUtils.trimOrNull(rSet.getString(2));
							final String afDescription = ValueUtils.trimOrNull(rSet.getString(3));

							try {
								cacheKey.setApplicationFlag(afId);
							} catch (final ObjectKeyException e) {
								throw new UserMgmtException(String.format("Initializing application flag key failed: %s", e), e);
							}
							flag = this.getCache().get(cacheKey);

							if (flag != null) {
								continue; // already in cache
							}

							ui = new ApplicationAccessFlag(afId, afName, afDescription);
							try {
								newKey = ObjectKeyFactory.createApplicationFlagKey(afId);
							} catch (final ObjectKeyException e) {
								throw new UserMgmtException(String.format("Creating application flag key failed: %s", e), e);
							}
							this.getCache().put(newKey, ui);

							if (accessFlagID.equals(afId)) {
								value = ui;
							}
						}

					} else {
						if (rSet.next() == false) {
							logger2.addLine("No application access flag defined");
							JdbcUtils.closeQuietly(stmt, rSet);
							return null;
						}

						value = new ApplicationAccessFlag(accessFlagID, ValueUtils.trimOrNull(rSet.getString(1)), ValueUtils.trimOrNull(rSet.getString(2)));
						logger2.addLine("Found the application access flag " + value.toString());

						if (rSet.next()) {
							JdbcUtils.closeQuietly(stmt, rSet);
							LogHelper.logger.error("Query result: Dataintegrity of table 'UM_APP_ACCESSFLAG' is corrupted.");
							throw new UserMgmtException("Dataintegrity of table 'UM_APP_ACCESSFLAG' is corrupted!");
						}

					}

		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger2, "Failed to get the application access flag");
		} finally {
			if (logger == null) {
				logger2.flushToLogger();
			} else {
				logger2.unindent();
			}
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return value;
	}

	/**
	 * Get the application roles for the given list of role ids.
	 * If a cache is used, roles found in the cache are not read from the database.
	 *
	 * @param roleIds
	 *            role ids
	 *
	 * @return list of {@link ApplicationRole} objects
	 */
	public List<IGeoApplicationRole> getApplicationRoles(final List<String> roleIds) {
		final List<IGeoApplicationRole> roles = new ArrayList<>();
		if (ValueChecks.isEmptyList(roleIds)) {
			return roles;
		}
		final int dimension = roleIds.size();

		final List<String> requestedRoleIds = new ArrayList<>();
		for (int i = 0; i < dimension; i++) {
			requestedRoleIds.add(roleIds.get(i));
		}

		ApplicationRoleKey cacheKey = null;
		if (this.isCacheEnabled()) {
			try {
				cacheKey = ObjectKeyFactory.createApplicationRoleKey("0");
			} catch (final ObjectKeyException e) {
				throw new UserMgmtException(String.format("Creating application role key failed: %s", e), e);
			}
		}

		int currentRoleCount = 0;
		final List<IGeoApplicationRole> loggedInUserRoles = new ArrayList<>();
		Object role = null;
		for (int i = 0; i < dimension; i++) {
			if (this.isCacheEnabled()) {
				if (requestedRoleIds.get(i) != null) {
					try {
						cacheKey.setApplicationRole(requestedRoleIds.get(i));
					} catch (final ObjectKeyException e) {
						throw new UserMgmtException(String.format("Initializing application role key failed: %s", e), e);
					}
					role = this.getCache().get(cacheKey);
				}
				if (role != null) {
					loggedInUserRoles.add((ApplicationRole) role);
					++currentRoleCount;
					requestedRoleIds.set(i, null);
				}
			}
		}

		if (currentRoleCount >= dimension) {
			return loggedInUserRoles;
		}

		final TimingLog logger = new TimingLog("roles " + LogHelper.listToString(roleIds));

		Statement stmt = null;
		ResultSet rSet = null;
		try {
			stmt = this.getConnection().createStatement();
			final String applicationRoleQuery = SqlQueries.selectRolesByIds(requestedRoleIds);

			logger.addLine(applicationRoleQuery);
			rSet = stmt.executeQuery(applicationRoleQuery);

			String appId = null;
			String appRoleId = null;
			String appRoleName = null;
			List<String> roleFlags = new ArrayList<>();

			while (rSet.next()) {

				appRoleId = JdbcUtils.identity(rSet.getString(1));
				appRoleName = ValueUtils.trimOrNull(rSet.getString(2));
				appId = rSet.getString(3);

				logger.addLine("AppID = " + appId + ", AppRoleID = " + appRoleId + ", AppRoleName = " +
						appRoleName);

				roleFlags = this.queryAccessFlagsOfRole(logger, appRoleId);

				role = new ApplicationRole(this, appRoleId, appRoleName, appId, roleFlags);
				loggedInUserRoles.add((ApplicationRole) role);
				++currentRoleCount;

				if (this.isCacheEnabled()) {
					try {
						this.getCache().put(ObjectKeyFactory.createApplicationRoleKey(appRoleId), role);
					} catch (final ObjectKeyException e) {
						throw new UserMgmtException(String.format("Creating application role key failed: %s", e), e);
					}
				}

			}

		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger, "Failed to get the application roles");
		} finally {
			logger.flushToLogger();
			JdbcUtils.closeQuietly(stmt, rSet);
		}

		return loggedInUserRoles;
	}

	/**
	 * Get the applications with the given ID.
	 * If a cache is used and one of the requested application IDs has an object in cache,
	 * then the application won't be retrieved from the database.
	 *
	 * @param appIDs
	 *            array of application ids to get
	 *
	 * @return the applications, <code>null</code> if no ids are given
	 */
	public Application[] getApplications(final String[] appIDs) {
		return this.queryApplications(null, appIDs);
	}

	/**
	 * Get the applications with the given ID.
	 * If a cache is used and one of the requested application IDs has an object in cache,
	 * then the application won't be retrieved from the database.
	 *
	 * @param logger
	 *            optional time logger
	 * @param appIDs
	 *            array of application ids to get
	 * @return the applications, <code>null</code> if no ids are given
	 */
	public Application[] queryApplications(final TimingLog logger, final String[] appIDs) {

		if (ValueChecks.isEmptyArray(appIDs)) {
			return null;
		}

		final int dimension = appIDs.length;
		final String[] requestedAppIds = new String[dimension];
		for (int i = 0; i < dimension; i++) {
			requestedAppIds[i] = appIDs[i];
		}

		ApplicationKey cacheKey = null;
		if (this.isCacheEnabled()) {
			try {
				cacheKey = ObjectKeyFactory.createApplicationKey("0");
			} catch (final ObjectKeyException e) {
				throw new UserMgmtException(String.format("Creating application key failed: %s", e), e);
			}
		}
		int currentAppCount = 0;
		final Application[] loggedInUserApps = new Application[dimension];
		Application application = null;
		for (int i = 0; i < dimension; i++) {
			if (this.isCacheEnabled()) {
				try {
					cacheKey.setApplication(requestedAppIds[i]);
				} catch (final ObjectKeyException e) {
					throw new UserMgmtException(String.format("Initializing application key failed: %s", e), e);
				}
				application = (Application) this.getCache().get(cacheKey);
				if (application != null) {
					loggedInUserApps[currentAppCount] = application;
					++currentAppCount;
					requestedAppIds[i] = null;
				}
			}
		}

		if (currentAppCount >= dimension) {
			return loggedInUserApps;
		}

		final TimingLog logger2;
		if (logger == null) {
			logger2 = new TimingLog("applications having the ids " + Arrays.toString(appIDs));
		} else {
			logger2 = logger;
			logger2.addLine("applications having the ids " + Arrays.toString(appIDs));
			logger2.indent();
		}

		Statement stmt = null;
		ResultSet rSet = null;
		try {
			final String applicationQuery = SqlQueries.selectApplicationsByIds(Arrays.asList(requestedAppIds));

			logger2.addLine(applicationQuery);
			stmt = this.getConnection().createStatement();
			rSet = stmt.executeQuery(applicationQuery);

			String appId = null;
			String appName = null;
			List<String> applicationRoles = null;
			while (rSet.next()) {
				appId = JdbcUtils.identity(rSet.getString(1));
				appName = ValueUtils.trimOrNull(rSet.getString(2));
				logger2.addLine("Application id: " + appId + ", name: " + appName);

				applicationRoles = this.queryRoleIdsOfApplication(logger2, appId);

				application = new Application(this, appId, appName, applicationRoles);
				loggedInUserApps[currentAppCount] = application;
				++currentAppCount;

				if (this.isCacheEnabled()) {
					try {
						this.getCache().put(ObjectKeyFactory.createApplicationKey(appId), application);
					} catch (final ObjectKeyException e) {
						throw new UserMgmtException(String.format("Creating application key failed: %s", e), e);
					}
				}

			}

		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger2, "Failed to get the applications");
		} finally {
			if (logger == null) {
				logger2.flushToLogger();
			} else {
				logger2.unindent();
			}
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return loggedInUserApps;
	}

	/**
	 * Get the (one) parent group of the group with given name.
	 *
	 * @param logger
	 *            time logger
	 * @param groupName
	 *            group name
	 *
	 * @return name of the parent group, <code>null</code> if none is defined
	 */
	private String queryParentGroup(final TimingLog logger, final String groupName) {
		if (!SqlInjectionGuard.isSafe(groupName)) {
			logger.useErrorLevel();
			logger.addLine("Invalid SQL parameter (group name): '" + groupName + "'");
			throw new UserMgmtException("invalid SQL parameters.");
		}

		Statement stmt = null;
		ResultSet rSet = null;
		String parentName = null;
		try {
			stmt = this.getConnection().createStatement();

			final String groupQuery = SqlQueries.selectParentGroupNames(groupName);
			logger.addLine(groupQuery);
			rSet = stmt.executeQuery(groupQuery);

			if (!rSet.next()) {
				JdbcUtils.closeQuietly(stmt, rSet);
				logger.addLine("No parent group defined");
				return parentName;
			}

			parentName = JdbcUtils.identity(rSet.getString(1));
			logger.addLine("Found parent group: " + parentName);

			// If true return more then 1 group
			if (rSet.next()) {
				JdbcUtils.closeQuietly(stmt, rSet);
				LogHelper.logger.error("Query result: Dataintegrity of table 'UM_Group' is corrupted (multiple group).");
				throw new UserMgmtException("Dataintegrity of table 'UM_Group' is corrupted!");
			}

		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger, "Failed to get the parent group");
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return parentName;
	}

	/**
	 * Get additional info about a user from the user management.
	 *
	 * @param userId
	 *            user id
	 *
	 * @return additional user info
	 */
	public String getUserInfo(final String userId) {
		String result = null;
		Statement stmt = null;
		ResultSet rSet = null;
		final TimingLog logger = new TimingLog("info of the user " + userId);
		try {
			stmt = this.getConnection().createStatement();

			final String usernfoQuery = SqlQueries.selectUserInfo(userId);
			logger.addLine(usernfoQuery);
			rSet = stmt.executeQuery(usernfoQuery);

			if (rSet.next() == false) {
				JdbcUtils.closeQuietly(stmt, rSet);
				logger.addLine("No user (additional) info defined");
				return result;
			}
			result = rSet.getString(1);
			logger.addLine("found " + result);

			// if more then 1 user found
			if (rSet.next()) {
				JdbcUtils.closeQuietly(stmt, rSet);
				LogHelper.logger.error("Query result: Dataintegrity of table 'UM_IMS_USEr' is corrupted (multiple users).");

			}

		} catch (UserMgmtException | SQLException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger, "Failed to get the user info");
		} finally {
			logger.flushToLogger();
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return result;
	}

	/**
	 * Get the project description for a given id.
	 *
	 * @param projectID
	 *            project id
	 *
	 * @return project description
	 *
	 * @throws UserMgmtException
	 */
	public String getProjectDescription(final String projectID) {

		if (!SqlInjectionGuard.isSafe(projectID)) {
			LogHelper.logger.error("invalid SQL parameter: project id: " + projectID);
			throw new UserMgmtException("invalid SQL parameters.");
		}

		Statement stmt = null;
		ResultSet rSet = null;
		String result = null;

		try {
			final String pdQuery = SqlQueries.selectProjectDescription(projectID);
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getProjectDescriptionQuery): " + pdQuery);
			}

			stmt = this.getConnection().createStatement();
			rSet = stmt.executeQuery(pdQuery);

			if (rSet.next() == false) {
				JdbcUtils.closeQuietly(stmt, rSet);
				return null;
			}
			result = JdbcUtils.identity(rSet.getString(1));
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getProjectDescriptionQuery): ProjectDescription = " + result);
			}

			// if more then 1 project found
			if (rSet.next()) {
				JdbcUtils.closeQuietly(stmt, rSet);
				LogHelper.logger.error("Query result: Dataintegrity of table 'UM_Project' is corrupted.");
				throw new UserMgmtException("Dataintegrity of table 'UM_Project' is corrupted!");
			}

		} catch (SQLException | UserMgmtException e) {
			JdbcUtils.logQueryFailure(e);
			throw new UserMgmtException(String.format("Executing SQL statement against datasource failed: %s.", e));
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return result;
	}

	/**
	 * Get the project config location for a given id.
	 *
	 * @param projectID
	 *            project id
	 *
	 * @return project config location
	 *
	 * @throws UserMgmtException
	 */
	public String getProjectConfigLocation(final String projectID) {

		if (!SqlInjectionGuard.isSafe(projectID)) {
			LogHelper.logger.error("invalid SQL parameter: project id: " + projectID);
			throw new UserMgmtException("invalid SQL parameters.");
		}

		Statement stmt = null;
		ResultSet rSet = null;
		String result = null;

		try {
			final String configLocationQuery = SqlQueries.selectProjectConfigLocation(projectID);
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getProjectConfigLocationQuery): " + configLocationQuery);
			}
			stmt = this.getConnection().createStatement();

			rSet = stmt.executeQuery(configLocationQuery);

			if (rSet.next() == false) {
				JdbcUtils.closeQuietly(stmt, rSet);
				return null;
			}

			result = JdbcUtils.identity(rSet.getString(1));
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getProjectConfigLocationQuery): ProjectConfigLocation = " + result);
			}

			// if more then 1 project found
			if (rSet.next()) {
				JdbcUtils.closeQuietly(stmt, rSet);
				LogHelper.logger.error("Query result: Dataintegrity of table 'UM_Project' is corrupted.");
				throw new UserMgmtException("Dataintegrity of table 'UM_Project' is corrupted!");
			}

		} catch (SQLException | UserMgmtException e) {
			JdbcUtils.logQueryFailure(e);
			throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + e.getMessage());
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}

		return result;
	}

	/**
	 * @return the connection
	 */
	private DatabaseConnection getConnection() {
		if (this.connection == null) {
			throw new UserMgmtException(
					"Connection to the user management database is not available. Maybe the application is being restarted.");
		} else {
			return this.connection;
		}
	}

	/**
	 * Get user management project (database) names.
	 *
	 * @return Project (database) names.
	 */
	public String[] getProjectNames() {
		Statement stmt = null;
		ResultSet rSet = null;
		String[] projects = null;

		try {
			final String projectQuery = SqlQueries.selectProjectNames();
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getProjectNames): " + projectQuery);
			}

			stmt = this.getConnection().createStatement();
			rSet = stmt.executeQuery(projectQuery);

			final Vector<String> vValue = newVector(INITIAL_CAPACITY);

			while (rSet.next()) {
				vValue.add(rSet.getString(1));
			}

			final int size = vValue.size();
			projects = new String[size];
			for (int i = 0; i < size; ++i) {
				projects[i] = vValue.get(i);
			}

		} catch (SQLException | UserMgmtException e) {
			JdbcUtils.logQueryFailure(e);
			throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + e.getMessage());
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return projects;
	}

	/**
	 * Get user management project (database) IDs.
	 *
	 * @return Project (database) IDs.
	 */
	public String[] getProjectIds() {
		Statement stmt = null;
		ResultSet rSet = null;
		String[] projects = null;

		try {
			final String projectQuery = SqlQueries.selectProjectIds();
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getProjectIDs): " + projectQuery);
			}

			stmt = this.getConnection().createStatement();
			rSet = stmt.executeQuery(projectQuery);

			final Vector<String> vValue = newVector(INITIAL_CAPACITY);

			while (rSet.next()) {
				final String id = JdbcUtils.identity(rSet.getString(1));
				vValue.add(id);
			}

			final int size = vValue.size();
			projects = new String[size];
			for (int i = 0; i < size; ++i) {
				projects[i] = vValue.get(i);
			}

		} catch (SQLException | UserMgmtException e) {
			JdbcUtils.logQueryFailure(e);
			throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + e.getMessage());
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return projects;
	}

	/**
	 * Get a list of all available user group names the user management can have.
	 *
	 * @return Array of user group names
	 */
	public String[] getGroupNames() {
		Statement stmt = null;
		ResultSet rSet = null;

		String[] result = null;

		try {
			stmt = this.getConnection().createStatement();
			final String groupQuery = SqlQueries.selectGroupNames();
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getGroupNames): " + groupQuery);
			}

			rSet = stmt.executeQuery(groupQuery);

			final Vector<String> vValue = newVector(INITIAL_CAPACITY);

			while (rSet.next()) {
				vValue.add(rSet.getString(1));
			}

			final int size = vValue.size();
			result = new String[size];
			for (int i = 0; i < size; ++i) {
				result[i] = vValue.get(i);
			}

		} catch (SQLException | UserMgmtException e) {
			JdbcUtils.logQueryFailure(e);
			throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + e.getMessage());
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return result;
	}

	/**
	 * Retrieve the names of all user groups related to the project with the
	 * identifier specified.
	 *
	 * @param projectId
	 *            project id
	 *
	 * @return group names
	 */
	public String[] getGroupNamesByProject(final String projectId) {
		Statement stmt = null;
		ResultSet rSet = null;

		String[] result = null;

		try {
			stmt = this.getConnection().createStatement();

			final String groupQuery = SqlQueries.selectGroupNamesByProject(projectId);
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getGroupNames, by projectId): " + groupQuery);
			}

			rSet = stmt.executeQuery(groupQuery);

			final Vector<String> vValue = newVector(INITIAL_CAPACITY);

			while (rSet.next()) {
				vValue.add(rSet.getString(1));
			}

			final int size = vValue.size();
			result = new String[size];
			for (int i = 0; i < size; ++i) {
				result[i] = vValue.get(i);
			}

		} catch (SQLException | UserMgmtException e) {
			JdbcUtils.logQueryFailure(e);
			throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + e.getMessage());
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return result;
	}

	/**
	 * Retrieves a list of group names of a user.
	 *
	 * @param logger
	 *            The logger used. If <code>null</code>, a new logger is used.
	 * @param userID
	 *            User ID to get groups for.
	 * @return List of group names.
	 */
	public List<String> getGroupNamesOfUser(final TimingLog logger, final String userID) {
		final List<String> groupNames = new ArrayList<>();
		final TimingLog logger2;
		if (logger == null) {
			logger2 = new TimingLog("groups of the user " + userID);
		} else {
			logger2 = logger;
			logger2.addLine("groups of the user " + userID);
			logger2.indent();
		}
		Statement stmt = null;
		ResultSet rSet = null;
		try {
			stmt = this.getConnection().createStatement();
			final String groupQuery = SqlQueries.selectGroupNamesByUser(userID);
			logger2.addLine(groupQuery);
			rSet = stmt.executeQuery(groupQuery);

			while (rSet.next()) {
				groupNames.add(rSet.getString(1));
			}
			logger2.addLine("Groups: " + LogHelper.listToString(groupNames));
		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger2, "Failed to get the user groups");
		} finally {
			if (logger == null) {
				logger2.flushToLogger();
			} else {
				logger2.unindent();
			}
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return groupNames;
	}

	/**
	 * Get all available user names the user management has.
	 *
	 * @return Custom-defined user names
	 */
	public String[] getUserNames() {
		Statement stmt = null;
		ResultSet rSet = null;
		String[] userArr = null;

		try {
			stmt = this.getConnection().createStatement();

			final String userQuery = SqlQueries.selectUsernames();
			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getUserNames): " + userQuery);
			}

			rSet = stmt.executeQuery(userQuery);

			final Vector<String> vValue = newVector(INITIAL_CAPACITY);

			while (rSet.next()) {
				vValue.add(rSet.getString(1));
			}

			userArr = new String[vValue.size()];
			vValue.toArray(userArr);

		} catch (SQLException | UserMgmtException e) {
			JdbcUtils.logQueryFailure(e);
			throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + e.getMessage());
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}

		return userArr;
	}

	/**
	 * @param groupNames
	 *            group names
	 * @param userName
	 *            user name
	 *
	 * @return the role based login, <code>null</code> if no group names are given or the login could not be created
	 */
	public UserLoginImpl createUserlessRoleBasedLogin(final List<String> groupNames, final String userName) {

		if (ValueChecks.isEmptyList(groupNames)) {
			LogHelper.logger.error("Invalid parameter (null or empty): groupNames " + LogHelper.listToString(groupNames));
			return null;
		}

		try {
			return new UserlessRoleBasedLogin(this, groupNames, userName);
		} catch (final Exception e) {
			LogHelper.logger.error(String.format("%s", e));
			return null;
		}
	}

	/**
	 * Get the project ids that the list of given groups belongs to.
	 *
	 * @param groupNames
	 *            name of groups
	 *
	 * @return array with the project ids.
	 */
	public String[] getProjectIdsByGroupNames(final List<String> groupNames) {
		Statement stmt = null;
		ResultSet rSet = null;
		String[] projectIDs = null;

		try {

			final String projectQuery = SqlQueries.selectProjectIdsByGroupNames(this.collectAffiliatedGroups(null, groupNames));

			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getProjectIDs): " + projectQuery);
			}

			stmt = this.getConnection().createStatement();
			rSet = stmt.executeQuery(projectQuery);

			final Vector<String> vValue = newVector(INITIAL_CAPACITY);

			while (rSet.next()) {
				final String projectId = JdbcUtils.identity(rSet.getString(1));
				vValue.add(projectId);
			}

			final int size = vValue.size();
			projectIDs = new String[size];
			for (int i = 0; i < size; ++i) {
				projectIDs[i] = vValue.get(i);
			}

		} catch (SQLException | UserMgmtException e) {
			JdbcUtils.logQueryFailure(e);
			throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + e.getMessage());
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		if (LogHelper.logger.isDebugEnabled()) {
			LogHelper.logger.debug("Project IDs found: " + Arrays.toString(projectIDs));
		}
		return projectIDs;
	}

	/**
	 * Get the names of all projects that the list of given groups belongs to.
	 *
	 * @param groupNames
	 *            name of groups
	 *
	 * @return project names
	 */
	public String[] getProjectNamesByGroupNames(final List<String> groupNames) {
		Statement stmt = null;
		ResultSet rSet = null;
		String[] projectNames = null;

		try {
			final String projectQuery = SqlQueries.selectProjectNamesByGroupNames(this.collectAffiliatedGroups(null, groupNames));

			if (LogHelper.logger.isDebugEnabled()) {
				LogHelper.logger.debug("Query (getProjectNames): " + projectQuery);
			}

			stmt = this.getConnection().createStatement();
			rSet = stmt.executeQuery(projectQuery);

			final Vector<String> vValue = newVector(INITIAL_CAPACITY);

			while (rSet.next()) {
				vValue.add(JdbcUtils.identity(rSet.getString(1)));
			}

			final int size = vValue.size();
			projectNames = new String[size];
			for (int i = 0; i < size; ++i) {
				projectNames[i] = vValue.get(i);
			}

		} catch (SQLException | UserMgmtException e) {
			JdbcUtils.logQueryFailure(e);
			throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + e.getMessage());
		} finally {
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		if (LogHelper.logger.isDebugEnabled()) {
			LogHelper.logger.debug("Project names found: " + Arrays.toString(projectNames));
		}
		return projectNames;
	}

	/**
	 * Get the application profile identifiers for a list of given user groups.
	 *
	 * @param userName
	 *            user name
	 * @param projectName
	 *            project name
	 * @param userGroups
	 *            user groups
	 * @param tl
	 *            logger
	 *
	 * @return application profile identifiers, <code>null</code> if none are configured
	 */
	public Map<IUserGroup, String> getApplicationProfiles(final String userName, final String projectName, final UserGroupList userGroups, final TimingLog tl) {

		Map<IUserGroup, String> profileMap = new HashMap<>();
		final TimingLog logger = (tl == null) ? new TimingLog("application profile identifiers") : tl;
		try {
			if (!userGroups.hasNoGroups()) {
				String value = null;
				for (final IUserGroup group : userGroups) {
					value = this.queryApplicationProfileId(tl, group.getId());
					if (value != null) {
						profileMap.put(group, value);
					}
				}
			}

			if (profileMap.isEmpty()) {
				profileMap = null;
				logger.useWarnLevel();
				logger.addLine("No application profiles configured in the user management for the user "
						+ SqlStatementBuilder.quote(userName) + ", project " + SqlStatementBuilder.quote(projectName));
			} else {
				logger.addLine("Application profiles configured");
			}

		} catch (final Exception e) {
			logger.useErrorLevel();
			logger.addLine(String.format("Application-Profiles not set; groups: %s; project: %s. Failure: %s",
					LogHelper.listToString(userGroups.getGroupNames()), SqlStatementBuilder.quote(projectName), e));
			throw new UserMgmtException("Invalid application profile");
		}

		return profileMap;
	}

	/**
	 * Collect all user groups of the user management that are directly or indirectly related with the user group by
	 * following the "ParentGroupID" pointers.
	 *
	 * @param logger
	 *            Logger.
	 * @param groupName
	 *            Name of the group to get parents of.
	 * @return The group followed by its parent groups.
	 */
	private List<String> collectAffiliatedGroups(final TimingLog logger, final String groupName) {
		final List<String> subTree = new ArrayList<>();
		subTree.add(groupName);
		// parent group collection until grand parent group is null
		String parentGroup = this.queryParentGroup(logger, groupName);
		while (parentGroup != null) {
			// test for a cycle in the data structure
			if (!subTree.contains(parentGroup)) {
				subTree.add(parentGroup);
				// take next group identifier
				parentGroup = this.queryParentGroup(logger, parentGroup);
			} else {
				logger.useWarnLevel();
				final StringBuilder msg = new StringBuilder("Circular references in the user group affiliation ");
				final Iterator<String> iter = subTree.iterator();
				iter.next(); // skip the leaf
				while (iter.hasNext()) {
					msg.append("\"").append(iter.next()).append("\" -> ");
				}
				msg.append("\"").append(groupName).append("\"");
				logger.addLine(msg.toString());
				break;
			}
		}
		return subTree;
	}

	/**
	 * Collect all groups that are related to the given groups.
	 *
	 * @param logger
	 *            Time logger, or null.
	 * @param groups
	 *            List of the groups.
	 * @return List of the related sub groups. Doesn't contain duplicates.
	 */
	public List<String> collectAffiliatedGroups(final TimingLog logger, final List<String> groups) {
		// collect all affiliated user management user groups
		final Set<String> completeGroups = new LinkedHashSet<>();
		final TimingLog logger2;
		if (logger == null) {
			logger2 = new TimingLog("affiliates of the groups " + LogHelper.listToString(groups));
		} else {
			logger2 = logger;
			logger2.addLine("affiliates of the groups " + LogHelper.listToString(groups));
			logger2.indent();
		}
		try {
			for (final String group : groups) {
				for (final String affiliate : this.collectAffiliatedGroups(logger2, group)) {
					completeGroups.add(affiliate);
				}
			}
			if (!completeGroups.isEmpty()) {
				final List<String> result = new ArrayList<>(completeGroups);
				logger2.addLine("Found the affiliated user groups " + LogHelper.listToString(result));
				return result;
			} else {
				logger2.useWarnLevel();
				logger2.addLine("No affiliated user groups found");
				return new ArrayList<>();
			}
		} finally {
			if (logger == null) {
				logger2.flushToLogger();
			} else {
				logger2.unindent();
			}
		}
	}

	/**
	 * Get client identificator for specified group.
	 *
	 * @param groupId
	 *            The id of the group to lookup the client id for.
	 * @return Client identificator. Can be null.
	 *
	 * @throws UserMgmtException
	 */
	public String getClientId(final String groupId) {
		return this.getClientId(null, groupId);
	}

	/**
	 * Get client identificator for specified group.
	 *
	 * @param logger
	 *            Logger to write log to.
	 * @param groupId
	 *            The id of the group to lookup the client id for.
	 * @return Client identificator. Can be null.
	 *
	 * @throws UserMgmtException
	 */
	public String getClientId(final TimingLog logger, final String groupId) {
		final GroupClientIdQuery query = new GroupClientIdQuery(this.getConnection(), groupId, logger);

		return query.findClientId();
	}

	/**
	 * Get identifier of the service having the given name.
	 *
	 * @param serviceName
	 *            The name of the service.
	 * @return The id of the service in the database or null, if no service can be found for the name.
	 */
	public String getServiceId(final String serviceName) {
		return this.queryServiceId(null, serviceName);
	}

	/**
	 * Get identifier of the service having the given name.
	 *
	 * @param logger
	 *            Time logger or <code>null</code>.
	 * @param serviceName
	 *            The name of the service.
	 * @return The id of the service in the database or null, if no service can be found for the name.
	 */
	public String queryServiceId(final TimingLog logger, final String serviceName) {
		Statement stmt = null;
		ResultSet rSet = null;
		String result = null;
		final TimingLog logger2;
		if (logger == null) {
			logger2 = new TimingLog("id of the service named " + serviceName);
		} else {
			logger2 = logger;
			logger2.addLine("id of the service named " + serviceName);
			logger2.indent();
		}
		try {
			stmt = this.getConnection().createStatement();
			final String queryServiceQry = SqlQueries.selectServiceIdByName(serviceName);
			logger2.addLine(queryServiceQry);
			rSet = stmt.executeQuery(queryServiceQry);

			if (rSet.next() == false) {
				logger2.addLine("No service defined");
				JdbcUtils.closeQuietly(stmt, rSet);
				return null;
			}

			result = rSet.getString(1);
			logger2.addLine("Service id " + result);

			// more than one service found
			if (rSet.next()) {
				JdbcUtils.closeQuietly(stmt, rSet);
				LogHelper.logger.error("Query result: Dataintegrity of table 'UM_SERVICE' is corrupted");
				throw new UserMgmtException("Dataintegrity of table 'UM_SERVICE' is corrupted!");
			}

		} catch (SQLException | UserMgmtException e) {
			throw JdbcUtils.wrapQueryFailure(e, logger2, "Failed to get the servive id");
		} finally {
			if (logger == null) {
				logger2.flushToLogger();
			} else {
				logger2.unindent();
			}
			JdbcUtils.closeQuietly(stmt, rSet);
		}
		return result;
	}

	/**
	 * Get restrictions on templates.
	 *
	 * @param groupId
	 *            The identifier of the group to get restrictions for.
	 * @param serviceId
	 *            The identifier of the service to get restrictions on.
	 *
	 * @return Restrictions on templates for the in the service and group of the user.
	 *         Maps from a template (key) to a boolean that is true for allowed.
	 */
	public Map<IGeoTemplate, Boolean> getTemplateRestrictions(final String groupId, final String serviceId) {
		return new TemplateRestrictionQuery(this, groupId, serviceId)
				.fetchRestrictions();
	}

	/**
	 * Get a list of tables the user is allowed to see or edit data in.
	 *
	 * @param fileName
	 *            File name of the data source the tables belong to.
	 * @param groupId
	 *            Identifier of the user group to get the tables for.
	 *
	 * @return List of available tables with rights.
	 */
	public GeoTableList getGeoTableList(final String fileName, final String groupId) {
		return new GeoTableList(groupId, new TablePermissionQuery(this,
				fileName, groupId)
				.fetchPermissions());
	}

	/**
	 * Get the filters used as data limitation for tables.
	 *
	 * @param filterIds
	 *            List of filter identifiers.
	 *
	 * @return Filters with given identifiers.
	 */
	public List<QueryFilter> getTableFilters(final List<String> filterIds) {
		return new TableFilterQuery(this, filterIds)
				.fetchFilters();
	}

	/**
	 * Get the user specific properties.
	 *
	 * @param userId
	 *            The identifier of the user to get properties for.
	 *
	 * @return All user properties (i.e. its values) of the user.
	 */
	public Map<EUserProperty, String> getUserProperties(final String userId) {
		final Version version = new Version(this.getUserManagement().getDbVersion());
		// the query depends on the version of the database
		if (version.compareVersions(ObjectFactoryDB.VERSION_10_230) == 0) {
			return new UserPropertiesWithLoginQuery(this, userId)
					.fetchProperties();
		} else if (version.compareVersions(ObjectFactoryDB.VERSION_10_230_0_1) > 0) {
			return new UserPropertiesWithMobileQuery(this, userId)
					.fetchProperties();
		} else {
			return new UserPropertiesQuery(this, userId)
					.fetchProperties();
		}
	}

	/**
	 * Get all meta properties of the group user.
	 *
	 * @param groupId
	 *            Identifier of the group user.
	 * @param logger
	 *            Time logger or <code>null</code>.
	 *
	 * @return Meta properties of the group.
	 */
	public Map<EGroupProperty, String> getGroupProperties(final String groupId, final TimingLog logger) {
		return new GroupPropertiesQuery(this, groupId, logger)
				.getProperties();
	}

	/**
	 * Get all meta properties of the group user.
	 *
	 * @param groupId
	 *            Identifier of the group user.
	 *
	 * @return Meta properties of the group.
	 */
	public Map<EGroupProperty, String> getGroupProperties(final String groupId) {
		return new GroupPropertiesQuery(this, groupId, null)
				.getProperties();
	}

	/**
	 * Get all groups the user with the given identifier is assigned to.
	 *
	 * @param user
	 *            The ID of the user.
	 *
	 * @return groups of the user
	 */
	public IUserGroup[] getGroupsOfUser(final String user) {
		return new GroupsOfUserQuery(this)
				.getGroupsOfUser(user);
	}

	/**
	 * Get the list of layer filters for a service and a layer.
	 *
	 * @param serviceName
	 *            name of the service
	 * @param layerIndex
	 *            the index of the layer in the service.
	 *
	 * @return the list of filters of the service for the layer
	 */
	public String[] getLayerFilters(final String serviceName, final String layerIndex) {
		return new LayerFilterQuery(this, serviceName, layerIndex)
				.fetchFilters();
	}

	/**
	 * Get the list of attributive filters.
	 *
	 * @return the list of filters of the services
	 */
	public List<IGeoQueryFilterWithServiceAndLayer> getAttributiveFilters() {
		return new AttributiveFilterQuery(this)
				.fetchFilters();
	}

	/**
	 * Get the list of service filters for a given service and a user.
	 *
	 * @param serviceId
	 *            identifier of the service
	 * @param groupIds
	 *            the IDs of the user groups.
	 *
	 * @return List of available filters
	 */
	public List<QueryFilter> getServiceFilters(final String serviceId, final List<String> groupIds) {
		return new ServiceFilterQuery(this, serviceId, groupIds)
				.fetchFilters();
	}

	@Override
	public String toString() {
		return "ObjectFactoryDB [" + (this.connection != null ? "conn=" + this.connection : "") + "]";
	}

}
