/*
 * Fetches the groups with the given identifiers in one SELECT that uses an IN list, and returns
 * them as a sorted UserGroupList. Each call creates a new log, and readResult stores a new result
 * that getGroupsByIds then returns.
 */
package at.co.rensator.usermgmt.data.query.group;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldGroup;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.usergroup.UserGroupData;
import at.co.rensator.usermgmt.usergroup.UserGroupList;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class GroupsByIdsQuery extends AbstractQuery {

    private UserGroupList groups;
    private TimingLog log;

    public GroupsByIdsQuery(ObjectFactoryDB connection) {
        super(connection);
    }

    @Override
    protected TimingLog getLog() {
        return log;
    }

    public UserGroupList getGroupsByIds(List<String> groupIds) {
        // The log has to exist before execute, which writes the SQL to it first.
        log = new TimingLog("Groups for these ids: " + groupIds);
        // For ids 1 and 2 the condition reads as the id column IN ( '1','2' ), and the group table
        // is the only one in FROM.
        SqlStatementBuilder statementBuilder = SqlStatementBuilder.select()
            .selectField(EFieldGroup.ID)
            .selectField(EFieldGroup.NAME)
            .selectField(EFieldGroup.DESCRIPTION)
            .selectField(EFieldGroup.CLIENT_ID)
            .whereIn(EFieldGroup.ID, groupIds);
        String statement = statementBuilder.toString();
        execute(statement);
        return groups;
    }

    @Override
    protected void readResult(ResultSet resultSet) throws SQLException {
        UserGroupList result = new UserGroupList();
        while (resultSet.next()) {
            // Name and description are trimmed or set to null; the id and the client id are passed
            // on as read.
            UserGroupData userGroup = UserGroupData.create(resultSet.getString(1), ValueUtils.trimOrNull(resultSet
                .getString(2)), ValueUtils.trimOrNull(resultSet.getString(3)), resultSet.getString(4));
            result.addGroup(userGroup);
        }
        // Sorting happens before logging, so the logged names follow the order of the returned
        // list.
        result.sortGroups();
        if (result.hasNoGroups()) {
            getLog().addLine("No groups defined");
        } else {
            getLog().addLine("Groups: " + LogHelper.listToString(result.getGroupNames()));
        }
        groups = result;
    }
}
