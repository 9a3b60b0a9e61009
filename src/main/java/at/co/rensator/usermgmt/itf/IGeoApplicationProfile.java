package at.co.rensator.usermgmt.itf;

import java.util.List;

/**
 * An application profile: applications and roles granted together.
 */
public interface IGeoApplicationProfile
{
    /** Id of the profile. */
    String getID();

    /** Name of the profile. */
    String getName();

    /** Applications of the profile. */
    List<IGeoApplication> getApplications();

    /** Roles of the profile. */
    List<IGeoApplicationRole> getRoles();
}
