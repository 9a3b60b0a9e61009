package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_PROJECT_SERVICE that the queries use.
 */
public enum EFieldProjectService implements ITableField {
    PROJECT_ID, SERVICE_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_PROJECT_SERVICE;
    }
}
