package at.co.rensator.usermgmt.itf;

/**
 * Entry point for logging users in.
 */
public interface IUserMgmtAuthentication
{
    /** Whether the user exists. */
    @Deprecated
    boolean exists(String user);

    /** Logs the user in with a password. */
    IUserLogin login(String userName, String password);

    /** Logs a trusted user in without a password. */
    IUserLogin login(String user);
}
