package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_APP_ROLE_ACCESSFLAG that the queries use.
 */
public enum EFieldAppRoleAccessFlag implements ITableField {
    ROLE_ID, ACCESSFLAG_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_APP_ROLE_ACCESSFLAG;
    }
}
