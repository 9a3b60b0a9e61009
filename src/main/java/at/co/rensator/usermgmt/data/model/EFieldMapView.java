package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_MAPVIEW that the queries use.
 */
public enum EFieldMapView implements ITableField {
    ID, NAME, PROJECT_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_MAPVIEW;
    }
}
