package at.co.rensator.usermgmt.itf;

import java.util.List;

/**
 * An application with its roles.
 */
public interface IGeoApplication
{
    /** Id of the application. */
    String getID();

    /** Name of the application. */
    String getName();

    /** Roles of the application. */
    List<IGeoApplicationRole> getRoles();
}
