package at.co.rensator.usermgmt.itf;

/**
 * An attributive filter for one layer of one service.
 */
public interface IGeoQueryFilterWithServiceAndLayer
{
    /** Where clause of the filter. */
    String getWhereClause();

    /** Name of the service. */
    String getServiceName();

    /** Name of the layer. */
    String getLayerName();
}
