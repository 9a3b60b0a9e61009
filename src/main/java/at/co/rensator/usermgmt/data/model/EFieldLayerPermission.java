package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_LAYERPERMISSION that the queries use.
 */
public enum EFieldLayerPermission implements ITableField {
    FILTER_ID, CANQUERYATTR, LAYER_ID, CANVIEW, CANSELECTSPATIAL, CANEDIT, CANCREATE, CANDELETE,
    CANQUERYINFO, GROUP_ID, CANEDITGEOMETRY;

    @Override
    public ETable getTable() {
        return ETable.UM_LAYERPERMISSION;
    }
}
