package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_PROPERTY that the queries use.
 */
public enum EFieldProperty implements ITableField {
    PROPERTY_KEY, PROPERTY_VALUE, PRINTPROFILE_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_PROPERTY;
    }
}
