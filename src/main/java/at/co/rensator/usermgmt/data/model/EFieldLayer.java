package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_LAYER that the queries use.
 */
public enum EFieldLayer implements ITableField {
    ID, NAME, LAYERNDX, SERVICE_ID, DESCRIPTION, ISFILTERLAYER;

    @Override
    public ETable getTable() {
        return ETable.UM_LAYER;
    }
}
