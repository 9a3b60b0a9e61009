package at.co.rensator.usermgmt.application;

import at.co.rensator.usermgmt.usergroup.UserGroupList;
import at.co.rensator.usermgmt.usertoken.BaseUserToken;
import at.co.rensator.usermgmt.itf.IGeoApplication;
import at.co.rensator.usermgmt.itf.IGeoApplicationAccessFlag;
import at.co.rensator.usermgmt.itf.IGeoApplicationProfile;
import at.co.rensator.usermgmt.itf.IGeoApplicationRole;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.util.TimingLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Encapsulates a collection of user's application profiles.
 */
public class UserApplicationProfiles {
  // profiles of the user keyed by their user groups
  private Map<IUserGroup, IGeoApplicationProfile> profilesByGroup = new HashMap<>();

  /**
   * Grabs all profiles associated to this user.
   * 
   * @param userToken An authenticated user's token.
   * @param userGroupsList A list of user's groups.
   */
  public UserApplicationProfiles(BaseUserToken userToken, UserGroupList userGroupsList) {
    TimingLog logger = new TimingLog("Application profiles for the user " + userToken.getUserId());
    // Indents the entries of the profile lookups below the header line.
    logger.indent();
    try {
      // profile IDs
      Map<IUserGroup, String> profileIdsByGroup = fetchApplicationProfileIds(userToken, userGroupsList, logger);
      // create application profiles
      createProfiles(userToken, profileIdsByGroup, logger);
    } finally {
      // Printed in finally, so the timings appear even when loading fails.
      logger.print();
    }
  }

  // fetches application profile IDs
  private static Map<IUserGroup, String> fetchApplicationProfileIds(BaseUserToken userToken, UserGroupList userGroupsList, TimingLog logger) {
    return userToken.getDataSource().getApplicationProfiles(userToken.getUserName(), userToken.getProjectName(), userGroupsList, logger);
  }

  // creates the application profiles; none when no group has one (the IDs are then null)
  private void createProfiles(BaseUserToken userToken, Map<IUserGroup, String> profileIdsByGroup, TimingLog logger) {
    if (profileIdsByGroup == null) {
      return;
    }
    for (Map.Entry<IUserGroup, String> entry : profileIdsByGroup.entrySet()) {
      // One profile load per group; the map holds one profile per group key.
      this.profilesByGroup.put(entry.getKey(), userToken.getDataSource().getApplicationProfile(entry.getValue(), logger));
    }
  }

  /**
   * Obtains the collection of profiles.
   * 
   * @return Collection of the profiles.
   */
  public List<IGeoApplicationProfile> getProfiles() {
    // A copy, so callers cannot change the map; the order follows the HashMap and is unspecified.
    return new ArrayList<IGeoApplicationProfile>(this.profilesByGroup.values());
  }

  /**
   * Gets a single relevant profile.
   * 
   * @param userGroupName Name of the relevant user group.
   * @return An optional that contains the profile, when found. Group name is
   *         case-insensitive.
   */
  public Optional<IGeoApplicationProfile> findProfileByGroupName(String userGroupName) {
    // Only the first match in HashMap order is used; if two group names differ only in case, which
    // one wins is unspecified. A null userGroupName matches nothing.
    return this.profilesByGroup.keySet().stream().filter(group -> group.getName().equalsIgnoreCase(userGroupName)).findFirst()
        .map(this.profilesByGroup::get);
  }

  /**
   * Lists all application roles, flattens them, filters by one application and
   * gathers their access flags.
   * 
   * @param applicationName Name of the relevant application.
   * @return List of the access flags of an application for this user. The list
   *         is empty when no flags are found.
   */
  public List<IGeoApplicationAccessFlag> getAccessFlagsForApplication(String applicationName) {
    TimingLog logger = new TimingLog(applicationName + " roles of " + toString());
    try {
      // Roles are deduplicated by ID before filtering, so a role shared by several profiles
      // contributes its flags only once.
      HashMap<String, ApplicationRole> roles = collectRolesById(logger);
      List<ApplicationRole> rolesOfTheApplication = filterRolesByApplication(applicationName, roles, logger);
      List<IGeoApplicationAccessFlag> flags = collectAccessFlags(rolesOfTheApplication, logger);
      return flags;
    } finally {
      logger.print();
    }
  }

  /**
   * Creates a hashmap of application roles, mapped on their IDs.
   * 
   * @return A hashmap of roles.
   */
  private HashMap<String, ApplicationRole> collectRolesById(TimingLog logger) {
    HashMap<String, ApplicationRole> roles = new HashMap<String, ApplicationRole>();
    for (IGeoApplicationProfile profile : getProfiles()) {
      logger.addLine("Getting roles for profile: " + profile.getName());
      for (IGeoApplicationRole role : rolesOf(profile)) {
        // A role ID found in several profiles keeps the last one seen. Every role must be an
        // ApplicationRole; any other implementation throws ClassCastException here.
        roles.put(role.getID(), (ApplicationRole) role);
      }
    }
    return roles;
  }

  /**
   * Extracts roles of a single application profile.
   * 
   * @param profile An application profile.
   * @return Roles of the profile.
   */
  private static List<IGeoApplicationRole> rolesOf(IGeoApplicationProfile profile) {
    if (profile instanceof ApplicationProfile) {
      return ((ApplicationProfile) profile).getRoles();
    }
    return profile.getRoles();
  }

  /**
   * Collects application roles, filtered by their application.
   * 
   * @param applicationName Name of the relevant application.
   * @param roles Hashmap of application roles.
   * @return List of roles, filtered by the application name.
   */
  private static List<ApplicationRole> filterRolesByApplication(String applicationName, HashMap<String, ApplicationRole> roles,
      TimingLog logger) {
    logger.addLine("Filtering the roles by application...");
    List<ApplicationRole> filteredRoles = new ArrayList<>();
    for (ApplicationRole role : roles.values()) {
      // The application name comparison is case-sensitive, and applicationName must not be null. A
      // role whose application is not found exactly once belongs to no application.
      IGeoApplication application = applicationOf(role, logger);
      if (application != null && applicationName.equals(application.getName())) {
        filteredRoles.add(role);
      }
    }
    logger.addLine("Found these roles for the application '" + applicationName + "' : " + filteredRoles.toString());
    return filteredRoles;
  }

  /**
   * Extracts application of a single role. Roles of this package are looked up
   * with the given timing log.
   * 
   * @param role An application role.
   * @return Application of a role.
   */
  private static IGeoApplication applicationOf(IGeoApplicationRole role, TimingLog logger) {
    if (role instanceof ApplicationRole) {
      // Uses the lookup that takes the given log so its timings are recorded.
      return ((ApplicationRole) role).findApplication(logger);
    }
    return role.getApplication();
  }

  /**
   * Flattens the roles, extracts and gathers their access flags.
   * 
   * @param roles Roles of a user.
   * @return List of access flags.
   */
  private static List<IGeoApplicationAccessFlag> collectAccessFlags(List<ApplicationRole> roles, TimingLog logger) {
    logger.addLine("Getting access flags for the roles...");
    List<IGeoApplicationAccessFlag> accessFlags = new ArrayList<>();
    for (ApplicationRole role : roles) {
      logger.addLine("Getting flags for the role: " + role.getName());
      List<IGeoApplicationAccessFlag> flags = role.findAccessFlags(logger);
      // Flags are not deduplicated: a flag granted by two roles appears twice.
      accessFlags.addAll(flags);
    }
    logger.addLine("Found the access flags " + accessFlags.toString());
    return accessFlags;
  }

  /**
   * Creates a simple representation of the profiles.
   * 
   * @return Simple representation of the profiles.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(this.profilesByGroup);
    return builder.toString();
  }
}
