/*
 * Lists the groups a user belongs to by joining the group table with the group-user table on the
 * group id and filtering on the user id. Each row becomes a UserGroupData. The rows are sorted by
 * their natural order and stored as an array, and getGroupsOfUser returns a copy of that array.
 */
package at.co.rensator.usermgmt.data.query.group;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldGroup;
import at.co.rensator.usermgmt.data.model.EFieldGroupUser;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.usergroup.UserGroupData;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueChecks;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupsOfUserQuery extends AbstractQuery {

    private UserGroupData[] groups;
    private TimingLog log;

    public GroupsOfUserQuery(ObjectFactoryDB connection) {
        super(connection);
    }

    @Override
    protected TimingLog getLog() {
        return log;
    }

    public UserGroupData[] getGroupsOfUser(String userId) {
        // A new log is made on each call, before execute writes the SQL into it.
        log = new TimingLog("Groups of the user '" + userId + "'");
        // The join condition adds only the group table. The user-id condition brings the
        // group-user table into FROM, which lists the group table first and then the group-user
        // table, with the two conditions joined by AND.
        SqlStatementBuilder statementBuilder = SqlStatementBuilder.select()
            .selectField(EFieldGroup.ID)
            .selectField(EFieldGroup.NAME)
            .selectField(EFieldGroup.DESCRIPTION)
            .selectField(EFieldGroup.CLIENT_ID)
            .whereEquals(EFieldGroup.ID, EFieldGroupUser.GROUP_ID)
            .whereEquals(EFieldGroupUser.USER_ID, userId);
        String statement = statementBuilder.toString();
        execute(statement);
        // clone gives the caller its own array, so changing its slots leaves the stored array
        // unchanged.
        return groups.clone();
    }

    @Override
    protected void readResult(ResultSet resultSet) throws SQLException {
        List<UserGroupData> result = new ArrayList<UserGroupData>();
        while (resultSet.next()) {
            UserGroupData userGroup =
                UserGroupData.create(resultSet.getString(1), ValueUtils.trimOrNull(resultSet.getString(2)),
                    ValueUtils.trimOrNull(resultSet.getString(3)), resultSet.getString(4));
            result.add(userGroup);
        }
        Collections.sort(result);
        if (ValueChecks.isEmptyList(result)) {
            getLog().addLine("No group defined");
        } else {
            getLog().addLine("Groups: " + LogHelper.listToString(result));
        }
        // With no rows this is a zero-length array rather than null, so the clone in
        // getGroupsOfUser works after every successful execute.
        groups = result.toArray(new UserGroupData[result.size()]);
    }
}
