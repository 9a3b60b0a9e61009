/*
 * Holds one layer's identification and its eight access flags, as granted to one user group within
 * one service. The constructor hands every argument to initialize, which stores them and
 * classifies the layer as a filter or a multiuser layer. GroupLayers.mergePermissions later reads
 * the flags through the can getters and writes them back through the setters, ORing in the same
 * layer's flags from another group. clone gives GroupLayers and ServiceLayers an independent copy
 * for that merging. The query filter is not held as an object: only its ID is kept, and the store
 * resolves it on request.
 */
package at.co.rensator.usermgmt.layers;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoLayer;
import at.co.rensator.usermgmt.itf.IGeoQueryFilter;
import at.co.rensator.usermgmt.util.LogHelper;

public final class Layer extends CacheEntry implements IGeoLayer, Cloneable
{
  // index: returned as the ID of the layer (see getID)
  // layerId: returned by getLayerId
  public Layer (ObjectFactoryDB store, String layerId, String index, String name, String description, String service,
         boolean isFilterLayer, String queryFilterId, boolean canView, boolean canQueryAttr, boolean canSelectSpatial, boolean canEditGeometry, boolean canEditAttributes, boolean canCreate, boolean canDelete, boolean canQueryInfo)
  {
    // All arguments are passed on unchanged, in the same order.
    initialize (store, layerId, index, name, description, service, isFilterLayer, queryFilterId, canView, canQueryAttr, canSelectSpatial, canEditGeometry, canEditAttributes, canCreate, canDelete, canQueryInfo);
  }

  private void initialize (ObjectFactoryDB store, String layerId, String index, String name, String description, String service, 
                           boolean isFilterLayer, String queryFilterId, boolean canView, boolean canQueryAttr, boolean canSelectSpatial, boolean canEditGeometry, boolean canEditAttributes, boolean canCreate, boolean canDelete, boolean canQueryInfo)
  {
    this.store = store;
    this.layerId = layerId;
    this.index = index;
    this.service = service;
    this.name = name;
    this.description = description;
    // When the layer is a filter layer and has both edit flags, only multiuserLayer is set and
    // isFilterLayer keeps its default false. For example, (filter, editGeometry, editAttributes) =
    // (true, true, true) gives multiuser true and filter false, while (true, true, false) gives
    // filter true and multiuser false.
    if (isFilterLayer && canEditGeometry && canEditAttributes) {
      multiuserLayer = true; // multiuser layers are both filter and editing layers
    } else {
      this.isFilterLayer = isFilterLayer;
    }
    this.queryFilterId = queryFilterId;
    // The guard skips building the long debug string when debug logging is off.
    if (LogHelper.logger.isDebugEnabled())
      LogHelper.logger.debug ("layerID ==" + layerId + ", layerNdx ==" + index + ", layerName ==" + name +
                              ", layerDesc ==" + description + ", queryFilterID ==" + queryFilterId);
    view = canView;
    queryAttributes = canQueryAttr;
    selectSpatial = canSelectSpatial;
    create = canCreate;
    editGeometry = canEditGeometry; // permissions of the same layer in other groups are merged later (GroupLayers.mergePermissions)
    editAttributes = canEditAttributes;
    delete = canDelete;
    queryInfo = canQueryInfo;
    if (LogHelper.logger.isDebugEnabled())
      LogHelper.logger.debug ("IsFilterLayer=" + isFilterLayer + ", CanView=" + canView + ", CanQueryAttr=" + canQueryAttr + ", CanSelectSpatial=" + canSelectSpatial +
                              ", CanEditGeometry=" + canEditGeometry + ", CanEditAttributes=" + canEditAttributes + ", CanCreate=" + canCreate + ", CanDelete=" + canDelete + ", CanQueryInfo=" + canQueryInfo);
  }

  public String toString ()
  {
    StringBuilder sb = new StringBuilder ();
    sb.append ("LAYER");
    sb.append (" name: ");
    sb.append (name);
    sb.append (" (").append (index);
    sb.append (")");
    sb.append (", service: ");
    sb.append (service);
    return sb.toString ();
  }

  /**
   * This returns the index argument, not layerId. ServiceLayers.getLayerById and
   * GroupLayers.mergePermissions match layers on this value.
   */
  public String getID ()
  {
    return index;
  }
  public String getLayerId ()
  {
    return layerId;
  }
  public String getName ()
  {
    return name;
  }
  public String getDescription ()
  {
    return description;
  }
  public String getService ()
  {
    return service;
  }

  public boolean isFilterLayer ()
  {
    return isFilterLayer;
  }
  public boolean isMultiuserLayer ()
  {
    return multiuserLayer;
  }
  public boolean canView ()
  {
    return view;
  }
  public boolean canQueryAttributes ()
  {
    return queryAttributes;
  }
  public boolean canSelectSpatial ()
  {
    return selectSpatial;
  }
  @Deprecated
  public boolean canEdit ()
  {
    // This is true only when both edit flags are set. After merging, the two flags may have come
    // from different groups.
    return editGeometry && editAttributes;
  }
  public boolean canEditGeometry ()
  {
    return editGeometry;
  }
  public boolean canEditAttributes ()
  {
    return editAttributes;
  }
  public boolean canCreate ()
  {
    return create;
  }
  public boolean canDelete ()
  {
    return delete;
  }
  public boolean canQueryInfo ()
  {
    return queryInfo;
  }
  
  public IGeoQueryFilter getQueryFilter ()
  {
    // Nothing is cached here: each call asks the store again for the stored filter ID.
    return store.getQueryFilter (queryFilterId);
  }

  /**
   * Copy with the same identification and permissions, so permissions merged into it leave this
   * layer unchanged.
   */
  public Object clone ()
  {
    try {
      // super.clone copies the fields one by one. The strings and the store are shared, but each
      // boolean flag is copied, so the setters on the clone leave this layer's permissions as they
      // are. The checked exception is wrapped so that callers need no handler.
      return super.clone ();
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException (ex);
    }
  }

  // data access:
  public void setView (boolean b) { view = b; }
  /**
   * The setters only overwrite one flag. mergePermissions passes the OR of two groups' flags, so
   * there a flag can only change from false to true.
   */
  public void setQueryAttributes (boolean b) { queryAttributes = b; }
  public void setSelectSpatial (boolean b) { selectSpatial = b; }
  public void setEditGeometry (boolean b) { editGeometry = b; }
  public void setEditAttributes (boolean b) { editAttributes = b; }
  public void setCreate (boolean b) { create = b; }
  public void setDelete (boolean b) { delete = b; }
  public void setQueryInfo (boolean b) { queryInfo = b; }

  // ----------------------------------------------------------------
  // Attributes:

  // identification:
  private ObjectFactoryDB store;
  private String layerId;
  private String index;
  private String name;
  private String description;
  private String service;
  
  /**
   * This is false whenever multiuserLayer is true; see initialize.
   */
  private boolean isFilterLayer;
  private boolean multiuserLayer;
  private String queryFilterId; // ID of the query filter, resolved by the store

  // access permissions:
  private boolean view;
  private boolean queryAttributes;
  private boolean selectSpatial;
  private boolean editGeometry;
  private boolean editAttributes;
  private boolean create;
  private boolean delete;
  private boolean queryInfo;
}
