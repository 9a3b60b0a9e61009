/*
 * Builds a user token that takes its rights from all of the user's groups and also keeps a second
 * list holding one group per distinct, complete group profile. The base constructor loads the
 * group details first, and this constructor then passes those details and the full group list to
 * DistinctProfileGroups. The two distinct-profile queries read that list, which is built once.
 */
package at.co.rensator.usermgmt.usertoken;

import at.co.rensator.usermgmt.a.settings.ConfigDescriptor;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.usergroup.UserGroupIdentifier;
import at.co.rensator.usermgmt.usergroup.UserGroupList;
import at.co.rensator.usermgmt.util.TimingLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class AggregatedUserToken extends BaseUserToken {

    /**
     * Built once in the constructor and never rebuilt, so later changes to the groups or the
     * active group do not show here.
     */
    private final UserGroupList distinctGroups;
    
    AggregatedUserToken(ObjectFactoryDB factory, 
                        UserGroupIdentifier user, 
                        ConfigDescriptor project,
                        UserGroupList groups, 
                        String[] nameOfSecurityGroupToUse,
                        TimingLog log) {
        super(factory, user, project, groups, nameOfSecurityGroupToUse, log);
        
        // getGroupProfiles() reads what the base constructor cached, so a subclass whose
        // cacheGroupProfiles loads nothing hands DistinctProfileGroups an empty profile list.
        distinctGroups = new DistinctProfileGroups(getUserName(), getProjectName(), getGroupProfiles(), getGroups());
    }

    @Override
    public List<String> getNamesOfGroupsWithDistinctProfiles() {
        // An empty distinct list gives a fresh, mutable, empty list.
        if (distinctGroups.hasNoGroups()) {
            return new ArrayList<>();
        }

        return distinctGroups.getGroupNames();
    }

    @Override
    public List<IUserGroup> getGroupsWithDistinctProfiles() {
        if (distinctGroups.hasNoGroups()) {
            return new ArrayList<>();
        }
        // Copies the group references into a new list, so callers cannot change distinctGroups
        // through the result.
        return StreamSupport.stream(distinctGroups.spliterator(), 
                              false)
                            .collect(Collectors.toList());
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("USERTOKEN (WITH aggregation of permissions)");
        sb.append(" ").append(super.toString());
        return sb.toString();
    }
}
