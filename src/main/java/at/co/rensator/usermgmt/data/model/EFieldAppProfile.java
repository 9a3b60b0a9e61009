package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_APP_PROFILE that the queries use.
 */
public enum EFieldAppProfile implements ITableField {
    ID, NAME;

    @Override
    public ETable getTable() {
        return ETable.UM_APP_PROFILE;
    }
}
