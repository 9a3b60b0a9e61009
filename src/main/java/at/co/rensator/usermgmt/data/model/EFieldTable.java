package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_TABLE that the queries use.
 */
public enum EFieldTable implements ITableField {
    ID, NAME, DESCRIPTION, DATASOURCE_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_TABLE;
    }
}
