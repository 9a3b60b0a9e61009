package at.co.rensator.usermgmt.layers;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.itf.IGeoLayer;
import at.co.rensator.usermgmt.itf.IGeoLayers;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This class holds the layers (i.e. access permission information) from all services <br/>
 * that are available within the current group.
 */
public final class GroupLayers extends CacheEntry implements IGeoLayers, Cloneable
{
  private GroupLayers ()
  {
  }

  /**
   * Builds the service and name lists in the same order, so position i in serviceNames names the
   * entry at position i in serviceLayers; the lookups by service name rely on this.
   */
  public GroupLayers (String groupId, List<ServiceLayers> sl)
  {
    // Timing lines are collected per service and written once in the finally block, even if the
    // constructor fails.
    TimingLog timing = new TimingLog ("Layers (from all services) for the group " + groupId);
    try
    {
      this.groupId = groupId;
      serviceNames = new ArrayList<String> ();

      if (ValueChecks.isEmptyList (sl)) {
        serviceLayers = new ArrayList<ServiceLayers> ();
      } else {
        // Copies the caller's list, so later changes to it do not affect this group.
        serviceLayers = new ArrayList<ServiceLayers> (sl);
      }
      for (ServiceLayers current : serviceLayers) {
        serviceNames.add (current.getServiceName ());
        timing.addLine ("adding layers of the service " + current.getServiceName ());
      }
    } finally {
      timing.flushToLogger ();
    }
  }

  // Note: When changing the list of services layers here, also merge the services.
  public List<ServiceLayers> getServiceLayers ()
  {
    // Returns a copy; adding to or removing from it does not change this group.
    return new ArrayList<ServiceLayers> (serviceLayers);
  }

  public String toString ()
  {
    StringBuilder sb = new StringBuilder ();
    sb.append ("LAYERS");
    sb.append (" group: ");
    sb.append (groupId);
    sb.append (", services: ");
    for (int i = 0; i < serviceNames.size (); i++) {
      // Each name is followed by ", ", so the text ends with a trailing separator.
      sb.append (serviceNames.get (i)).append (", ");
    }
    return sb.toString ();
  }

  /**
   * The ServiceLayers and their Layer objects are copied, so permissions merged into the clone leave
   * the original (which may be cached) unchanged. The cast relies on the name list being an
   * ArrayList, which the constructor always creates.
   */
  public Object clone ()
  {
    GroupLayers result = new GroupLayers ();
    result.groupId = groupId;
    result.serviceLayers = new ArrayList<ServiceLayers> ();
    for (ServiceLayers current : serviceLayers)
      result.serviceLayers.add (current.copy ());
    result.serviceNames = (ArrayList<String>) ((ArrayList<String>) serviceNames).clone ();
    result.layerCount = layerCount;
    return result;
  }

  /**
   * Appends copies of the other instance's service layers after this one's, so merging permissions
   * leaves the other instance unchanged, and their names after this one's names. The lists are
   * replaced only after they are fully built, so a failure is logged and leaves this instance unchanged.
   */
  public void mergeWith (GroupLayers toMergeWith)
  {
    try {
      int ownCount = serviceLayers.size ();
      int otherCount = 0;
      if (toMergeWith.getServiceLayers () != null) {
        otherCount = toMergeWith.getServiceLayers ().size ();
      }
      List<ServiceLayers> merged = new ArrayList<ServiceLayers> ();
      List<String> mergedNames = new ArrayList<String> (serviceNames);
      // the services of 'this' first, then those of the other instance
      for (int i = 0; i < ownCount; i++) {
        merged.add (serviceLayers.get (i));
      }
      for (int i = 0; i < otherCount; i++) {
        merged.add (toMergeWith.getServiceLayers ().get (i).copy ());
        mergedNames.add (toMergeWith.getServiceLayers ().get (i).getServiceName ());
      }
      serviceLayers = merged;
      serviceNames = mergedNames;
    } catch (Exception ex) {
      LogHelper.logger.error ("Merging two instances of layers failed, error: " + ex);
    }
  }

  /**
   * List of all services available within the current group.
   * 
   * @return List of the service names.
   */
  public List<String> getServiceNames ()
  {
    return new ArrayList<String> (serviceNames);
  }

  /**
   * Total number of layers of all services contained in this group.
   * 
   * @return The number of layers.
   */
  public int getLayerCount ()
  {
    // Recomputed on every call, which loads the layers of every service that has not been loaded
    // yet.
    layerCount = 0;
    for (ServiceLayers current : serviceLayers) {
      layerCount += current.countLayers ();
    }
    return layerCount;
  }

  /**
   * Access the layer by its index (a number in range 0 .. layer count - 1)
   * 
   * @param index 0-based index for the requested layer.
   * @return Layer object containing access permissions for current user
   */
  public IGeoLayer getLayer (int index)
  { // ' index' may be in range 0 .. layercount-1
    if (index < 0 || index >= getLayerCount ())
      return null;
    int i, ns = serviceLayers.size ();
    for (i = 0; i < ns; i++) {
      index -= serviceLayers.get (i).countLayers ();
      if (index < 0) {
        index += serviceLayers.get (i).countLayers ();
        break;
      }
    }
    if (i >= ns)
      return null; // invalid index
    // now 'index' is < count of current service (  0 <= index < serviceLayers.get(i).countLayers()  )
    if (index >= 0 && index < serviceLayers.get (i).countLayers ()) {
      if (LogHelper.logger.isDebugEnabled ()) {
        LogHelper.logger.debug ("get layer of service " + serviceLayers.get (i).getServiceName () + " with index " + index);
      }
      return serviceLayers.get (i).getLayer (index); // the layer of the current service
    }
    return null; // invalid index
  }

  /**
   * Access the layer of a service by its ID.
   * 
   * @param serviceName name of the service the layer belongs to
   * @param layerId ID of the layer within the service
   * @return Layer object
   */
  public IGeoLayer getLayerByID (String serviceName, String layerId)
  { // to do: use a hash table
    if (serviceName == null || serviceName.length () < 1)
      return null;
    int i, ns = serviceNames.size ();
    // Finds the position of the first service with this exact name; that position is then used in
    // serviceLayers.
    for (i = 0; i < ns && 0 != serviceName.compareTo (serviceNames.get (i)); i++)
      ;
    if (i >= ns)
      return null; // invalid service name
    ServiceLayers sl = serviceLayers.get (i);
    if (sl == null)
      return null; // invalid index
    if (LogHelper.logger.isDebugEnabled ()) {
      LogHelper.logger.debug ("get layer of service " + serviceName + " with ID " + layerId);
    }
    // The ID compared is Layer.getID, i.e. the layer's index value, not getLayerId.
    IGeoLayer found = sl.getLayerById (layerId);
    // A merged token appends the other groups' service layers; a layer that only a later group grants is there.
    for (i++; found == null && i < serviceLayers.size (); i++)
      if (serviceName.equals (serviceLayers.get (i).getServiceName ()))
        found = serviceLayers.get (i).getLayerById (layerId);
    return found;
  }

  /**
   * Retrieve layer access permissions described by the human-readable name.
   */
  public IGeoLayer getLayerByName (String serviceName, String layerName)
  { // to do: use a hash table
    if (serviceName == null || serviceName.length () < 1)
      return null;
    int i, ns = serviceNames.size ();
    // Same name-to-position lookup as in getLayerByID.
    for (i = 0; i < ns && 0 != serviceName.compareTo (serviceNames.get (i)); i++)
      ;
    if (i >= ns)
      return null; // invalid service name
    ServiceLayers sl = serviceLayers.get (i);
    if (sl == null)
      return null; // invalid index
    if (LogHelper.logger.isDebugEnabled ()) {
      LogHelper.logger.debug ("get layer of service " + serviceName + " with name " + layerName);
    }
    IGeoLayer found = sl.getLayerByName (layerName);
    // A merged token appends the other groups' service layers; a layer that only a later group grants is there.
    for (i++; found == null && i < serviceLayers.size (); i++)
      if (serviceName.equals (serviceLayers.get (i).getServiceName ()))
        found = serviceLayers.get (i).getLayerByName (layerName);
    return found;
  }

  /**
   * Each permission becomes the OR over all entries of the same service in other groups. Values
   * are only ever switched on, so every matching layer ends with the union of the original
   * permissions. Layers are matched by getID. An exception is logged and ends the merge, which can
   * leave it partly applied.
   */
  public void mergePermissions ()
  {
    // Only layers of the same service from different user groups are considered.
    // A permission that is set for a layer in one group stays set for the same layer of the same service in another group.
    try {
      if (serviceLayers == null || serviceLayers.size () < 2)
        return;
      for (int i = 0; i < serviceLayers.size (); i++) { // go through each service
        ServiceLayers s = serviceLayers.get (i);
        String name = s.getServiceName ();
        String group = s.getGroupId ();
        for (int layerNdx = 0; layerNdx < s.countLayers (); layerNdx++) {
          Layer layer = s.getLayer (layerNdx);
          for (int j = 0; j < serviceLayers.size (); j++) { // look in the other services
            if (i == j)
              continue;
            if (!Objects.equals (name, serviceLayers.get (j).getServiceName ()))
              continue; // different services
            if (Objects.equals (group, serviceLayers.get (j).getGroupId ()))
              continue; // the same group
            Layer otherLayer = serviceLayers.get (j).getLayerById (layer.getID ());
            if (otherLayer == null)
              continue; // no such layer in the other service layers
            layer.setCreate (layer.canCreate () || otherLayer.canCreate ());
            layer.setDelete (layer.canDelete () || otherLayer.canDelete ());
            layer.setEditGeometry (layer.canEditGeometry () || otherLayer.canEditGeometry ());
            layer.setEditAttributes (layer.canEditAttributes () || otherLayer.canEditAttributes ());
            layer.setQueryAttributes (layer.canQueryAttributes () || otherLayer.canQueryAttributes ());
            layer.setQueryInfo (layer.canQueryInfo () || otherLayer.canQueryInfo ());
            layer.setSelectSpatial (layer.canSelectSpatial () || otherLayer.canSelectSpatial ());
            layer.setView (layer.canView () || otherLayer.canView ());
          }
        }
      }
    } catch (Exception ex) {
      LogHelper.logger.error ("Updating 'can' permissions for the layers failed: " + ex);
    }
  }

  public boolean isEmpty ()
  {
    // A group without services is empty. Otherwise it is empty only if every service has zero
    // layers, which loads each service's layers.
    if (serviceNames.isEmpty ())
      return true;
    for (ServiceLayers sl : serviceLayers) { // all service layers for the same group
      if (!sl.hasNoLayers ())
        return false; // the current group is not empty
    }
    return true;
  }

  // ----------------------------------------------------------------
  // Attributes:

  private String groupId;
  private List<String> serviceNames; // identify the services to which the following layers belong
  private List<ServiceLayers> serviceLayers;

  /**
   * -1 until getLayerCount runs; clone copies whatever value is current.
   */
  private int layerCount = -1;
}
