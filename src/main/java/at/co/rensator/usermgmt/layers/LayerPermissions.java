package at.co.rensator.usermgmt.layers;

import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.util.ValueChecks;

/**
 * This class bundles the rules for updating the access permissions for the layers.  
 */
public class LayerPermissions
{
  private LayerPermissions ()
  {
  }



  /**
   * Merging the access permissions of layers with the same ID, from different groups that belong to the same service.
   */
  public static void applyPermissionRules (GroupLayers layers)
  {
    if (layers == null)
      return;
    if (ValueChecks.isEmptyList (layers.getServiceLayers ()))
      return;
    // The setting is read from the first service's store.
    if (layers.getServiceLayers ().get (0).getStore().getUserManagement ().getAggregationOfUserGroups () ==
        EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP)
      return;
    layers.mergePermissions ();
  }
}
