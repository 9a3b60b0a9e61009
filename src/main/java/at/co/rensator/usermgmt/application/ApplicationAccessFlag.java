package at.co.rensator.usermgmt.application;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.itf.IGeoApplicationAccessFlag;

/**
 * Represents an application access flag.
 */
public final class ApplicationAccessFlag extends CacheEntry implements IGeoApplicationAccessFlag {
  private String identifier;
  private String name;
  private String description;

  /**
   * Creates a new access flag object.
   * 
   * @param identifier System-unique identifier of this access flag.
   * @param name User-provided name of this access flag.
   * @param description User-provided description of this access flag.
   */
  public ApplicationAccessFlag(String identifier, String name, String description) {
    // Values are stored as given; null is not checked here.
    this.identifier = identifier;
    this.name = name;
    this.description = description;
  }

  @Override
  public String getId() {
    return this.identifier;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public String getDescription() {
    return this.description;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Example: name "Edit" with ID "7" gives "APPLICATIONFLAG name: Edit (7)".
    builder.append("APPLICATIONFLAG name: ").append(this.name).append(" (").append(this.identifier).append(")");
    return builder.toString();
  }
}
