/*
 * Small value conversions: a boolean to an "X" or an empty mark, a trim that passes null through,
 * null to an empty string, and the current time in whole epoch seconds, truncated, e.g. 1999 ms
 * gives 1.
 */
package at.co.rensator.usermgmt.util;

public class ValueUtils
{

    private static final long MILLIS_PER_SECOND = 1000L;

    private static final String TRUE_MARK = "X";

    private static final String EMPTY = "";

    private ValueUtils()
    {
        // Not called
    }

    public static String booleanToMark(boolean b)
    {
        return b ? TRUE_MARK : EMPTY;
    }

    public static String trimOrNull(String value)
    {
        return value != null ? value.trim() : value;
    }

    public static long currentEpochSeconds()
    {
        return System.currentTimeMillis() / MILLIS_PER_SECOND;
    }
    
	public static final String nullToEmpty(String input)
	{
		return null == input ? "" : input;
	}

}
