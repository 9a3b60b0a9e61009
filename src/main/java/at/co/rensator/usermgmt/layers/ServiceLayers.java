/*
 * Loads the layers of one group and service pair from the store on first use, then answers count,
 * index, ID and name lookups over them. Every accessor checks the loaded flag and calls loadLayers
 * if needed, and rewraps any failure as a UserMgmtException with the SERVICES code. copy builds an
 * already loaded instance holding cloned layers, so GroupLayers can merge permissions into it.
 */
package at.co.rensator.usermgmt.layers;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.LogHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServiceLayers extends CacheEntry
{
  public ServiceLayers (ObjectFactoryDB store, String groupId, String serviceName)
  {
    // The constructor only logs and stores its arguments; the store is not queried until the first
    // access.
    LogHelper.logger.trace ("Layers for the group " + groupId + " and the service " + serviceName);
    this.store = store;
    this.groupId = groupId;
    this.serviceName = serviceName;
  }

  private boolean isLoaded ()
  {
    return loaded;
  }

  @Override
  public String toString ()
  {
    StringBuilder sb = new StringBuilder ();
    sb.append ("SERVICELAYERS");
    sb.append (" group: ").append (groupId);
    sb.append (", service: ").append (serviceName);
    return sb.toString ();
  }

  String getGroupId ()
  {
    return groupId;
  }
  String getServiceName ()
  {
    return serviceName;
  }
  /**
   * The first call triggers the load. A loading failure is rethrown with its message kept.
   */
  int countLayers ()
  {
    try {
      if (!isLoaded ()) {
        loadLayers ();
      }
    } catch (Exception ex) {
      throw new UserMgmtException (ex.getMessage (), ex, EUserMgmtErrorCode.SERVICES);
    }
    return layers.size ();
  }
  Layer getLayer (int index)
  { // 0 <= index < layer count
    try {
      if (!isLoaded ()) {
        loadLayers ();
      }
      // The index is checked by List.get, and an index outside 0 .. size-1 is reported with the
      // out-of-bounds message below.
      return layers.get (index);
    } catch (IndexOutOfBoundsException ex) {
      throw new UserMgmtException ("Index for accessing layer within service layers is out of bounds.", ex, EUserMgmtErrorCode.SERVICES);
    } catch (Exception ex) {
      throw new UserMgmtException (ex.getMessage (), ex, EUserMgmtErrorCode.SERVICES);
    }
  }

  Layer getLayerById (String layerId)
  {
    try {
      if (!isLoaded ()) {
        loadLayers ();
      }
      int s = layers.size ();
      for (int i = 0; i < s; i++) {
        Layer lyr = layers.get (i);
        // Layers are matched on getID (the index value), and the first match wins if IDs repeat. A
        // null layerId matches nothing, so the method returns null. A layer whose ID is null makes
        // equals fail, which is rethrown as UserMgmtException.
        if (lyr.getID ().equals (layerId))
          return lyr;
      }
      return null; // not found
    } catch (ArrayIndexOutOfBoundsException ex) {
      throw new UserMgmtException ("Index for accessing layer within service layers is out of bounds.", ex, EUserMgmtErrorCode.SERVICES);
    } catch (Exception ex) {
      throw new UserMgmtException (ex.getMessage (), ex, EUserMgmtErrorCode.SERVICES);
    }
  }

  Layer getLayerByName (String layerName)
  {
    try {
      if (!isLoaded ()) {
        loadLayers ();
      }
      int s = layers.size ();
      for (int i = 0; i < s; i++) {
        Layer lyr = layers.get (i);
        String name = lyr.getName ();
        // Layers with a null or empty name are skipped, so an empty layerName never matches.
        if (name != null && name.length () > 0)
          if (name.equals (layerName))
            return lyr;
      }
      return null; // not found
    } catch (ArrayIndexOutOfBoundsException ex) {
      throw new UserMgmtException ("Index for accessing layer within service layers is out of bounds.", ex, EUserMgmtErrorCode.SERVICES);
    } catch (Exception ex) {
      throw new UserMgmtException (ex.getMessage (), ex, EUserMgmtErrorCode.SERVICES);
    }
  }

  /**
   * Copy that holds copies of the layers, so permissions merged into it leave this instance and its
   * layers unchanged.
   */
  ServiceLayers copy ()
  {
    // The copy shares the store, groupId and serviceName; only the layers are cloned.
    ServiceLayers result = new ServiceLayers (store, groupId, serviceName);
    result.layers = new ArrayList<Layer> ();
    // countLayers loads this instance first if it is not yet loaded. Marking the copy as loaded
    // stops it from ever calling loadLayers, which would replace the cloned layers with fresh ones
    // from the store and lose any merged flags.
    for (int i = 0; i < countLayers (); i++)
      result.layers.add ((Layer) getLayer (i).clone ());
    result.loaded = true;
    return result;
  }

  private void loadLayers ()
  {
    // get the list of the current service
    try {
      if (layers == null) {
        layers = new ArrayList<Layer> ();
      } else {
        // The list is cleared rather than appended to, so a repeated load does not duplicate
        // layers.
        layers.clear (); // reload the layers of the current service
      }
      Collection<Layer> slayers = store.getLayerPermissions (serviceName, groupId);
      layers.addAll (slayers);
    } catch (Exception ex) {
      throw new UserMgmtException (String.format ("Querying layers failed: %s", ex.toString ()), ex, EUserMgmtErrorCode.SERVICES);
    }
    // The flag is set only after a successful load. A failed load leaves it false, so the next
    // access tries the store again.
    loaded = true;
  }

  // data access:

  protected ObjectFactoryDB getStore ()
  {
    return store;
  }

  public boolean hasNoLayers ()
  {
    // Calling countLayers here may trigger the load and its exceptions.
    return (countLayers () == 0);
  }

  // ----------------------------------------------------------------
  // Attributes:

  private ObjectFactoryDB store;
  private String groupId;
  private String serviceName;
  private List<Layer> layers; // allocated when first accessed

  private boolean loaded; // if false then layers not yet read
}
