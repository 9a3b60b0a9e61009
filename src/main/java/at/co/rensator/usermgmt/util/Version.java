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

        String[] components0 = getValue().split("\\.");
        String[] components1 = rhs.getValue().split("\\.");
        int commonCount = Math.max(components0.length, components1.length);

        for (int i = 0; i < commonCount; i++)
        {
            int component0 = i < components0.length ? Integer.parseInt(components0[i]) : 0;
            int component1 = i < components1.length ? Integer.parseInt(components1[i]) : 0;
            if (component0 < component1)
            {
                return -1;
            }
            else if (component0 > component1)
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
        return getValue().hashCode();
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
        return this.compareVersions((Version) o);
    }

}
