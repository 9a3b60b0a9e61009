package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_APP_PROFILE_ROLE that the queries use.
 */
public enum EFieldAppProfileRole implements ITableField {
    ROLE_ID, PROFILE_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_APP_PROFILE_ROLE;
    }
}
