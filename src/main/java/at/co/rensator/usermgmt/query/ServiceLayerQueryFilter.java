package at.co.rensator.usermgmt.query;

import at.co.rensator.usermgmt.itf.IGeoQueryFilterWithServiceAndLayer;

/**
 * A filter that identifies user's service and layer and defines a SQL
 * restriction to the records of the layer.
 */
public class ServiceLayerQueryFilter implements IGeoQueryFilterWithServiceAndLayer {
  private final String whereClause;
  private final String serviceName;
  private final String layerName;

  /**
   * Creates an immutable filter.
   * 
   * @param whereClause SQL where clause of the filter.
   * @param serviceName Name of the service.
   * @param layerName Name of the layer.
   */
  public ServiceLayerQueryFilter(final String whereClause, final String serviceName, final String layerName) {
    // Values are stored as given without checks; the final fields keep them fixed after
    // construction.
    this.whereClause = whereClause;
    this.serviceName = serviceName;
    this.layerName = layerName;
  }

  @Override
  public String getWhereClause() {
    return this.whereClause;
  }

  @Override
  public String getServiceName() {
    return this.serviceName;
  }

  @Override
  public String getLayerName() {
    return this.layerName;
  }
}
