package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_BASEMAPVIEWPERMISSION that the queries use.
 */
public enum EFieldBasemapViewPermission implements ITableField {
    RESTRICTION, GROUP_ID, BASEMAP_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_BASEMAPVIEWPERMISSION;
    }
}
