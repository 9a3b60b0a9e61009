package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.LogHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class is a helper class to support the license checks for the UserMgmtModule in
 * {@link UserManagement#checkLicense()}. For the check try to get the <code>UmModule</code>
 * class using reflection and, if possible, execute the <code>checkLicense</code> method.
 */
public class LicenseChecker
{
    private LicenseChecker()
    {
    }

    static void verifyLicense()
    {
        try
        {
            final Class<?> umModule = loadUmModule();
            // A null parameter-type array means a method with no parameters.
            final Method method = umModule.getMethod("checkLicense", (Class<?>[]) null);
            // The null receiver requires checkLicense to be static. Exceptions it throws arrive
            // wrapped in InvocationTargetException and fail the check.
            method.invoke(null, (Object[]) null);
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
                | SecurityException | ClassNotFoundException e)
        {
            failLicenseCheck(e);
        }
    }

    private static Class<?> loadUmModule() throws ClassNotFoundException
    {
        try
        {
            return Class.forName("com.mysynergis.core.authorization.usermgmt.UmModule");
        }
        catch (ClassNotFoundException e)
        {
            // Only the first location's failure is swallowed; if the alternative is also absent,
            // its ClassNotFoundException fails the license check.
            LogHelper.ignore(e);
            // Try the alternative location of the class.
            return Class.forName("com.mysynergis.core.application.UmModule");
        }
    }

    private static void failLicenseCheck(Exception e)
    {
        throw new UserMgmtException(String.format("Checking license failed: %s.", e), e);
    }
}
