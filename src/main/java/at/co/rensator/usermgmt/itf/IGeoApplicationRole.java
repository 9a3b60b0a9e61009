package at.co.rensator.usermgmt.itf;

import java.util.List;

/**
 * A role of an application with its access flags.
 */
public interface IGeoApplicationRole
{
    /** Id of the role. */
    String getID();

    /** Name of the role. */
    String getName();

    /** Application the role belongs to. */
    IGeoApplication getApplication();

    /** Access flags of the role. */
    List<IGeoApplicationAccessFlag> getAccessFlags();
}
