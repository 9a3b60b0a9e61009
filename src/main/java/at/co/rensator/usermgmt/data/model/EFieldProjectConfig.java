package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_PROJECTCONFIG that the queries use.
 */
public enum EFieldProjectConfig implements ITableField {
    PRINTPROFILE_ID, SPATIALFILTER_ID, INITSPATIALFILTER_ID, MAPVIEW_ID, PROJECT_ID, GROUP_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_PROJECTCONFIG;
    }
}
