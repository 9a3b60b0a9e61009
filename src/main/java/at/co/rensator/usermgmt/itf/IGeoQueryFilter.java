package at.co.rensator.usermgmt.itf;

/**
 * A spatial or attributive query filter.
 */
public interface IGeoQueryFilter
{
    /** Id of the filter. */
    String getID();

    /** Name of the filter. */
    String getName();

    /** Where clause of the filter. */
    String getWhereQuery();

    /** Spatial extent of the filter. */
    IGeoSpatialExtent getSpatialExtent();

    /** Whether this is a spatial filter. */
    boolean isSpatialFilterType();

    /** Whether this is an attributive filter. */
    boolean isAttributiveFilterType();

    /** Compares the filter type with that of another filter. */
    int compareTypes(IGeoQueryFilter filterType);

    /** Merges another filter into this one. */
    IGeoQueryFilter merge(IGeoQueryFilter filter);
}
