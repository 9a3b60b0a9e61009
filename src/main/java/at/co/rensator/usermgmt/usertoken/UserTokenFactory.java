/*
 * Creates user tokens from a list of group ids, choosing the token class by whether a project is
 * given and by the data source's group-aggregation setting. Both creators reject a null or empty
 * id list before touching the data source, then load the groups through it and pass null as the
 * security-group name. With a project, USE_ALL_USER_GROUPS selects AggregatedUserToken and any
 * other setting selects NonAggregatedUserToken; without one, NoProjectUserToken is always built.
 */
package at.co.rensator.usermgmt.usertoken;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.a.settings.ConfigDescriptor;
import at.co.rensator.usermgmt.usergroup.UserGroupIdentifier;
import at.co.rensator.usermgmt.usergroup.UserGroupList;
import at.co.rensator.usermgmt.util.TimingLog;

import java.util.List;

public class UserTokenFactory {

    /**
     * Private, so tokens are made only through the static creators.
     */
    private UserTokenFactory() {}

    public static IUserToken createForGroups(ObjectFactoryDB factory, 
                                             UserGroupIdentifier user,
                                             List<String> groupIds,
                                             TimingLog log) {
        // Checked first, so a null or empty list fails with IllegalArgumentException before any
        // database call.
        validateGroupIds(groupIds);
        return new NoProjectUserToken(factory,
                                      user,
                                      groupSetOf(factory, groupIds),
                                      null,
                                      log);
    }

    public static IUserToken createForProject(ObjectFactoryDB factory, 
                                              UserGroupIdentifier user,
                                              String projectId,
                                              List<String> groupIds,
                                              TimingLog log) {
        validateGroupIds(groupIds);

        // Only the project name is read here; description and config location load later, when the
        // token is asked for them.
        ConfigDescriptor project = new ConfigDescriptor(projectId
               ,factory.getProjectName(projectId));
        UserGroupList groups = groupSetOf(factory, groupIds);
        
        // The setting is read on every call, so a change to it affects tokens created afterwards.
        if (factory.getUserManagement()
                               .getAggregationOfUserGroups() == EAggregationOfUserGroups.USE_ALL_USER_GROUPS) {
            return new AggregatedUserToken(factory,
                                           user,
                                           project,
                                           groups,
                                           null,
                                           log);
        } else {
            return new NonAggregatedUserToken(factory,
                                              user,
                                              project,
                                              groups,
                                              null,
                                              log);
        }
        
    }
    
    /**
     * The group list holds only the groups that getGroupsByIds returns, so it can be shorter than the
     * ids passed in.
     */
    private static UserGroupList groupSetOf(ObjectFactoryDB factory, List<String> groupIdentifiers) {
        // Ids that match no group give an empty list, even though validation already passed.
        UserGroupList groups = new UserGroupList();
        factory.getGroupsByIds(groupIdentifiers)
                               .forEach(groups::addGroup);
        
        return groups;
    }
    
    private static void validateGroupIds(List<String> groupIds) {
        // A null list and an empty list get separate messages, but both throw
        // IllegalArgumentException.
        if (groupIds == null) {
            throw new IllegalArgumentException("group identifiers argument cannot be null");
        }
        
        if(groupIds.isEmpty()) {
            throw new IllegalArgumentException("group identifiers argument cannot be empty");
        }
    }

}
