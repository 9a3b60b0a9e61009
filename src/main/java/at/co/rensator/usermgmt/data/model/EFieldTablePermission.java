package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_TABLEPERMISSION that the queries use.
 */
public enum EFieldTablePermission implements ITableField {
    FILTER_ID, CANQUERYATTR, GROUP_ID, TABLE_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_TABLEPERMISSION;
    }
}
