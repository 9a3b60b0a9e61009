/*
 * Holds the one log4j logger that this package's classes write to, created once under a fixed
 * name, and renders lists and sets as bracketed text, with null or empty collections giving "[]".
 * A set is copied into a list first, so its elements appear in the set's iteration order.
 */
package at.co.rensator.usermgmt.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class LogHelper
{

    public static final Logger logger;

    static
    {
        logger = Logger.getLogger("at.co.rensator.usermgmt");
    }

    private LogHelper()
    {
    }

    public static String listToString(List<?> listOfVals)
    {
        if (ValueChecks.isEmptyList(listOfVals))
        {
            return "[]";
        }
        return Arrays.toString(listOfVals.toArray());
    }

    public static String setToString(Set<?> setOfVals)
    {
        if (setOfVals == null)
        {
            return "[]";
        }
        return listToString(new ArrayList<Object>(setOfVals));
    }

    public static String messageOf(Exception ex)
    {
        return ex.getMessage();
    }

    public static void ignore(Exception ex)
    {
    }

}
