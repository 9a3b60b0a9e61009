/*
 * Null-tolerant emptiness checks: each returns true for null as well as for an empty array, list
 * or map, or for a string that is empty after trimming, so "  " counts as blank.
 */
package at.co.rensator.usermgmt.util;

import java.util.List;
import java.util.Map;

public class ValueChecks
{

    private ValueChecks()
    {
    }

    public static boolean isNullOrBlank(String value)
    {
        return value == null || "".equals(value.trim());
    }

    public static boolean isEmptyArray(Object[] arrayOfObjects)
    {
        return arrayOfObjects == null || arrayOfObjects.length == 0;
    }

    public static boolean isEmptyArray(String[] strings)
    {
        return strings == null || strings.length == 0;
    }

    public static boolean isEmptyList(List<?> listOfObjects)
    {
        return listOfObjects == null || listOfObjects.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> map)
    {
        return map == null || map.isEmpty();
    }

    public static boolean isNull(Object obj)
    {
        return obj == null;
    }

}
