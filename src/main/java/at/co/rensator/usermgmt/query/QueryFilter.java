package at.co.rensator.usermgmt.query;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoQueryFilter;
import at.co.rensator.usermgmt.itf.IGeoSpatialExtent;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.ValueChecks;

/**
 * Contains the properties defining layers filter configuration.
 */
public final class QueryFilter extends CacheEntry implements IGeoQueryFilter, Cloneable {
  private ObjectFactoryDB dataProvider;
  // id
  private String filterId;
  // name
  private String filterName;
  // whether this is a spatial filter
  private boolean spatialType;
  // sql where clause
  private String whereQuery;
  // ID of the spatial extent
  private String spatialExtentId;
  // alternative for SpatialExtentID
  private SpatialExtent spatialExtent;

  /**
   * Private constructor for clone operation.
   */
  private QueryFilter() {
  }

  /**
   * Creates an attributive filter whose spatial extent is looked up by its ID.
   * 
   * @param dataProvider Connected data provider.
   * @param filterId Identifier of the filter.
   * @param filterName Name of the filter.
   * @param whereQuery SQL query.
   * @param spatialExtentId Identifier of the spatial extent.
   */
  public QueryFilter(ObjectFactoryDB dataProvider, String filterId, String filterName, String whereQuery,
      String spatialExtentId) {
    // Guarded so the message is only built when debug logging is enabled.
    if (LogHelper.logger.isDebugEnabled()) {
      LogHelper.logger.debug("sQueryFilterID ==" + filterId + ", sQueryFilterName ==" + filterName + ", sSQLFilter =="
          + whereQuery + ", sSpatialExtID ==" + spatialExtentId);
    }
    this.dataProvider = dataProvider;
    this.filterId = filterId;
    this.filterName = filterName;
    // sFilterType = null -> 'A' = Attributive
    this.spatialType = false;
    // An empty query leaves whereQuery null; a whitespace-only query is still wrapped.
    if (whereQuery != null && !"".equalsIgnoreCase(whereQuery)) {
      // Parentheses keep the clause intact when it is later joined with OR, e.g. "a=1 AND b=2"
      // becomes "(a=1 AND b=2)".
      this.whereQuery = "(" + whereQuery + ")";
    }
    // filter ID used to fill the extent
    this.spatialExtentId = spatialExtentId;
  }

  /**
   * Creates a filter with a given spatial extent. The filter type "E" marks a
   * spatial filter.
   * 
   * @param dataProvider Connected data provider.
   * @param filterId Identifier of the filter.
   * @param filterName Name of the filter.
   * @param filterType Value of the filter.
   * @param whereQuery Optional SQL query.
   * @param spatialExtent Spatial extent.
   */
  public QueryFilter(ObjectFactoryDB dataProvider, String filterId, String filterName, String filterType,
      String whereQuery, SpatialExtent spatialExtent) {
    if (LogHelper.logger.isDebugEnabled()) {
      LogHelper.logger.debug("sQueryFilterID =" + filterId + ", sQueryFilterName =" + filterName + ", sFilterType = "
          + filterType + ", sSQLFilter =" + whereQuery + ", extentMinX =" + spatialExtent.getMinX() + ", extentMinY = "
          + spatialExtent.getMinY() + ", extentMaxX = " + spatialExtent.getMaxX() + ", extentMaxY = "
          + spatialExtent.getMaxY());
    }
    this.dataProvider = dataProvider;
    this.filterId = filterId;
    this.filterName = filterName;
    // Only the exact, case-sensitive "E" makes a spatial filter; null or any other value gives an
    // attributive one.
    this.spatialType = "E".equals(filterType);
    if (whereQuery != null && !"".equalsIgnoreCase(whereQuery)) {
      this.whereQuery = "(" + whereQuery + ")";
    }
    this.spatialExtent = spatialExtent;
  }

  @Override
  public String toString() {
    return "QUERYFILTER ID: " + this.filterId + "; sql filter: " + this.whereQuery + "; filter ID: "
        + this.spatialExtentId + "; spatialExtent: " + this.spatialExtent;
  }

  @Override
  public String getID() {
    return this.filterId;
  }

  @Override
  public String getName() {
    return this.filterName;
  }

  @Override
  public String getWhereQuery() {
    return this.whereQuery;
  }

  @Override
  public IGeoSpatialExtent getSpatialExtent() {
    if (this.spatialExtent == null) {
      // Looked up on every call; the result is not stored in this filter.
      return this.dataProvider.getSpatialExtent(this.spatialExtentId);
    }
    // a NaN minimal x marks an undefined extent
    if (Double.isNaN(this.spatialExtent.getMinX())) {
      // Only minX is tested; an extent whose Y bounds alone are NaN is still returned.
      return null;
    } else {
      return this.spatialExtent;
    }
  }

  @Override
  public boolean isSpatialFilterType() {
    return this.spatialType;
  }

  @Override
  public boolean isAttributiveFilterType() {
    return !this.spatialType;
  }

  @Override
  public int compareTypes(IGeoQueryFilter filterType) {
    // Returns 0 for the same type and -1 otherwise, never a positive value, so it does not define
    // an ordering.
    return this.isSpatialFilterType() == filterType.isSpatialFilterType() ? 0 : -1;
  }

  /**
   * Merges another filter into this one. The where queries are combined with OR
   * and the spatial extents are combined into their bounding extent. Errors are
   * logged only.
   * 
   * @param filter Filter to merge into this one.
   * @return This filter.
   */
  @Override
  public IGeoQueryFilter merge(IGeoQueryFilter filter) {
    // Both steps run in this order; if the extent merge throws, the already merged where query is
    // kept.
    try {
      // SQL where query
      mergeWhereQuery(filter);
      // spatial extent
      mergeSpatialExtent(filter);
    } catch (Exception e) {
      LogHelper.logger.error("Merging filters failed: " + e);
    }
    return this;
  }

  /**
   * Merges SpatialExtents.
   * 
   * @param filter Rectangle spatial extents merge operation.
   */
  private void mergeSpatialExtent(IGeoQueryFilter filter) {
    if (null == this.spatialExtent && null != this.spatialExtentId) {
      // An extent known only by spatialExtentId is looked up, so it is combined below.
      this.spatialExtent = this.dataProvider.getSpatialExtent(this.spatialExtentId);
    }
    if (null == this.spatialExtent) {
      // Without an own extent, the other filter's extent is taken over without copying and must
      // be a SpatialExtent.
      this.spatialExtent = (SpatialExtent) filter.getSpatialExtent();
    } else if (null != filter.getSpatialExtent()) {
      // Bounding box: (0,0,10,10) merged with (5,-2,20,8) gives (0,-2,20,10). Math.min and
      // Math.max return NaN if either input is NaN.
      this.spatialExtent = new SpatialExtent("merged", "merged",
          Math.min(this.spatialExtent.getMinX(), filter.getSpatialExtent().getMinX()),
          Math.min(this.spatialExtent.getMinY(), filter.getSpatialExtent().getMinY()),
          Math.max(this.spatialExtent.getMaxX(), filter.getSpatialExtent().getMaxX()),
          Math.max(this.spatialExtent.getMaxY(), filter.getSpatialExtent().getMaxY()));
    }
  }

  /**
   * Merges WhereQueries.
   * 
   * @param filter SQL where query merge operation. It works with OR network.
   */
  private void mergeWhereQuery(IGeoQueryFilter filter) {
    if (ValueChecks.isNullOrBlank(this.whereQuery)) {
      // Takes the other query as is, which may itself be null or blank.
      this.whereQuery = filter.getWhereQuery();
    } else if (!ValueChecks.isNullOrBlank(filter.getWhereQuery())) {
      this.whereQuery = combineWhereQuery(filter);
    }
    if (LogHelper.logger.isDebugEnabled()) {
      LogHelper.logger.debug(String.format("Merged SQL filter: %s", this.whereQuery));
    }
  }

  /**
   * Combines a single SQL query with other SQL query in one single query using
   * OR.
   * 
   * @param filter SQL filter to combine with this one.
   * @return Combined query.
   */
  private String combineWhereQuery(IGeoQueryFilter filter) {
    // Identical clauses, ignoring case, are not repeated.
    if (this.whereQuery.equalsIgnoreCase(filter.getWhereQuery())) {
      return this.whereQuery;
    }
    // Example: "(a=1)" and "(b=2)" give "((a=1) OR (b=2))"; the outer parentheses keep precedence
    // on the next merge.
    return "(".concat(this.whereQuery).concat(" OR ").concat(filter.getWhereQuery().concat(")"));
  }

  @Override
  public Object clone() {
    // clone of the object
    QueryFilter newQueryFilter = new QueryFilter();
    newQueryFilter.dataProvider = this.dataProvider;
    newQueryFilter.filterId = this.filterId;
    newQueryFilter.filterName = this.filterName;
    newQueryFilter.spatialType = this.spatialType;
    newQueryFilter.whereQuery = this.whereQuery;
    newQueryFilter.spatialExtentId = this.spatialExtentId;
    // The clone gets its own extent; the data provider is shared.
    newQueryFilter.spatialExtent = this.spatialExtent == null ? null : (SpatialExtent) this.spatialExtent.clone();
    return newQueryFilter;
  }
}
