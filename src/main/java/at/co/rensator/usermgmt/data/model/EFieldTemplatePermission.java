package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_TEMPLATEPERMISSION that the queries use.
 */
public enum EFieldTemplatePermission implements ITableField {
    DENYACCESS, TEMPLATE_ID, GROUP_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_TEMPLATEPERMISSION;
    }
}
