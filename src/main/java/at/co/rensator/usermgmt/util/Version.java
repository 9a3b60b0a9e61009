/*
 * Wraps a dotted version string and orders versions by comparing components numerically from left
 * to right, using each component's leading digits and treating missing components as 0, so "1.2"
 * equals "1.2.0" and "1.10" sorts after "1.9". A null or blank string is stored as null, which
 * sorts below every other version. equals and hashCode follow this comparison, so equal versions
 * hash alike.
 */
package at.co.rensator.usermgmt.util;

public class Version implements Comparable
{
    private final String value;

    public Version(String value)
    {
        if (ValueChecks.isNullOrBlank(value))
        {
            this.value = null;
        }
        else
        {
            this.value = value;
        }
    }

    public final String getValue()
    {
        return value;
    }

    /**
     * rhs must not be null, since its value is read first.
     */
    public int compareVersions(Version rhs)
    {
        if (rhs.getValue() == null && this.getValue() == null)
        {
            return 0;
        }
        if (rhs.getValue() == null)
        {
            return 1;
        }
        if (this.getValue() == null)
        {
            return -1;
        }

        String[] lhsComponents = getValue().split("\\.");
        String[] rhsComponents = rhs.getValue().split("\\.");
        int componentCount = Math.max(lhsComponents.length, rhsComponents.length);

        for (int i = 0; i < componentCount; i++)
        {
            int lhsComponent = component(lhsComponents, i);
            int rhsComponent = component(rhsComponents, i);
            if (lhsComponent < rhsComponent)
            {
                return -1;
            }
            else if (lhsComponent > rhsComponent)
            {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int hashCode()
    {
        if (getValue() == null)
        {
            return 0;
        }
        // Built from the last component on, so trailing zero components, which compare equal, add nothing
        String[] components = getValue().split("\\.");
        // For "1.2.0" the loop reads 0, 2, 1 and gives 0, then 2, then 31*2+1 = 63, the same as
        // for "1.2".
        int hash = 0;
        for (int i = components.length - 1; i >= 0; i--)
        {
            hash = 31 * hash + component(components, i);
        }
        return hash;
    }

    /**
     * @return the number that the component at index i starts with; 0 past the end or where it has none
     */
    private static int component(String[] components, int i)
    {
        // "\\D.*" drops everything from the first non-digit on, e.g. "10rc2" gives 10 and "rc1"
        // gives 0; a digit run too large for an int makes parseInt throw NumberFormatException.
        String digits = i < components.length ? components[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        Version rhs = (Version) obj;
        return this.compareVersions(rhs) == 0;
    }

    @Override
    public int compareTo(Object o)
    {
        // A non-Version argument throws ClassCastException.
        return this.compareVersions((Version) o);
    }

}
