package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_SERVICE that the queries use.
 */
public enum EFieldService implements ITableField {
    ID, NAME;

    @Override
    public ETable getTable() {
        return ETable.UM_SERVICE;
    }
}
