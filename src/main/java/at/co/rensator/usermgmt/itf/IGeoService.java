package at.co.rensator.usermgmt.itf;

/**
 * A map service with its query filter.
 */
public interface IGeoService
{
    /** Id of the service. */
    String getId();

    /** Name of the service. */
    String getName();

    /** Query filter of the service. */
    IGeoQueryFilter getQueryFilter();

    /** Sets the query filter of the service. */
    void setQueryFilter(IGeoQueryFilter queryFilter);
}
