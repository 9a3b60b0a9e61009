package at.co.rensator.usermgmt.itf;

import java.util.List;
import java.util.Optional;

/**
 * The rights of a logged-in user within one project.
 */
public interface IUserToken
{
    /** Makes the group with this name the active group. */
    void setNameOfActiveGroup(String name);

    /** Id of the project. */
    String getProjectID();

    /** Name of the project. */
    String getProjectName();

    /** Description of the project. */
    String getProjectDescription();

    /** Location of the project configuration. */
    String getProjectConfigLocation();

    /** Names of the denied map views. */
    List<String> getNamesOfDeniedMapViews();

    /** Names of the denied basemap views. */
    List<String> getNamesOfDeniedBasemapViews();

    /** Granted layers of the service with this name. */
    IGeoLayers getLayers(String serviceName);

    /** Granted layers of the services with these names. */
    IGeoLayers getLayers(List<String> serviceNames);

    /** Full extent. */
    IGeoSpatialExtent getFullExtent();

    /** Full extent of the named group. */
    IGeoSpatialExtent getFullExtent(String nameOfUserGroup);

    /** Initial extent. */
    IGeoSpatialExtent getInitialExtent();

    /** Initial extent of the named group. */
    IGeoSpatialExtent getInitialExtent(String nameOfGroup);

    /** Print profile. */
    IPrintProfile getPrintProfile();

    /** Print profile of the project. */
    IPrintProfile getPrintProfile(String projectID);

    /** Print profile of the project for the named group. */
    IPrintProfile getPrintProfile(String projectID, String nameOfUserGroup);

    /** Client id. */
    String getClientId();

    /** Client id of the group. */
    String getClientId(String groupID);

    /** Application profile of the named group. */
    Optional<IGeoApplicationProfile> getApplicationProfile(String groupName);

    /** All application profiles. */
    List<IGeoApplicationProfile> getApplicationProfiles();

    /** Access flags of the roles for the application. */
    List<IGeoApplicationAccessFlag> getRoleAccessFlags(String applicationName);

    /** Ids of all groups. */
    List<String> getIdentifiersOfAllGroups();

    /** Names of all groups. */
    List<String> getNamesOfAllGroups();

    /** All groups. */
    List<IUserGroup> getAllGroups();

    /** Names of the groups with distinct profiles. */
    List<String> getNamesOfGroupsWithDistinctProfiles();

    /** Groups with distinct profiles. */
    List<IUserGroup> getGroupsWithDistinctProfiles();

    /** Info text of the user. */
    String getUserInfo();

    /** Id of the user. */
    String getUserId();

    /** Name of the user. */
    String getUserName();

    /** Login the token belongs to. */
    IUserLogin getUserLogin();

    /** Denied templates of the service. */
    List<IGeoTemplate> getDeniedTemplates(String serviceName);

    /** Extended properties. */
    IExtendedProperties getExtendedProperties();

    /** Extended properties for the group. */
    IExtendedProperties getExtendedProperties(String groupId);

    /** Name of the default map view. */
    String getNameOfDefaultMapView();

    /** Name of the default map view of the named group. */
    String getNameOfDefaultMapView(String nameOfGroup);

    /** Granted services. */
    List<IGeoService> getServices();

    /** Denied services. */
    List<IGeoService> getDeniedServices();

    /** Granted tables of the data sources with this file name. */
    IGeoTables getTables(String dataSourceFileName);
}
