package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_MAPVIEWPERMISSION that the queries use.
 */
public enum EFieldMapViewPermission implements ITableField {
    RESTRICTION, GROUP_ID, MAPVIEW_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_MAPVIEWPERMISSION;
    }
}
