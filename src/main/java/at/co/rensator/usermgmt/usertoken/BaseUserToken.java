/*
 * Holds one user's rights for one project, derived from a list of user groups and answered mostly
 * through caches that fill on first use. The constructor stores the data source, user, project and
 * groups, then loads each group's details into groupProfiles once. Extent, print-profile,
 * client-id and extended-property queries resolve against the active group, which
 * setNameOfActiveGroup sets and ensureActiveGroup requires. Layer and table permissions are
 * fetched per group from the data source and merged into one object; layer results are kept per
 * list of service names. Subclasses choose which groups feed a query by the list they pass to
 * resolveLayers, resolveAccess and applicationProfilesFor.
 */
package at.co.rensator.usermgmt.usertoken;

import at.co.rensator.usermgmt.application.UserApplicationProfiles;
import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.geotemplate.DeniedTemplateChecker;
import at.co.rensator.usermgmt.a.geoservice.UserGeoServices;
import at.co.rensator.usermgmt.a.geotable.GeoTableList;
import at.co.rensator.usermgmt.a.mapview.GroupMapQuery;
import at.co.rensator.usermgmt.a.mapview.UserMapQuery;
import at.co.rensator.usermgmt.a.settings.ConfigDescriptor;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.IExtendedProperties;
import at.co.rensator.usermgmt.itf.IGeoApplicationAccessFlag;
import at.co.rensator.usermgmt.itf.IGeoApplicationProfile;
import at.co.rensator.usermgmt.itf.IGeoLayers;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.itf.IGeoSpatialExtent;
import at.co.rensator.usermgmt.itf.IGeoTables;
import at.co.rensator.usermgmt.itf.IGeoTemplate;
import at.co.rensator.usermgmt.itf.IPrintProfile;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.itf.IUserLogin;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.layers.GroupLayers;
import at.co.rensator.usermgmt.layers.LayerPermissions;
import at.co.rensator.usermgmt.usergroup.DefaultMapViewResolver;
import at.co.rensator.usermgmt.usergroup.UserGroupIdentifier;
import at.co.rensator.usermgmt.usergroup.UserGroupList;
import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * Abstract base implementation of IUserToken which can be extended to
 * reflect different methods of permission aggregation from multiple
 * user groups.
 */
public abstract class BaseUserToken extends CacheEntry implements IUserToken {
    
    /** Access to the database data source */
    protected ObjectFactoryDB dataSource;
    private final UserGroupIdentifier user;
    /**
     * NoProjectUserToken passes null here and overrides the project getters and
     * cacheGroupProfiles; toString checks for null.
     */
    private final ConfigDescriptor project;
    /**
     * Carries the active group id: setNameOfActiveGroup writes it, and ensureActiveGroup and the
     * active-group queries read it; subclasses reach it through getGroups().
     */
    private final UserGroupList groups;

    /**
     * Both denied-view lists are null until first requested, then reused; callers only ever get
     * copies.
     */
    private List<String> deniedMapViews;
    private List<String> deniedBasemapViews;
    
    /** group id -> group details */
    protected Map<String, GroupDetails> groupProfiles = new LinkedHashMap<>();
    /**
     * Set after one pass over the groups even if no group had details, so an empty result is not
     * queried again.
     */
    private boolean profilesCached;
    /**
     * Keyed by serviceNames.toString(), so ["a","b"] is stored under "[a, b]" and the same names
     * in another order get a separate entry.
     */
    private Map<String,GroupLayers> layersCache = new LinkedHashMap<String,GroupLayers>();
    /**
     * Created by applicationProfilesFor on first use and then reused.
     */
    private UserApplicationProfiles applicationProfiles;
    /**
     * Created by serviceList() on first use and then reused.
     */
    private UserGeoServices services;
    
    
    /**
     * cacheGroupProfiles is overridable and runs here, before any subclass constructor body, so an
     * override sees subclass fields still unassigned.
     */
    BaseUserToken(ObjectFactoryDB dataSource, UserGroupIdentifier user,
                  ConfigDescriptor project, UserGroupList groups, 
                  String[] nameOfActiveGroup,
                  TimingLog startupLog
            ) {
        
        this.dataSource = dataSource;
        this.user = user;
        this.project = project;
        this.groups = groups;
        
        // Falls back to a local log named "User" when the caller passes none.
        TimingLog log = new TimingLog("User");
        if (startupLog != null) {
            log = startupLog;
        }
        
        // getProjectName() is virtual, so NoProjectUserToken yields "" here rather than reading
        // its null project.
        log.addLine("User token initialization, for the user '" + this.user.getName() + "' and project '" + this.getProjectName() + "'");
        log.indent();
        try {
            if (!isProfilesCached()) {
                cacheGroupProfiles();
            }
        } finally {
            // Printed in finally, so the timing output appears even when caching throws.
            log.print();
        }
        
    }

    private boolean isProfilesCached() {
        return profilesCached;
    }

    /**
     * Queries the details of each group for this project and stores only non-null results, keyed
     * by group id; a group without details is absent from groupProfiles rather than mapped to
     * null.
     */
    protected void cacheGroupProfiles() {
        
        if (isProfilesCached()) {
            return;
        }
        
        // Runs during construction, so a subclass toString sees only base state; the subclasses
        // shown read nothing else.
        TimingLog log = new TimingLog("Caching group profiles of " + this.toString());
        for (IUserGroup group : groups) {
            GroupDetails details = dataSource.queryGroupDetails(log, group.getId(), project.getIdentifier());
            if (details != null) {
                groupProfiles.put(group.getId(), details);
            }
        }
        
        profilesCached = true;
        
    }

    /**
     * A name that matches none of the token's groups, or maps to a blank id, is ignored with only
     * a debug message, leaving the previous active group in place.
     */
    @Override
    public void setNameOfActiveGroup(String name) {
        String groupId = groups.findIdByName(name);
        if (ValueChecks.isNullOrBlank(groupId)) {
            if (LogHelper.logger.isDebugEnabled()) {
                LogHelper.logger.debug(String.format("User group '%s' cannot be set as the active group for the project '%s', because is not one of the groups '%s' having rights on this project.",
                                     name, project.getName(), this.groups.getGroupNames()));
            }
            return;
        }
        groups.setActiveGroupId(groupId);
    }

    @Override
    public String getProjectID() {
        return project.getIdentifier();
    }

    @Override
    public String getProjectName() {
        return project.getName();
    }

    /**
     * The description is queried only while the descriptor reports it missing and is then stored
     * on the descriptor, so later calls skip the query.
     */
    @Override
    public String getProjectDescription() {
        if (project.isDescriptionMissing()) {
            project.setDescription(dataSource.getProjectDescription(project.getIdentifier()));
        }
        return project.getDescription();
    }

    /**
     * Same lazy pattern as the description: the data source is asked only while the location is
     * missing.
     */
    @Override
    public String getProjectConfigLocation() {
        if (project.isConfigFileLocationMissing()) {
            project.setConfigFileLocation(dataSource.getProjectConfigLocation(project.getIdentifier()));
        }
        return project.getConfigFileLocation();
    }

    /**
     * Synchronized, so concurrent first calls build the list once; each caller gets its own copy,
     * so the cache cannot be altered from outside.
     */
    @Override
    public synchronized List<String> getNamesOfDeniedMapViews() {
        if (deniedMapViews == null) {
            deniedMapViews = new UserMapQuery(this).getItems();
        }
        return new ArrayList<>(deniedMapViews);
    }

    @Override
    public List<String> getNamesOfDeniedBasemapViews() {
        // Built on first call from a GroupMapQuery over this token and then reused.
        if (deniedBasemapViews == null) {
            deniedBasemapViews = new GroupMapQuery(this).getItems();
        }
        return new ArrayList<>(deniedBasemapViews);
    }

    /**
     * Resolve layer names for particular groups of a user 
     * 
     * @param serviceNames the names of the services
     * @param groups the user groups need to resolve the specified layers 
     * @return An object which represents the permissions for the specified layers 
     *         with respect to the specified user groups.
     */
    protected IGeoLayers resolveLayers(List<String> serviceNames, final UserGroupList groups) {
        
        // An empty name list yields an empty GroupLayers and touches neither the database nor the
        // cache.
        if (ValueChecks.isEmptyList(serviceNames)) {
            return new GroupLayers("dummy_group_identifier", null);
        }

        // cache?
        GroupLayers layerCached = layersCache.get(serviceNames.toString());
        // A cache hit returns the stored instance itself, so all callers share one object per
        // service-name list.
        if (layerCached != null) {
            return layerCached;
        }
        
        // The set drops per-group results that are equal under GroupLayers' own equals, and its
        // iteration order is unspecified, so which result becomes the clone base below is not
        // fixed.
        Set<GroupLayers> tempCache = Collections.synchronizedSet(new HashSet<GroupLayers>());
        
        // Groups for which the data source returns null contribute nothing.
        for (IUserGroup group : groups) {
            GroupLayers acl = this.dataSource.getGroupLayers(this.project.getIdentifier(), group.getId(), serviceNames);
            if (acl == null) {
                continue;
            }
            
            // result unused; called for its side effects
            acl.getLayerCount();
            
            tempCache.add(acl);
        }
        
        // When no group yielded layers, the result is an empty GroupLayers tagged with the first
        // of the token's own groups, not of the groups argument, and it is not cached.
        if (tempCache.isEmpty()) {
            return new GroupLayers(this.groups.getGroup(0).getId(), null);
        }
        
        GroupLayers result = null;
        // A single result is used directly; with several, the first one in set order is cloned and
        // every other result is merged into that clone.
        if (tempCache.size() == 1) {
            result = tempCache.iterator().next();
        } else {
            // merge
            Iterator<GroupLayers> it = tempCache.iterator();
            result = (GroupLayers) it.next().clone();
            while (it.hasNext()) {
                result.mergeWith(it.next());
            }
        }
        
        //resolve per rules
        LayerPermissions.applyPermissionRules(result);
        
        //cache the merged
        layersCache.put(serviceNames.toString(), result);
        
        return result;
        
    }

    @Override
    public synchronized IGeoLayers getLayers(String serviceName) {
        // A blank name gives null, whereas the list overload returns an empty GroupLayers for an
        // empty list.
        if (ValueChecks.isNullOrBlank(serviceName)) {
            return null;
        }
        // Goes through the list overload, so an override of it, as in NonAggregatedUserToken,
        // applies to single names too; the lock is reentrant, so the nested synchronized call does
        // not block.
        return this.getLayers(Arrays.asList(serviceName));
    }

    @Override
    public synchronized IGeoLayers getLayers(List<String> serviceNames) {
        // Uses all of the token's groups.
        return this.resolveLayers(serviceNames, this.groups);
    }

    @Override
    public IGeoSpatialExtent getFullExtent() 
    {
        // Loads details if they are not yet cached. For NoProjectUserToken the override does
        // nothing, so the map stays empty and the method returns null once an active group is set.
        if (!isProfilesCached()) {
            cacheGroupProfiles();
        }
        // Throws when no active group is set, even if there are no profiles. With no profiles, or
        // none for the active group, it returns null.
        ensureActiveGroup();
        if (this.groupProfiles.isEmpty() || getActiveGroupProfile() == null) { return null; }

        return getActiveGroupProfile().getFullExtent();
    }

    /**
     * Same steps as getFullExtent, but returns the initial extent of the active group's details.
     */
    @Override
    public IGeoSpatialExtent getInitialExtent()
    {
        if (!isProfilesCached()) {
            cacheGroupProfiles();
        }
        ensureActiveGroup();
        if (this.groupProfiles.isEmpty() || getActiveGroupProfile() == null) { return null; }
        
        return getActiveGroupProfile().getInitExtent();
    }

    /**
     * Same steps as the extent getters: load if needed, require an active group, null when no
     * details exist for it.
     */
    @Override
    public IPrintProfile getPrintProfile() {
        
        if (!isProfilesCached()) {
            cacheGroupProfiles();
        }
        ensureActiveGroup();
        if (this.groupProfiles.isEmpty() || getActiveGroupProfile() == null) { return null; }

        return getActiveGroupProfile().getPrintProfile();
        
    }

    @Override
    public IPrintProfile getPrintProfile(String projectID) {
        // projectID is ignored; the token's own project and active group decide the result.
        return getPrintProfile();
    }

    @Override
    public String getClientId(String groupID) {
        // Any exception from the lookup is logged and turned into null, so callers must handle a
        // null id.
        String clientID = null;
        try {
            clientID = this.dataSource.getClientId(groupID);
        } catch (Exception e) {
            LogHelper.logger.error("Client id could not be resolved: " + e);
        }
        
        return clientID;
    }

    @Override
    public String getClientId() {
        // Throws UserMgmtException through ensureActiveGroup when no active group is set, before
        // any lookup.
        ensureActiveGroup();
        return getClientId(groups.getActiveGroupId());
    }

    @Override
    public Optional<IGeoApplicationProfile> getApplicationProfile(String groupName) {
        // Looks the profile up by group name within the profiles built for all groups.
        return applicationProfilesFor(getGroups()).findProfileByGroupName(groupName);
    }

    /**
     * The profiles object is built on the first call, with that call's groups, and the same object
     * is returned afterwards.
     */
    protected UserApplicationProfiles applicationProfilesFor(final UserGroupList groups) {
        if (this.applicationProfiles == null) {
            this.applicationProfiles = new UserApplicationProfiles(this, groups);
        }
        return this.applicationProfiles;
    }

    @Override
    public List<IGeoApplicationProfile> getApplicationProfiles() {
        return applicationProfilesFor(getGroups())
                                .getProfiles();
    }

    /**
     * The argument is tried first as a group id key and then as a group name: for "Sales",
     * groupProfiles.get("Sales") runs first, and if it misses, the id that findIdByName returns
     * for "Sales" is tried. A UserMgmtException from the details is logged and becomes null.
     */
    @Override
    public IGeoSpatialExtent getFullExtent(String nameOfUserGroup) {
        if (groupProfiles == null) { return null; }

        GroupDetails d = groupProfiles.get(nameOfUserGroup);
        if (d == null) {
            if (groups.findIdByName(nameOfUserGroup) != null) {
                d = groupProfiles.get(groups.findIdByName(nameOfUserGroup));
            }
        }

        if (d == null) { return null; }
        
        try {
            return d.getFullExtent();
        } catch (UserMgmtException e) {
            LogHelper.logger.error(String.format("FAILED :: getting full extent of group %s: %s", nameOfUserGroup, e));
            return null;
        }
    }

    public String getActiveGroupId() {
        return this.groups.getActiveGroupId();
    }
    
    @Override
    public List<String> getIdentifiersOfAllGroups() {
        // Returns null rather than an empty list when there are no groups; getAllGroups returns an
        // empty list in the same case.
        if (groups.hasNoGroups()) { return null; }
        return groups.getGroupIds();
    }

    @Override
    public List<String> getNamesOfAllGroups() {
        if (groups.hasNoGroups()) { 
            return null;
        }
        return groups.getGroupNames();
    }
 
    @Override
    public List<IUserGroup> getAllGroups() {
        if (groups.hasNoGroups()) { return new ArrayList<>(); }
        return StreamSupport.stream(groups.spliterator(), 
                              false)
                            .collect(Collectors.toList());
    }
    
    /**
     * Same id-then-name lookup as getFullExtent(String), but returns the initial extent and
     * short-circuits on an empty profile map.
     */
    @Override
    public IGeoSpatialExtent getInitialExtent(String nameOfGroup) {
        if (groupProfiles.isEmpty()) { return null; }
        
        GroupDetails d = groupProfiles.get(nameOfGroup);
        if (d == null) {
            if (groups.findIdByName(nameOfGroup) != null) {
                d = groupProfiles.get(groups.findIdByName(nameOfGroup));
            }
        }
        
        if (d == null) { return null; }
        
        try {
            return d.getInitExtent();
        } catch (UserMgmtException e) {
            LogHelper.logger.error(String.format("FAILED :: getting initial extent of group %s: %s", nameOfGroup, e));
            return null;
        }
    }
    
    /**
     * groupId must be an id; no name fallback is tried, and projectID is ignored.
     */
    @Override
    public IPrintProfile getPrintProfile(String projectID, String groupId) {
        if (groupProfiles.isEmpty()) { return null; }
        
        GroupDetails d = groupProfiles.get(groupId);
        if (d == null) { return null; }
        
        return d.getPrintProfile();
    }

    @Override
    public String getUserInfo() {
        
        // The info is fetched only while absent and then stored on the user identifier; a null
        // from the data source means the query repeats on the next call.
        if (user.getAdditionalInfo() == null) {
            user.setAdditionalInfo(dataSource.getUserInfo(user.getIdentifier()));
        }
        return user.getAdditionalInfo();
    }

    @Override
    public final String getUserId() {
        return user.getIdentifier();
    }

    @Override
    public final String getUserName() {
        return user.getName();
    }

    /**
     * A fixed identifier marks a role-based user: its login is built from the token's group names
     * and user name, not looked up by id. getNamesOfAllGroups returns null when the token has no
     * groups.
     */
    @Override
    public final IUserLogin getUserLogin() {
        // role-based users are resolved through their group names
        if (this.user.getIdentifier().equals("syn_rolebased")) {
            return dataSource.createUserlessRoleBasedLogin(getNamesOfAllGroups(),
                                                    this.user.getName());
        } else { 
            return dataSource.getUserLogin(this.user.getIdentifier());
        }
    }
    
    @Override
    public final List<IGeoTemplate> getDeniedTemplates(String serviceName) {
        // Builds a new checker on each call; nothing is cached here.
        return new DeniedTemplateChecker(this, serviceName).getItems();
    }
    
    /**
     * Resolve the tables of a data source for the groups of the user
     * 
     * @param dataSourceFileName the file name of the data source
     * @return the merged table permissions of the user groups
     */
    public synchronized GeoTableList resolveAccess(String dataSourceFileName) {
        // Uses all of the token's groups; NonAggregatedUserToken overrides this method to pass
        // only the active group.
        return resolveAccess(dataSourceFileName, groups);
    }
    
    /**
     * Each group contributes the result of getGeoTableList. A null result is kept in the set, and if
     * the merged result is null the first group's id is used for an empty list.
     */
    protected GeoTableList resolveAccess(String dataSourceFileName, UserGroupList groups) {
        
        // An empty group list gives an empty table list tagged with a placeholder id, without
        // querying the data source.
        if (groups.hasNoGroups()) {
            return new GeoTableList("dummy_group_identifier", null);
        }
        
        // Results here are not cached between calls, unlike layers, so each call queries the data
        // source for every group.
        Set<GeoTableList> tempCache = Collections.synchronizedSet(new HashSet<GeoTableList>());
        
        for (IUserGroup group : groups) {
            tempCache.add(this.dataSource.getGeoTableList(dataSourceFileName, group.getId()));
        }
        
        
        if (tempCache.isEmpty()) {
            return new GeoTableList(groups.getGroup(0).getId(), null);
        }
        
        GeoTableList result = null;
        // One entry is returned directly; with several, the first in set order is cloned and
        // mergeTables folds the others into the clone.
        if (tempCache.size() == 1) {
            result = tempCache.iterator().next();
        } else {
            // merge
            Iterator<GeoTableList> it = tempCache.iterator();
            result = (GeoTableList) it.next().clone();
            while (it.hasNext()) {
                result.mergeTables(it.next());
            }
        }
        
        if (result == null) {
            return new GeoTableList(groups.getGroup(0).getId(), null);
        }
        return result;
    }

    @Override
    public IExtendedProperties getExtendedProperties() {
        // Requires an active group, then reads properties for its id.
        ensureActiveGroup();
        return getExtendedProperties(groups.getActiveGroupId());
    }

    @Override
    public IExtendedProperties getExtendedProperties(String groupId) {
        // Accepts any group id; an id without loaded details yields only the user's properties.
        return UserTokenProperties.extendedProperties(groupId, this);
    }

    /**
     * Returns null when the active group has no loaded details; the extent and print-profile
     * getters turn that into a null result.
     */
    private GroupDetails getActiveGroupProfile() {
        ensureActiveGroup();
        return groupProfiles.get(groups.getActiveGroupId());
    }

    @Override
    public String getNameOfDefaultMapView() {
        // The active group's details, possibly null, decide the default map view.
        return new DefaultMapViewResolver(this).resolveDefaultMapView(getActiveGroupProfile());
    }

    @Override
    public String getNameOfDefaultMapView(String nameOfGroup) {
        // An unknown name gives no matching key, so the resolver receives null details.
        return new DefaultMapViewResolver(this).resolveDefaultMapView(groupProfiles.get(groups.findIdByName(nameOfGroup)));
    }
    
    @Override
    public List<IGeoApplicationAccessFlag> getRoleAccessFlags(String applicationName) {
        return applicationProfilesFor(getGroups()).getAccessFlagsForApplication(applicationName);
    }

    private UserGeoServices serviceList() {
        if (this.services == null) {
            this.services = new UserGeoServices(this);
        }
        return this.services;
    }
    
    /**
     * Synchronized, so the first concurrent callers share one UserGeoServices.
     */
    @Override
    public synchronized List<IGeoService> getServices() {
        return serviceList().getServices();
    }

    @Override
    public synchronized List<IGeoService> getDeniedServices() {
        return serviceList().getDeniedServices();
    }

    @Override
    public IGeoTables getTables(String dataSourceFileName) {
        // Calls resolveAccess(String), so an override of it picks the groups.
        return resolveAccess(dataSourceFileName);
    }

    /**
     * Throws UserMgmtException with USER_WITHOUT_GROUP, so active-group queries stop here instead
     * of looking up an unset id.
     */
    protected void ensureActiveGroup() {

        if (groups.isActiveGroupUnset()) {
            throw new UserMgmtException("CODE ASSERTION: Active group of the user was not set using current session! Required when querying various properties of the user!", EUserMgmtErrorCode.USER_WITHOUT_GROUP);
        }
    }

    protected UserGroupList getGroups() {
        return groups;
    }
    
    protected boolean hasNoGroupProfiles() {
        return groupProfiles.isEmpty();
    }
    
    /**
     * Returns a new list in insertion order, which follows the order of the token's groups.
     */
    protected List<GroupDetails> getGroupProfiles() {
        return groupProfiles.values()
                            .stream()
                            .collect(Collectors.toList());
    }

    public ObjectFactoryDB getDataSource() 
    {
        return this.dataSource;
    }
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // The project part is omitted when project is null, as for NoProjectUserToken, so the text
        // then begins with ", user: ".
        if (this.project != null) {
            sb.append("project: ").append(this.project.toString());
        }
        
        sb.append(", user: ");
        sb.append("(");
        sb.append(this.user.toString());
        for (IUserGroup group : groups) {
            sb.append(")");
            sb.append(", group: ").append(group.getName()).append("(").append(group.getId()).append(")");
        }
        return sb.toString();
    }

}
