package at.co.rensator.usermgmt.data.factory;

import at.co.rensator.usermgmt.util.ValueChecks;
import at.co.rensator.usermgmt.util.ValueUtils;
import at.co.rensator.usermgmt.data.model.EFieldAppAccessFlag;
import at.co.rensator.usermgmt.data.model.EFieldAppApplication;
import at.co.rensator.usermgmt.data.model.EFieldAppProfile;
import at.co.rensator.usermgmt.data.model.EFieldAppProfileRole;
import at.co.rensator.usermgmt.data.model.EFieldAppRole;
import at.co.rensator.usermgmt.data.model.EFieldAppRoleAccessFlag;
import at.co.rensator.usermgmt.data.model.EFieldFilter;
import at.co.rensator.usermgmt.data.model.EFieldGroup;
import at.co.rensator.usermgmt.data.model.EFieldGroupProject;
import at.co.rensator.usermgmt.data.model.EFieldGroupUser;
import at.co.rensator.usermgmt.data.model.EFieldImsUser;
import at.co.rensator.usermgmt.data.model.EFieldPrintProfile;
import at.co.rensator.usermgmt.data.model.EFieldProject;
import at.co.rensator.usermgmt.data.model.EFieldProjectConfig;
import at.co.rensator.usermgmt.data.model.EFieldProperty;
import at.co.rensator.usermgmt.data.model.EFieldService;
import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;

import java.util.List;

/**
 * This class creates the SQL statements for the database-access. Consumers of this class should
 * NEVER try to instantiate it. All methods are static so they can be easily accessed by using the
 * qualified name.
 */
public class SqlQueries {

    private SqlQueries() {
    }

    public static String selectPasswordById(String userId) {
        return SqlStatementBuilder.a()
                .a(EFieldImsUser.PWD)
                .a(EFieldImsUser.ID, userId)
                .toString();
    }

    protected static String selectPasswordTimestampsById(String userId) {
        return SqlStatementBuilder.a()
                .a(EFieldImsUser.PWD_TIMESTAMP).a(EFieldImsUser.PWD_TIMESTAMP_TO)
                .a(EFieldImsUser.ID, userId)
                .toString();
    }

    protected static String selectPasswordAndGtcTimestampsById(String userId) {
        return SqlStatementBuilder.a()
                .a(EFieldImsUser.PWD_TIMESTAMP).a(EFieldImsUser.PWD_TIMESTAMP_TO).a(EFieldImsUser.GTC_TIMESTAMP)
                .a(EFieldImsUser.ID, userId)
                .toString();
    }

    protected static String selectUsernameById(String userId) {
        return SqlStatementBuilder.a()
                .a(EFieldImsUser.USERNAME)
                .a(EFieldImsUser.ID, userId)
                .toString();
    }

    public static String selectPasswordSaltById(String userId) {
        return SqlStatementBuilder.a()
                .a(EFieldImsUser.PWDSALT)
                .a(EFieldImsUser.ID, userId)
                .toString();
    }

    protected static String selectParentGroupIdByGroupAndProject(String projectId, String groupId) {
        return SqlStatementBuilder.a()
                .a(EFieldGroup.PARENT_ID)
                .a(EFieldGroup.ID, groupId)
                .a(EFieldGroup.PARENT_ID, EFieldGroupProject.GROUP_ID)
                .a(EFieldGroupProject.PROJECT_ID, projectId)
                .toString();
    }

    protected static String selectParentGroupNames(String groupName) {
        return "SELECT NAME FROM UM_GROUP WHERE ID IN (SELECT PARENT_ID FROM UM_GROUP WHERE NAME = "
                + SqlStatementBuilder.a(groupName) + ")";
    }

    protected static String selectGroupNameById(String groupId) {
        return SqlStatementBuilder.a()
                .a(EFieldGroup.NAME)
                .a(EFieldGroup.ID, groupId)
                .toString();
    }

    protected static String selectProjectIdByName(String projectName) {
        return SqlStatementBuilder.a()
                .a(EFieldProject.ID)
                .a(EFieldProject.NAME, projectName)
                .toString();
    }

    protected static String selectProjectNameById(String projectId) {
        return SqlStatementBuilder.a()
                .a(EFieldProject.NAME)
                .a(EFieldProject.ID, projectId)
                .toString();
    }

    protected static String selectProjectIds() {
        return SqlStatementBuilder.a()
                .a(EFieldProject.ID)
                .toString();
    }

    protected static String selectProjectNames() {
        return SqlStatementBuilder.a()
                .a(EFieldProject.NAME)
                .toString();
    }

    protected static String selectGroupNames() {
        return SqlStatementBuilder.a()
                .a(EFieldGroup.NAME)
                .toString();
    }

    protected static String selectGroupNamesByProject(String projectId) {
        return SqlStatementBuilder.a()
                .a(EFieldGroup.NAME)
                .a(EFieldGroup.ID, EFieldGroupProject.GROUP_ID)
                .a(EFieldGroupProject.PROJECT_ID, projectId)
                .toString();
    }

    protected static String selectGroupNamesByUser(String userId) {
        return SqlStatementBuilder.a()
                .a(EFieldGroup.NAME)
                .a(EFieldGroup.ID, EFieldGroupUser.GROUP_ID)
                .a(EFieldGroupUser.USER_ID, userId)
                .toString();
    }

    protected static String selectUsernames() {
        return SqlStatementBuilder.a()
                .a(EFieldImsUser.USERNAME)
                .toString();
    }

    public static String selectProjectConfigs(String projectId, String groupId) {
        return SqlStatementBuilder.a()
                .a(EFieldProjectConfig.PRINTPROFILE_ID)
                .a(EFieldProjectConfig.SPATIALFILTER_ID)
                .a(EFieldProjectConfig.INITSPATIALFILTER_ID)
                .a(EFieldProjectConfig.MAPVIEW_ID)
                .a(EFieldProjectConfig.PROJECT_ID, projectId)
                .a(EFieldProjectConfig.GROUP_ID, groupId)
                .toString();
    }

    protected static String selectFilterById(String filterId) {
        return SqlStatementBuilder.a()
                .a(EFieldFilter.ID)
                .a(EFieldFilter.NAME)
                .a(EFieldFilter.FILTERTYPE)
                .a(EFieldFilter.WHEREFILTER)
                .a(EFieldFilter.MINX)
                .a(EFieldFilter.MINY)
                .a(EFieldFilter.MAXX)
                .a(EFieldFilter.MAXY)
                .a(EFieldFilter.ID, filterId)
                .toString();
    }

    public static String selectPrintProfileProperties(String printProfileId) {
        return SqlStatementBuilder.a()
                .a(EFieldPrintProfile.ID)
                .a(EFieldPrintProfile.NAME)
                .a(EFieldProperty.PROPERTY_KEY)
                .a(EFieldProperty.PROPERTY_VALUE)
                .a(EFieldPrintProfile.ID, printProfileId)
                .a(EFieldProperty.PRINTPROFILE_ID, printProfileId)
                .toString();
    }

    public static String selectPrintProfileById(String printProfileId) {
        return SqlStatementBuilder.a()
                .a(EFieldPrintProfile.ID)
                .a(EFieldPrintProfile.NAME)
                .a(EFieldPrintProfile.ID, printProfileId)
                .toString();
    }

    protected static String selectGroupAppProfileId(String groupId) {
        return SqlStatementBuilder.a()
                .a(EFieldGroup.APP_PROFILE_ID)
                .a(EFieldGroup.ID, groupId)
                .toString();
    }

    protected static String selectAppProfileNameById(String profileId) {
        return SqlStatementBuilder.a()
                .a(EFieldAppProfile.NAME)
                .a(EFieldAppProfile.ID, profileId)
                .toString();
    }

    protected static String selectAppsByProfile(String profileId) {
        return SqlStatementBuilder.a()
                .a(EFieldAppApplication.ID)
                .a(EFieldAppApplication.ID, EFieldAppRole.APP_ID)
                .a(EFieldAppRole.ID, EFieldAppProfileRole.ROLE_ID)
                .a(EFieldAppProfileRole.PROFILE_ID, profileId)
                .toString();
    }

    protected static String selectRoleIdsByProfile(String profileId) {
        return SqlStatementBuilder.b()
                .a(EFieldAppProfileRole.ROLE_ID)
                .a(EFieldAppProfileRole.PROFILE_ID, profileId)
                .toString();
    }

    protected static String selectRoleIdsByApp(String appId) {
        return SqlStatementBuilder.a()
                .a(EFieldAppRole.ID)
                .a(EFieldAppRole.APP_ID, appId)
                .toString();
    }

    protected static String selectAccessFlagsById(String accessFlagId) {
        return SqlStatementBuilder.a()
                .a(EFieldAppAccessFlag.NAME)
                .a(EFieldAppAccessFlag.DESCRIPTION)
                .a(EFieldAppAccessFlag.APP_ID)
                .a(EFieldAppAccessFlag.ID, accessFlagId)
                .toString();
    }

    protected static String selectAccessFlagsByApp(String appId) {
        return SqlStatementBuilder.a()
                .a(EFieldAppAccessFlag.ID)
                .a(EFieldAppAccessFlag.NAME)
                .a(EFieldAppAccessFlag.DESCRIPTION)
                .a(EFieldAppAccessFlag.APP_ID, appId)
                .toString();
    }

    protected static String selectAccessFlagsByRole(String roleId) {
        return SqlStatementBuilder.a()
                .a(EFieldAppAccessFlag.ID)
                .a(EFieldAppAccessFlag.NAME)
                .a(EFieldAppAccessFlag.DESCRIPTION)
                .a(EFieldAppRoleAccessFlag.ROLE_ID, roleId)
                .a(EFieldAppRoleAccessFlag.ACCESSFLAG_ID, EFieldAppAccessFlag.ID)
                .toString();
    }

    protected static String selectRolesByIds(List<String> rolesIds) {
        if (ValueChecks.isEmptyList(rolesIds)) {
            return "";
        }
        return SqlStatementBuilder.a()
                .a(EFieldAppRole.ID)
                .a(EFieldAppRole.NAME)
                .a(EFieldAppRole.APP_ID)
                .a(EFieldAppRole.ID, rolesIds)
                .toString();
    }

    protected static String selectApplicationsByIds(List<String> applicationIds) {
        if (ValueChecks.isEmptyList(applicationIds)) {
            return "";
        }
        return SqlStatementBuilder.a()
                .a(EFieldAppApplication.ID)
                .a(EFieldAppApplication.NAME)
                .a(EFieldAppApplication.ID, applicationIds)
                .toString();
    }

    /**
     * Creates the sql-statement for updating a password and timestamp of the provided user.
     *
     * @param userId   ID of the user to be updated.
     * @param password The password value to store.
     * @return sql-statement for execution
     */
    public static String updatePasswordStatement(String userId, String password) {
        if (password != null && password.length() > 0) {
            return SqlStatementBuilder.c()
                    .c(EFieldImsUser.PWD, password)
                    .a(EFieldImsUser.PWD_TIMESTAMP, ValueUtils.currentEpochSeconds())
                    .a(EFieldImsUser.ID, userId)
                    .toString();
        }
        return SqlStatementBuilder.c()
                .a(EFieldImsUser.PWD)
                .a(EFieldImsUser.PWD_TIMESTAMP, ValueUtils.currentEpochSeconds())
                .a(EFieldImsUser.ID, userId)
                .toString();
    }

    public static String updateGtcTimestamp(String userId, Long timestamp) {
        if (timestamp == null) {
            return SqlStatementBuilder.c()
                    .a(EFieldImsUser.GTC_TIMESTAMP)
                    .a(EFieldImsUser.ID, userId)
                    .toString();
        }
        return SqlStatementBuilder.c()
                .a(EFieldImsUser.GTC_TIMESTAMP, timestamp.longValue())
                .a(EFieldImsUser.ID, userId)
                .toString();
    }

    public static String updatePassword(String userId, String password) {
        if (password != null && password.length() > 0) {
            return SqlStatementBuilder.c()
                    .c(EFieldImsUser.PWD, password)
                    .a(EFieldImsUser.ID, userId)
                    .toString();
        }
        return SqlStatementBuilder.c()
                .a(EFieldImsUser.PWD)
                .a(EFieldImsUser.ID, userId)
                .toString();
    }

    protected static String selectUserInfo(String userId) {
        return SqlStatementBuilder.a()
                .a(EFieldImsUser.INFO)
                .a(EFieldImsUser.ID, userId)
                .toString();
    }

    protected static String selectProjectDescription(String projectId) {
        return SqlStatementBuilder.a()
                .a(EFieldProject.DESCRIPTION)
                .a(EFieldProject.ID, projectId)
                .toString();
    }

    protected static String selectProjectConfigLocation(String projectId) {
        return SqlStatementBuilder.a()
                .a(EFieldProject.PROJECTCONFIGLOCATION)
                .a(EFieldProject.ID, projectId)
                .toString();
    }

    /**
     * Creates the sql-statement for querying the ids of all projects belonging to a group.
     *
     * @param groupNames The groups to provide the projects
     * @return sql-query for execution
     */
    protected static String selectProjectIdsByGroupNames(List<String> groupNames) {
        if (ValueChecks.isEmptyList(groupNames)) {
            return "";
        }
        return SqlStatementBuilder.b()
                .a(EFieldGroupProject.PROJECT_ID)
                .a(EFieldGroupProject.GROUP_ID, EFieldGroup.ID)
                .a(EFieldGroup.NAME, groupNames)
                .toString();
    }

    /**
     * Creates the sql-statement for querying the names of all projects belonging to a group.
     *
     * @param groupNames The groups to provide the projects
     * @return sql-query for execution
     */
    protected static String selectProjectNamesByGroupNames(List<String> groupNames) {
        if (ValueChecks.isEmptyList(groupNames)) {
            return "";
        }
        return SqlStatementBuilder.b()
                .a(EFieldProject.NAME)
                .a(EFieldProject.ID, EFieldGroupProject.PROJECT_ID)
                .a(EFieldGroupProject.GROUP_ID, EFieldGroup.ID)
                .a(EFieldGroup.NAME, groupNames)
                .toString();
    }

    /**
     * Creates the sql-statement for querying the ids of all groups belonging to a specified project.
     * Additionally the names of the given groups are compared.
     *
     * @param projectId  The id of the project which provides the groups.
     * @param groupNames The names of the groups in question.
     * @return sql-query for execution
     */
    public static String selectGroupIdsByProjectAndNames(String projectId, List<String> groupNames) {
        if (ValueChecks.isEmptyList(groupNames)) {
            return "";
        }
        return SqlStatementBuilder.a()
                .a(EFieldGroupProject.GROUP_ID)
                .a(EFieldGroupProject.PROJECT_ID, projectId)
                .a(EFieldGroupProject.GROUP_ID, EFieldGroup.ID)
                .a(EFieldGroup.NAME, groupNames)
                .toString();
    }

    /**
     * Creates the sql-statement for querying the ids of all groups belonging to a specified name.
     *
     * @param groupNames The names of the groups in question.
     * @return sql-query for execution
     */
    public static String selectGroupIdsByNames(List<String> groupNames) {
        if (ValueChecks.isEmptyList(groupNames)) {
            return "";
        }
        return SqlStatementBuilder.a()
                .a(EFieldGroup.ID)
                .a(EFieldGroup.NAME, groupNames)
                .toString();
    }

    /**
     * Creates the sql-statement for querying the client id belonging to a group.
     *
     * @param groupId The id of the group.
     * @return sql-query for execution
     */
    protected static String selectClientIdByGroupId(String groupId) {
        return SqlStatementBuilder.a()
                .a(EFieldGroup.CLIENT_ID)
                .a(EFieldGroup.ID, groupId)
                .toString();
    }

    /**
     * Creates the sql-statement for querying the service id belonging to a service.
     *
     * @param name The name of the service to provide the id.
     * @return sql-query for execution
     */
    protected static String selectServiceIdByName(String name) {
        return SqlStatementBuilder.a()
                .a(EFieldService.ID)
                .a(EFieldService.NAME, name)
                .toString();
    }

    /**
     * Creates the sql-statement for querying the user id belonging to a username password combination.
     *
     * @param username The user to provide the id.
     * @param password The password for checking
     * @return sql-query for execution
     */
    protected static String selectUserByCredentials(String username, String password) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(EFieldImsUser.ID).append(", ");
        sql.append(EFieldImsUser.USERNAME).append(" FROM ");
        sql.append(ETable.UM_IMS_USER).append(" WHERE ");
        if (password != null && password.length() > 0) {
            sql.append("LOWER(").append(EFieldImsUser.PWD).append(") = ");
            sql.append(SqlStatementBuilder.a(password.toLowerCase()));
        } else {
            sql.append(EFieldImsUser.PWD).append(" IS NULL");
        }
        sql.append(" AND LOWER(").append(EFieldImsUser.USERNAME).append(")");
        sql.append(" = ").append(SqlStatementBuilder.a(username.toLowerCase()));
        return sql.toString();
    }

    /**
     * Creates the sql-statement for querying the user id belonging to a username (case-insensitive).
     *
     * @param username The user to provide the id.
     * @return sql-query for execution
     */
    protected static String selectUserByUsernameLower(String username) {
        return "SELECT " + EFieldImsUser.ID + ", " + EFieldImsUser.USERNAME +
               " FROM " + ETable.UM_IMS_USER +
               " WHERE LOWER(" + EFieldImsUser.USERNAME + ")" +
               " = " + SqlStatementBuilder.a(username.toLowerCase());
    }

    /**
     * Creates the sql-statement for querying the password salt belonging to a username (case-insensitive).
     *
     * @param username The user to provide the salt.
     * @return sql-query for execution
     */
    protected static String selectPasswordSaltByUsername(String username) {
        return "SELECT " + EFieldImsUser.PWDSALT +
               " FROM " + ETable.UM_IMS_USER +
               " WHERE LOWER(" + EFieldImsUser.USERNAME + ")" +
               " = " + SqlStatementBuilder.a(username.toLowerCase());
    }

    /**
     * Creates the sql-statement for querying the user state.
     *
     * @param userId the user id.
     * @return sql-query for execution
     */
    public static String selectUserStatusById(String userId) {
        return SqlStatementBuilder.a()
                .a(EFieldImsUser.USER_STATUS)
                .a(EFieldImsUser.ID, userId)
                .a(EFieldImsUser.SELFREGISTRATION, true)
                .toString();
    }
}
