package at.co.rensator.usermgmt.itf;

import java.util.Map;

/**
 * A print profile with its properties.
 */
public interface IPrintProfile
{
    /** Id of the profile. */
    String getID();

    /** Name of the profile. */
    String getName();

    /** Location of the logo. */
    @Deprecated
    String getLogoLocation();

    /** Company logo. */
    String getCompanyLogo();

    /** Community logo. */
    String getCommunityLogo();

    /** Map title (old spelling). */
    String getMapTitel();

    /** Map title. */
    String getMapTitle();

    /** Community name. */
    String getCommunityName();

    /** Address. */
    String getAddress();

    /** Address (old spelling). */
    String getAdress();

    /** All properties of the profile. */
    Map<String, String> getProperties();
}
