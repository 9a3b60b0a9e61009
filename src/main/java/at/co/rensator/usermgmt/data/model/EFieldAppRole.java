package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_APP_ROLE that the queries use.
 */
public enum EFieldAppRole implements ITableField {
    ID, NAME, APP_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_APP_ROLE;
    }
}
