package at.co.rensator.usermgmt.itf;

import java.util.Iterator;

/**
 * The tables granted to a token, by data source.
 */
public interface IGeoTables
{
    /** Whether there are no tables. */
    boolean isEmpty();

    /** Iterates over all tables. */
    Iterator<? extends IGeoTable> iterator();

    /** Names of the data sources. */
    String[] getDatasourceNames();

    /** Table of the data source with this name. */
    IGeoTable getTableByName(String datasourceName, String name);

    /** Table of the data source with this id. */
    IGeoTable getTableByID(String datasourceName, String id);
}
