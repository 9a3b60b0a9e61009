package at.co.rensator.usermgmt.itf;

/**
 * An access flag of an application role.
 */
public interface IGeoApplicationAccessFlag
{
    /** Id of the flag. */
    String getId();

    /** Name of the flag. */
    String getName();

    /** Description of the flag. */
    String getDescription();
}
