package at.co.rensator.usermgmt.application;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoApplication;
import at.co.rensator.usermgmt.itf.IGeoApplicationAccessFlag;
import at.co.rensator.usermgmt.itf.IGeoApplicationRole;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Represents an application role.
 */
public final class ApplicationRole extends CacheEntry implements IGeoApplicationRole {
  private ObjectFactoryDB dataSource;

  private String identifier;
  private String name;
  private String applicationId;
  private List<String> accessFlagIds;

  /**
   * Creates a new object.
   * 
   * @param dataSource A data source for lookups.
   * @param identifier System-unique identifier of this object.
   * @param name User-provided name of this object.
   * @param applicationId Application ID of this object.
   * @param accessFlagIds IDs of the access flags of this object.
   */
  public ApplicationRole(ObjectFactoryDB dataSource, String identifier, String name, String applicationId, List<String> accessFlagIds) {
    this.dataSource = dataSource;
    this.identifier = identifier;
    this.name = name;
    this.applicationId = applicationId;
    // Copied; null becomes empty, so findAccessFlags() never sees a null list.
    this.accessFlagIds = accessFlagIds == null ? new ArrayList<String>() : new ArrayList<String>(accessFlagIds);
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
  public IGeoApplication getApplication() {
    // Passes no timing log; findApplication() accepts null.
    return findApplication(null);
  }

  /**
   * Searches for applications and returns the application associated with this
   * role.
   * 
   * @param logger Timing log, may be null.
   * @return Application of this role, or null when not found exactly once.
   */
  public IGeoApplication findApplication(TimingLog logger) {
    Application[] applications = this.dataSource.queryApplications(logger, new String[] { this.applicationId });
    // Null both when no application matches and when more than one does; callers cannot tell these
    // apart.
    if (ValueChecks.isEmptyArray(applications) || applications.length != 1) {
      return null;
    }
    // found the filtered application
    return applications[0];
  }

  @Override
  public List<IGeoApplicationAccessFlag> getAccessFlags() {
    return findAccessFlags(null);
  }

  /**
   * Searches and returns the list of access flags of this role.
   * 
   * @param logger Timing log, may be null.
   * @return Access flags of this role.
   */
  public List<IGeoApplicationAccessFlag> findAccessFlags(TimingLog logger) {
    if (ValueChecks.isEmptyList(this.accessFlagIds)) {
      if (LogHelper.logger.isTraceEnabled()) {
        LogHelper.logger.trace("no access flags for the role " + getName());
      }
      // A new list each time, so callers may modify it.
      return new ArrayList<>();
    }
    // One data-source lookup per flag ID, in list order; a duplicate ID gives a repeated lookup
    // and a repeated entry.
    return this.accessFlagIds.stream().map(flagId -> this.dataSource.queryApplicationFlag(logger, flagId, this.applicationId))
        .collect(Collectors.toList());
  }

  /**
   * Represents the object in a readable way.
   * 
   * @return Readable representation of the object.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("APPLICATIONROLE name: ").append(this.name).append(" (").append(this.identifier).append("), ");
    builder.append("ApplicationID: ").append(this.applicationId);
    return builder.toString();
  }
}
