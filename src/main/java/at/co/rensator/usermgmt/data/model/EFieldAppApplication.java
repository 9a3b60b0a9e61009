package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_APP_APPLICATION that the queries use.
 */
public enum EFieldAppApplication implements ITableField {
    ID, NAME;

    @Override
    public ETable getTable() {
        return ETable.UM_APP_APPLICATION;
    }
}
