package at.co.rensator.usermgmt.itf;

/**
 * A rectangular spatial extent.
 */
public interface IGeoSpatialExtent
{
    /** Minimum x. */
    double getMinX();

    /** Minimum y. */
    double getMinY();

    /** Maximum x. */
    double getMaxX();

    /** Maximum y. */
    double getMaxY();

    /** Width of the extent. */
    double getWidth();

    /** Height of the extent. */
    double getHeight();
}
