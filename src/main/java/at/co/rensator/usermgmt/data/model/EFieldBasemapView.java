package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_BASEMAPVIEW that the queries use.
 */
public enum EFieldBasemapView implements ITableField {
    ID, NAME, PROJECT_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_BASEMAPVIEW;
    }
}
