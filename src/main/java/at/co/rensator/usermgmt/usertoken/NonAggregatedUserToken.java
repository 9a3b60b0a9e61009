/*
 * Builds a user token whose permissions come from the active group alone rather than from all of
 * the user's groups. Layer, table, application-profile and access-flag queries wrap the active
 * group in a fresh one-element UserGroupList and pass it to the base resolvers. The group listings
 * report every group, since each group counts as its own profile. Those queries depend on the
 * active group id being set.
 */
package at.co.rensator.usermgmt.usertoken;

import at.co.rensator.usermgmt.a.geotable.GeoTableList;
import at.co.rensator.usermgmt.a.settings.ConfigDescriptor;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoApplicationAccessFlag;
import at.co.rensator.usermgmt.itf.IGeoApplicationProfile;
import at.co.rensator.usermgmt.itf.IGeoLayers;
import at.co.rensator.usermgmt.itf.IGeoTables;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.usergroup.UserGroupIdentifier;
import at.co.rensator.usermgmt.usergroup.UserGroupList;
import at.co.rensator.usermgmt.util.TimingLog;

import java.util.List;

public class NonAggregatedUserToken extends BaseUserToken {

    NonAggregatedUserToken(ObjectFactoryDB factory,
                           UserGroupIdentifier user, 
                           ConfigDescriptor project,
                           UserGroupList groups, 
                           String[] nameOfSecurityGroupToUse,
                           TimingLog log) {
        super(factory, user, project, groups, nameOfSecurityGroupToUse, log);
    }

    @Override
    public List<String> getNamesOfGroupsWithDistinctProfiles() {
        // Every group counts as distinct here, so this returns null when there are no groups, as
        // getNamesOfAllGroups does.
        return getNamesOfAllGroups();
    }

    @Override
    public List<IUserGroup> getGroupsWithDistinctProfiles() {
        return getAllGroups();
    }

    @Override
    public synchronized IGeoLayers getLayers(List<String> serviceNames) {
        // Only the active group feeds the layer merge.
        return this.resolveLayers(serviceNames, activeGroupOnly());
    }

    @Override
    public synchronized GeoTableList resolveAccess(String dataSourceFileName) {
        // Only the active group feeds the table merge; getTables reaches this override too.
        return resolveAccess(dataSourceFileName, activeGroupOnly());
    }

    /**
     * Looks the active group up by id in the token's groups and puts it in a new list on each
     * call, leaving the token's own list and its active-group setting untouched.
     */
    private UserGroupList activeGroupOnly() {
        UserGroupList activeGroupOnly = new UserGroupList();
        activeGroupOnly.addGroup(getGroups()
                               .getGroupById(getGroups()
                                    .getActiveGroupId()));
        return activeGroupOnly;
    }

    @Override
    public List<IGeoApplicationProfile> getApplicationProfiles() {
        // Builds from the active group only if this is the first call to applicationProfilesFor on
        // this token; after that, the cached object is returned.
        return applicationProfilesFor(activeGroupOnly()).getProfiles();
    }
    
    @Override
    public List<IGeoApplicationAccessFlag> getRoleAccessFlags(String applicationName) {
        return applicationProfilesFor(activeGroupOnly()).getAccessFlagsForApplication(applicationName);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("USERTOKEN (WITHOUT aggregation of permissions)");
        sb.append(" ").append(super.toString());
        return sb.toString();
    }
    
    @Override
    public IGeoTables getTables(String dataSourceFileName) {
        // resolveAccess(String) dispatches to the active-group override above.
        return resolveAccess(dataSourceFileName);
    }
}
