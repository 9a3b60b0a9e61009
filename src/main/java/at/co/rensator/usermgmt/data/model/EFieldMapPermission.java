package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_MAPPERMISSION that the queries use.
 */
public enum EFieldMapPermission implements ITableField {
    FILTER_ID, SERVICE_ID, GROUP_ID, RESTRICTION;

    @Override
    public ETable getTable() {
        return ETable.UM_MAPPERMISSION;
    }
}
