package at.co.rensator.usermgmt.itf;

/**
 * A logged-in user, from which project tokens are obtained.
 */
public interface IUserLogin
{
    /** Id of the user. */
    String getUserID();

    /** Name of the user. */
    String getUserName();

    /** Info text of the user. */
    String getUserInfo();

    /** Ids of the projects of the user. */
    String[] getProjectIDs();

    /** Names of the projects of the user. */
    String[] getProjectNames();

    /** Token for the project with this id. */
    IUserToken getTokenByProjectID(String projectId);

    /** Token for the project with this name. */
    IUserToken getTokenByProjectName(String projectName);

    /** Token without a project. */
    IUserToken getProjectlessToken();

    /** Changes the password of the user. */
    boolean changePassword(String oldPassword, String newPassword);

    /** All groups of the user. */
    IUserGroup[] getAllGroups();

    /** Time the password was set. */
    long getPasswordTimestamp();

    /** Time the password expires, or null. */
    Long getExpirationTimestamp();

    /** Time the terms of use were accepted, or null. */
    Long getTermsOfUseAcceptanceTimestamp();

    /** Stores the time the terms of use were accepted. */
    boolean setTermsOfUseAcceptanceTimestamp(Long termsOfUseTimestamp);

    /** Whether this is the first login of the user. */
    boolean isFirstLogin();

    /** Whether the self-registration still needs confirming. */
    boolean isRequiresSelfregistrationConfirmation();
}
