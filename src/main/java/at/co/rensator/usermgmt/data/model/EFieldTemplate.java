package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_TEMPLATE that the queries use.
 */
public enum EFieldTemplate implements ITableField {
    ID, NAME, TEMPLATETYPE;

    @Override
    public ETable getTable() {
        return ETable.UM_TEMPLATE;
    }
}
