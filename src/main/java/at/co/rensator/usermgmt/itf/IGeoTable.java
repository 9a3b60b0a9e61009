package at.co.rensator.usermgmt.itf;

/**
 * A table of a data source.
 */
public interface IGeoTable
{
    /** Id of the table. */
    String getID();

    /** Name of the table. */
    String getName();

    /** Description of the table. */
    String getDescription();

    /** Name of the data source of the table. */
    String getDatasourceName();

    /** Whether attributes may be queried. */
    boolean canQueryAttributes();

    /** Query filter of the table. */
    IGeoQueryFilter getQueryFilter();
}
