package at.co.rensator.usermgmt.application;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoApplication;
import at.co.rensator.usermgmt.itf.IGeoApplicationProfile;
import at.co.rensator.usermgmt.itf.IGeoApplicationRole;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

/**
 * A profile of application roles.
 */
public final class ApplicationProfile extends CacheEntry implements IGeoApplicationProfile {
  private ObjectFactoryDB dataSource;

  private String identifier;
  private String name;
  private List<String> roleIds;

  /**
   * Creates a new profile with a user-given name and linked role IDs.
   * 
   * @param dataSource A data source for lookups.
   * @param identifier A system-unique identifier of the object.
   * @param name A user-provided name of the object.
   * @param roleIds Collection of role IDs.
   */
  public ApplicationProfile(ObjectFactoryDB dataSource, String identifier, String name, List<String> roleIds) {
    this.dataSource = dataSource;
    this.identifier = identifier;
    this.name = name;
    // The list is copied; a null list throws here, so the warning below only covers an empty list.
    this.roleIds = new ArrayList<String>(roleIds);
    // The level is tested first so the message is only built when WARN is enabled.
    if (LogHelper.logger.isEnabledFor(Level.WARN) && ValueChecks.isEmptyList(roleIds)) {
      LogHelper.logger.warn("Application profile ".concat(identifier)
          .concat(" is with no application role! Check user management configuration!"));
    }
  }

  /**
   * Creates a readable representation of the profile.
   * 
   * @return Readable representation of the profile.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("identifier: ").append(this.identifier).append(", ");
    builder.append("name: ").append(this.name);
    return builder.toString();
  }

  @Override
  public String getID() {
    return this.identifier;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public List<IGeoApplication> getApplications() {
    return new ArrayList<>();
  }

  @Override
  public List<IGeoApplicationRole> getRoles() {
    // Roles are resolved through the data source on each call, not held by this object.
    return this.dataSource.getApplicationRoles(this.roleIds);
  }
}
