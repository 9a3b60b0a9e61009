/*
 * Builds an aggregated user token bound to no project: a null project is passed up and each
 * project getter answers with an empty string. cacheGroupProfiles does nothing, so no group
 * details load, the distinct-profile list starts empty, and extent and print-profile queries
 * return null once an active group is set.
 */
package at.co.rensator.usermgmt.usertoken;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.usergroup.UserGroupIdentifier;
import at.co.rensator.usermgmt.usergroup.UserGroupList;
import at.co.rensator.usermgmt.util.TimingLog;

public class NoProjectUserToken extends AggregatedUserToken {

    NoProjectUserToken(ObjectFactoryDB factory, 
    		 	       UserGroupIdentifier user, 
                       UserGroupList userGroups, 
                       String[] nameOfSecurityGroupToUse,
                       TimingLog log) {
        super(factory, user, null, userGroups, nameOfSecurityGroupToUse, log);
    }
    
    @Override
    protected void cacheGroupProfiles() {
        //do nothing
    };
    
    @Override
    public String getProjectID()
    {
        return "";
    }

    @Override
    public String getProjectName()
    {
        return "";
    }

    @Override
    public String getProjectDescription()
    {
        return "";
    }

    @Override
    public String getProjectConfigLocation()
    {
        return "";
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("USERTOKEN (WITH aggregation of permissions; WITHOUT PROJECT)");
        sb.append(" ").append(super.toString());
        return sb.toString();
    }
}
