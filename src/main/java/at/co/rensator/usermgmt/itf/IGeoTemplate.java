package at.co.rensator.usermgmt.itf;

/**
 * A template whose access can be restricted per group.
 */
public interface IGeoTemplate
{
    /** Name of the template. */
    String getName();

    /** Type of the template. */
    String getType();
}
