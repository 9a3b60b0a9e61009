package at.co.rensator.usermgmt.application;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoApplication;
import at.co.rensator.usermgmt.itf.IGeoApplicationRole;

import java.util.ArrayList;
import java.util.List;

/**
 * A geospatial application.
 */
public final class Application extends CacheEntry implements IGeoApplication {
  private ObjectFactoryDB dataSource;

  private String identifier;
  private String name;
  // roles of this application
  private List<String> roleIds;

  /**
   * Creates a new application object.
   * 
   * @param dataSource A data source for lookups.
   * @param identifier System-unique identifier of the new object.
   * @param name User-provided name of the new object.
   * @param roleIds List of role's IDs of this application.
   */
  public Application(ObjectFactoryDB dataSource, String identifier, String name, List<String> roleIds) {
    this.dataSource = dataSource;
    this.identifier = identifier;
    this.name = name;
    // Copied so later changes to the caller's list do not alter the roles; null becomes an empty
    // list.
    this.roleIds = roleIds == null ? new ArrayList<String>() : new ArrayList<String>(roleIds);
  }

  /**
   * Formats a readable top-level description of the application.
   * 
   * @return User-friendly description of the application.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("APPLICATION name: ").append(this.name).append(" (").append(this.identifier).append(")");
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
  public List<IGeoApplicationRole> getRoles() {
    // Roles are resolved through the data source on every call, not held by this object.
    return this.dataSource.getApplicationRoles(this.roleIds);
  }
}
