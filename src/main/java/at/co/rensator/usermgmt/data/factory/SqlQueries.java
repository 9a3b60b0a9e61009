/*
 * Builds the SQL text used by the user management code as plain strings; nothing here touches a
 * connection. Most methods chain SqlStatementBuilder calls: select, selectDistinct or update, then
 * selectField, whereEquals or whereIn, finishing with toString. A few concatenate SQL by hand and
 * pass literal values through SqlStatementBuilder.quote. Fields of several tables can appear in
 * one chain, and a whereEquals between two fields links their rows. The list-taking methods return
 * an empty string for an empty list, so callers must check the result before executing it.
 */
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

    /**
     * The private constructor keeps the class static-only; only code inside this class could
     * create an instance.
     */
    private SqlQueries() {
    }

    /**
     * Returns a single PWD column for the user row whose ID equals userId.
     */
    public static String selectPasswordById(String userId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldImsUser.PWD)
                .whereEquals(EFieldImsUser.ID, userId)
                .toString();
    }

    /**
     * Columns come back in the order PWD_TIMESTAMP, PWD_TIMESTAMP_TO, so callers reading by column
     * index depend on this order.
     */
    protected static String selectPasswordTimestampsById(String userId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldImsUser.PWD_TIMESTAMP).selectField(EFieldImsUser.PWD_TIMESTAMP_TO)
                .whereEquals(EFieldImsUser.ID, userId)
                .toString();
    }

    /**
     * Same as the timestamp query above with GTC_TIMESTAMP appended as the third column.
     */
    protected static String selectPasswordAndGtcTimestampsById(String userId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldImsUser.PWD_TIMESTAMP).selectField(EFieldImsUser.PWD_TIMESTAMP_TO).selectField(EFieldImsUser.GTC_TIMESTAMP)
                .whereEquals(EFieldImsUser.ID, userId)
                .toString();
    }

    protected static String selectUsernameById(String userId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldImsUser.USERNAME)
                .whereEquals(EFieldImsUser.ID, userId)
                .toString();
    }

    /**
     * Reads the salt by user id; selectPasswordSaltByUsername reads the same column by
     * case-insensitive username.
     */
    public static String selectPasswordSaltById(String userId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldImsUser.PWDSALT)
                .whereEquals(EFieldImsUser.ID, userId)
                .toString();
    }

    /**
     * Returns the parent id of groupId only when that parent is linked to projectId: the parent id
     * must equal a group-project link's GROUP_ID, and that link's PROJECT_ID must equal projectId.
     * Note the parameter order, project first and group second.
     */
    protected static String selectParentGroupIdByGroupAndProject(String projectId, String groupId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldGroup.PARENT_ID)
                .whereEquals(EFieldGroup.ID, groupId)
                .whereEquals(EFieldGroup.PARENT_ID, EFieldGroupProject.GROUP_ID)
                .whereEquals(EFieldGroupProject.PROJECT_ID, projectId)
                .toString();
    }

    /**
     * Written by hand as a subquery. The inner select finds the PARENT_ID of every group named
     * groupName, and the outer select returns the names of those parents. Several groups sharing
     * the name therefore yield all of their parents' names.
     */
    protected static String selectParentGroupNames(String groupName) {
        return "SELECT NAME FROM UM_GROUP WHERE ID IN (SELECT PARENT_ID FROM UM_GROUP WHERE NAME = "
                + SqlStatementBuilder.quote(groupName) + ")";
    }

    protected static String selectGroupNameById(String groupId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldGroup.NAME)
                .whereEquals(EFieldGroup.ID, groupId)
                .toString();
    }

    protected static String selectProjectIdByName(String projectName) {
        return SqlStatementBuilder.select()
                .selectField(EFieldProject.ID)
                .whereEquals(EFieldProject.NAME, projectName)
                .toString();
    }

    protected static String selectProjectNameById(String projectId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldProject.NAME)
                .whereEquals(EFieldProject.ID, projectId)
                .toString();
    }

    /**
     * Has no where condition, so every project id is returned; the same holds for the name lists
     * below.
     */
    protected static String selectProjectIds() {
        return SqlStatementBuilder.select()
                .selectField(EFieldProject.ID)
                .toString();
    }

    protected static String selectProjectNames() {
        return SqlStatementBuilder.select()
                .selectField(EFieldProject.NAME)
                .toString();
    }

    protected static String selectGroupNames() {
        return SqlStatementBuilder.select()
                .selectField(EFieldGroup.NAME)
                .toString();
    }

    /**
     * Links each group to the group-project rows by id and keeps those whose PROJECT_ID equals
     * projectId, returning the group names.
     */
    protected static String selectGroupNamesByProject(String projectId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldGroup.NAME)
                .whereEquals(EFieldGroup.ID, EFieldGroupProject.GROUP_ID)
                .whereEquals(EFieldGroupProject.PROJECT_ID, projectId)
                .toString();
    }

    /**
     * Same pattern as the project variant but through the group-user link, giving the names of the
     * groups userId belongs to.
     */
    protected static String selectGroupNamesByUser(String userId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldGroup.NAME)
                .whereEquals(EFieldGroup.ID, EFieldGroupUser.GROUP_ID)
                .whereEquals(EFieldGroupUser.USER_ID, userId)
                .toString();
    }

    protected static String selectUsernames() {
        return SqlStatementBuilder.select()
                .selectField(EFieldImsUser.USERNAME)
                .toString();
    }

    /**
     * Selects the four config ids for one project and group pair, in the order print profile,
     * spatial filter, initial spatial filter, map view.
     */
    public static String selectProjectConfigs(String projectId, String groupId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldProjectConfig.PRINTPROFILE_ID)
                .selectField(EFieldProjectConfig.SPATIALFILTER_ID)
                .selectField(EFieldProjectConfig.INITSPATIALFILTER_ID)
                .selectField(EFieldProjectConfig.MAPVIEW_ID)
                .whereEquals(EFieldProjectConfig.PROJECT_ID, projectId)
                .whereEquals(EFieldProjectConfig.GROUP_ID, groupId)
                .toString();
    }

    /**
     * Returns the filter's id, name, type and where filter followed by the bounding box columns
     * MINX, MINY, MAXX, MAXY.
     */
    protected static String selectFilterById(String filterId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldFilter.ID)
                .selectField(EFieldFilter.NAME)
                .selectField(EFieldFilter.FILTERTYPE)
                .selectField(EFieldFilter.WHEREFILTER)
                .selectField(EFieldFilter.MINX)
                .selectField(EFieldFilter.MINY)
                .selectField(EFieldFilter.MAXX)
                .selectField(EFieldFilter.MAXY)
                .whereEquals(EFieldFilter.ID, filterId)
                .toString();
    }

    /**
     * Combines the print profile row with its property rows; each result row repeats the profile
     * id and name next to one key and value. Both conditions compare against the same
     * printProfileId.
     */
    public static String selectPrintProfileProperties(String printProfileId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldPrintProfile.ID)
                .selectField(EFieldPrintProfile.NAME)
                .selectField(EFieldProperty.PROPERTY_KEY)
                .selectField(EFieldProperty.PROPERTY_VALUE)
                .whereEquals(EFieldPrintProfile.ID, printProfileId)
                .whereEquals(EFieldProperty.PRINTPROFILE_ID, printProfileId)
                .toString();
    }

    public static String selectPrintProfileById(String printProfileId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldPrintProfile.ID)
                .selectField(EFieldPrintProfile.NAME)
                .whereEquals(EFieldPrintProfile.ID, printProfileId)
                .toString();
    }

    protected static String selectGroupAppProfileId(String groupId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldGroup.APP_PROFILE_ID)
                .whereEquals(EFieldGroup.ID, groupId)
                .toString();
    }

    /**
     * Resolves a profile id, such as the one from selectGroupAppProfileId, to its name.
     */
    protected static String selectAppProfileNameById(String profileId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldAppProfile.NAME)
                .whereEquals(EFieldAppProfile.ID, profileId)
                .toString();
    }

    /**
     * Walks from the profile to applications through two links: the profile-role row gives the
     * role, and the role's APP_ID gives the application. As a plain select, an application reached
     * through several roles appears once per role.
     */
    protected static String selectAppsByProfile(String profileId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldAppApplication.ID)
                .whereEquals(EFieldAppApplication.ID, EFieldAppRole.APP_ID)
                .whereEquals(EFieldAppRole.ID, EFieldAppProfileRole.ROLE_ID)
                .whereEquals(EFieldAppProfileRole.PROFILE_ID, profileId)
                .toString();
    }

    /**
     * selectDistinct collapses duplicate profile-role rows, so each role id appears only once.
     */
    protected static String selectRoleIdsByProfile(String profileId) {
        return SqlStatementBuilder.selectDistinct()
                .selectField(EFieldAppProfileRole.ROLE_ID)
                .whereEquals(EFieldAppProfileRole.PROFILE_ID, profileId)
                .toString();
    }

    protected static String selectRoleIdsByApp(String appId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldAppRole.ID)
                .whereEquals(EFieldAppRole.APP_ID, appId)
                .toString();
    }

    /**
     * Returns name, description and owning application id of a single access flag.
     */
    protected static String selectAccessFlagsById(String accessFlagId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldAppAccessFlag.NAME)
                .selectField(EFieldAppAccessFlag.DESCRIPTION)
                .selectField(EFieldAppAccessFlag.APP_ID)
                .whereEquals(EFieldAppAccessFlag.ID, accessFlagId)
                .toString();
    }

    protected static String selectAccessFlagsByApp(String appId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldAppAccessFlag.ID)
                .selectField(EFieldAppAccessFlag.NAME)
                .selectField(EFieldAppAccessFlag.DESCRIPTION)
                .whereEquals(EFieldAppAccessFlag.APP_ID, appId)
                .toString();
    }

    /**
     * Goes through the role-access-flag link: rows with ROLE_ID equal to roleId select the flags
     * whose ID matches their ACCESSFLAG_ID.
     */
    protected static String selectAccessFlagsByRole(String roleId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldAppAccessFlag.ID)
                .selectField(EFieldAppAccessFlag.NAME)
                .selectField(EFieldAppAccessFlag.DESCRIPTION)
                .whereEquals(EFieldAppRoleAccessFlag.ROLE_ID, roleId)
                .whereEquals(EFieldAppRoleAccessFlag.ACCESSFLAG_ID, EFieldAppAccessFlag.ID)
                .toString();
    }

    /**
     * An empty list yields an empty string rather than an IN clause with no values. For example, a
     * list holding "r1" and "r2" produces a condition that ID is one of those two values.
     */
    protected static String selectRolesByIds(List<String> rolesIds) {
        if (ValueChecks.isEmptyList(rolesIds)) {
            return "";
        }
        return SqlStatementBuilder.select()
                .selectField(EFieldAppRole.ID)
                .selectField(EFieldAppRole.NAME)
                .selectField(EFieldAppRole.APP_ID)
                .whereIn(EFieldAppRole.ID, rolesIds)
                .toString();
    }

    /**
     * Follows the same empty-list rule as selectRolesByIds.
     */
    protected static String selectApplicationsByIds(List<String> applicationIds) {
        if (ValueChecks.isEmptyList(applicationIds)) {
            return "";
        }
        return SqlStatementBuilder.select()
                .selectField(EFieldAppApplication.ID)
                .selectField(EFieldAppApplication.NAME)
                .whereIn(EFieldAppApplication.ID, applicationIds)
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
        // A non-empty password is stored as a string, while null or "" stores SQL NULL. Both
        // branches set PWD_TIMESTAMP from ValueUtils.currentEpochSeconds at the time the string is
        // built, not when it is executed.
        if (password != null && password.length() > 0) {
            return SqlStatementBuilder.update()
                    .setString(EFieldImsUser.PWD, password)
                    .setNumber(EFieldImsUser.PWD_TIMESTAMP, ValueUtils.currentEpochSeconds())
                    .whereEquals(EFieldImsUser.ID, userId)
                    .toString();
        }
        return SqlStatementBuilder.update()
                .setNull(EFieldImsUser.PWD)
                .setNumber(EFieldImsUser.PWD_TIMESTAMP, ValueUtils.currentEpochSeconds())
                .whereEquals(EFieldImsUser.ID, userId)
                .toString();
    }

    public static String updateGtcTimestamp(String userId, Long timestamp) {
        // A null timestamp clears GTC_TIMESTAMP; otherwise the unboxed value is written as a
        // number.
        if (timestamp == null) {
            return SqlStatementBuilder.update()
                    .setNull(EFieldImsUser.GTC_TIMESTAMP)
                    .whereEquals(EFieldImsUser.ID, userId)
                    .toString();
        }
        return SqlStatementBuilder.update()
                .setNumber(EFieldImsUser.GTC_TIMESTAMP, timestamp.longValue())
                .whereEquals(EFieldImsUser.ID, userId)
                .toString();
    }

    /**
     * Has the same null and empty handling as updatePasswordStatement but leaves PWD_TIMESTAMP
     * unchanged.
     */
    public static String updatePassword(String userId, String password) {
        if (password != null && password.length() > 0) {
            return SqlStatementBuilder.update()
                    .setString(EFieldImsUser.PWD, password)
                    .whereEquals(EFieldImsUser.ID, userId)
                    .toString();
        }
        return SqlStatementBuilder.update()
                .setNull(EFieldImsUser.PWD)
                .whereEquals(EFieldImsUser.ID, userId)
                .toString();
    }

    protected static String selectUserInfo(String userId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldImsUser.INFO)
                .whereEquals(EFieldImsUser.ID, userId)
                .toString();
    }

    protected static String selectProjectDescription(String projectId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldProject.DESCRIPTION)
                .whereEquals(EFieldProject.ID, projectId)
                .toString();
    }

    protected static String selectProjectConfigLocation(String projectId) {
        return SqlStatementBuilder.select()
                .selectField(EFieldProject.PROJECTCONFIGLOCATION)
                .whereEquals(EFieldProject.ID, projectId)
                .toString();
    }

    /**
     * Creates the sql-statement for querying the ids of all projects belonging to a group.
     *
     * @param groupNames The groups to provide the projects
     * @return sql-query for execution
     */
    protected static String selectProjectIdsByGroupNames(List<String> groupNames) {
        // Links group-project rows to groups by id and filters by group name; DISTINCT keeps a
        // project shared by several listed groups to one row.
        if (ValueChecks.isEmptyList(groupNames)) {
            return "";
        }
        return SqlStatementBuilder.selectDistinct()
                .selectField(EFieldGroupProject.PROJECT_ID)
                .whereEquals(EFieldGroupProject.GROUP_ID, EFieldGroup.ID)
                .whereIn(EFieldGroup.NAME, groupNames)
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
        // Goes one link further than the id variant, from project through group-project to group,
        // so it can return project names; DISTINCT removes repeats.
        return SqlStatementBuilder.selectDistinct()
                .selectField(EFieldProject.NAME)
                .whereEquals(EFieldProject.ID, EFieldGroupProject.PROJECT_ID)
                .whereEquals(EFieldGroupProject.GROUP_ID, EFieldGroup.ID)
                .whereIn(EFieldGroup.NAME, groupNames)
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
        // Uses a plain select without DISTINCT, so a group id is returned once per matching link
        // row.
        return SqlStatementBuilder.select()
                .selectField(EFieldGroupProject.GROUP_ID)
                .whereEquals(EFieldGroupProject.PROJECT_ID, projectId)
                .whereEquals(EFieldGroupProject.GROUP_ID, EFieldGroup.ID)
                .whereIn(EFieldGroup.NAME, groupNames)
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
        // Group names are matched exactly here, unlike the lowercased username lookups further
        // down.
        return SqlStatementBuilder.select()
                .selectField(EFieldGroup.ID)
                .whereIn(EFieldGroup.NAME, groupNames)
                .toString();
    }

    /**
     * Creates the sql-statement for querying the client id belonging to a group.
     *
     * @param groupId The id of the group.
     * @return sql-query for execution
     */
    protected static String selectClientIdByGroupId(String groupId) {
        // GroupClientIdQuery runs this statement and expects at most one row per group id.
        return SqlStatementBuilder.select()
                .selectField(EFieldGroup.CLIENT_ID)
                .whereEquals(EFieldGroup.ID, groupId)
                .toString();
    }

    /**
     * Creates the sql-statement for querying the service id belonging to a service.
     *
     * @param name The name of the service to provide the id.
     * @return sql-query for execution
     */
    protected static String selectServiceIdByName(String name) {
        // Matches the service name exactly and returns the ID column.
        return SqlStatementBuilder.select()
                .selectField(EFieldService.ID)
                .whereEquals(EFieldService.NAME, name)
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
        // Both sides are lowercased, so username and password are compared case-insensitively. A
        // null or empty password instead matches rows whose PWD IS NULL, which is how
        // updatePassword stores an empty password. For example, username "Admin" becomes a
        // comparison of LOWER(USERNAME) with quote("admin"). A null username throws
        // NullPointerException at toLowerCase.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(EFieldImsUser.ID).append(", ");
        sql.append(EFieldImsUser.USERNAME).append(" FROM ");
        sql.append(ETable.UM_IMS_USER).append(" WHERE ");
        if (password != null && password.length() > 0) {
            sql.append("LOWER(").append(EFieldImsUser.PWD).append(") = ");
            sql.append(SqlStatementBuilder.quote(password.toLowerCase()));
        } else {
            sql.append(EFieldImsUser.PWD).append(" IS NULL");
        }
        sql.append(" AND LOWER(").append(EFieldImsUser.USERNAME).append(")");
        sql.append(" = ").append(SqlStatementBuilder.quote(username.toLowerCase()));
        return sql.toString();
    }

    /**
     * Creates the sql-statement for querying the user id belonging to a username (case-insensitive).
     *
     * @param username The user to provide the id.
     * @return sql-query for execution
     */
    protected static String selectUserByUsernameLower(String username) {
        // Uses the same lowercase username comparison as selectUserByCredentials without a
        // password condition; a null username throws NullPointerException.
        return "SELECT " + EFieldImsUser.ID + ", " + EFieldImsUser.USERNAME +
               " FROM " + ETable.UM_IMS_USER +
               " WHERE LOWER(" + EFieldImsUser.USERNAME + ")" +
               " = " + SqlStatementBuilder.quote(username.toLowerCase());
    }

    /**
     * Creates the sql-statement for querying the password salt belonging to a username (case-insensitive).
     *
     * @param username The user to provide the salt.
     * @return sql-query for execution
     */
    protected static String selectPasswordSaltByUsername(String username) {
        // The salt can be fetched by login name before the password is checked; matching is
        // case-insensitive as in the user lookups above.
        return "SELECT " + EFieldImsUser.PWDSALT +
               " FROM " + ETable.UM_IMS_USER +
               " WHERE LOWER(" + EFieldImsUser.USERNAME + ")" +
               " = " + SqlStatementBuilder.quote(username.toLowerCase());
    }

    /**
     * Creates the sql-statement for querying the user state.
     *
     * @param userId the user id.
     * @return sql-query for execution
     */
    public static String selectUserStatusById(String userId) {
        // The second condition compares SELFREGISTRATION with true, so a user who is not
        // self-registered yields no row at all rather than a status.
        return SqlStatementBuilder.select()
                .selectField(EFieldImsUser.USER_STATUS)
                .whereEquals(EFieldImsUser.ID, userId)
                .whereEquals(EFieldImsUser.SELFREGISTRATION, true)
                .toString();
    }
}
