package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_PROJECT that the queries use.
 */
public enum EFieldProject implements ITableField {
    ID, NAME, DESCRIPTION, PROJECTCONFIGLOCATION;

    @Override
    public ETable getTable() {
        return ETable.UM_PROJECT;
    }
}
