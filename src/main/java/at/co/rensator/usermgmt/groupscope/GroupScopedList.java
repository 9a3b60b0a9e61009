package at.co.rensator.usermgmt.groupscope;

import at.co.rensator.usermgmt.usertoken.BaseUserToken;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects the items granted to the user by the relevant user groups. The
 * grants of all groups are combined per item: an item is granted only when no
 * group that defines it denies it.
 */
abstract public class GroupScopedList<T> {
  /**
   * Initialized before the constructor body runs, so add() already works when the constructor
   * calls collectGrantedItems().
   */
  private final List<T> items = new ArrayList<T>();

  /**
   * Creates the list. Calls items collector method.
   * 
   * @param userToken Authenticated user token.
   */
  public GroupScopedList(BaseUserToken userToken) {
    // This runs before any subclass constructor body, so overrides of queryGrants() and add() must
    // not depend on subclass fields.
    collectGrantedItems(userToken);
  }

  /** Creates the list without collecting; the subclass collects once its own fields are set. */
  protected GroupScopedList() {
  }

  /**
   * Query the type-dependent type of items.
   * 
   * @param dataSource Data source for lookups.
   * @param groupId    Identifier of the user-group.
   * @param projectId  Identifier of the active project.
   * @return Map of all available items, boolean grant values.
   */
  abstract protected Map<T, Boolean> queryGrants(ObjectFactoryDB dataSource, String groupId, String projectId);

  /**
   * Adds the granted items to the list. The grant values of all user-groups are
   * combined per item with AND, so a 'no' vote has a priority over a 'yes' vote.
   * Groups that do not define an item do not vote on it. In case of no data,
   * user will have no grant.
   * 
   * @param userToken Authenticated user token.
   */
  @SuppressWarnings("unchecked")
  protected void collectGrantedItems(BaseUserToken userToken) {
    List<String> groupIds = groupIdentifiers(userToken);
    if (ValueChecks.isEmptyList(groupIds)) {
      return;
    }
    Map<T, Boolean> totalMap = new Hashtable<T, Boolean>();
    // query and combine the grants per item
    for (final String groupid : groupIds) {
      // A null ID, e.g. from the single-element list of groupIdentifiers(), is skipped rather than
      // queried.
      if (groupid == null) {
        continue;
      }
      Map<T, Boolean> map = this.queryGrants(userToken.getDataSource(), groupid, userToken.getProjectID());
      if (ValueChecks.isEmptyMap(map)) {
        continue;
      }
      for (Map.Entry<T, Boolean> entry : map.entrySet()) {
        Boolean grantFlag = entry.getValue();
        Boolean previousValue = totalMap.get(entry.getKey());
        if (previousValue == null) {
          // Hashtable rejects null values, so queryGrants() must not return a null grant flag.
          totalMap.put(entry.getKey(), grantFlag);
        } else {
          // Example: group A gives true and group B gives false, so the item ends false; a later
          // true cannot restore it.
          totalMap.put(entry.getKey(), previousValue && grantFlag);
        }
      }
    }
    // add found items with granted access to the list
    for (Map.Entry<T, Boolean> entry : totalMap.entrySet()) {
      Boolean value = entry.getValue();
      // Items seen only with false are left out; the order of the list follows the Hashtable, not
      // the groups.
      if (value.booleanValue()) {
        this.add(entry.getKey());
      }
    }
  }

  /**
   * Gets list of pertinent group identifiers. For
   * {@link EAggregationOfUserGroups#USE_ONLY_CURRENT_ACTIVE_USER_GROUP} there is
   * a single ID, for other aggregation modes there are multiple identifiers.
   * 
   * @param userToken Authenticated user token.
   * @return List of group identifiers.
   */
  protected static List<String> groupIdentifiers(BaseUserToken userToken) {
    if (userToken.getDataSource().getUserManagement()
        .getAggregationOfUserGroups() == EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP) {
      // A single-element list; the caller skips the entry when it is null.
      return Arrays.asList(new String[] { userToken.getActiveGroupId() });
    }
    return userToken.getIdentifiersOfAllGroups();
  }

  /**
   * Adds an item to the list.
   * 
   * @param item Item to be added to the list.
   */
  protected void add(T item) {
    this.items.add(item);
  }

  /**
   * Gets list of collected items.
   * 
   * @return List of items.
   */
  public List<T> getItems() {
    return new ArrayList<T>(this.items);
  }
}
