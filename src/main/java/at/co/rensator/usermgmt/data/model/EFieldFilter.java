package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_FILTER that the queries use.
 */
public enum EFieldFilter implements ITableField {
    ID, NAME, MINX, MINY, MAXX, MAXY, WHEREFILTER, FILTERTYPE;

    @Override
    public ETable getTable() {
        return ETable.UM_FILTER;
    }
}
