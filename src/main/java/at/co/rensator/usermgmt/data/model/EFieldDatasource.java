package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_DATASOURCE that the queries use.
 */
public enum EFieldDatasource implements ITableField {
    ID, FILENAME, DATASOURCETYPE;

    @Override
    public ETable getTable() {
        return ETable.UM_DATASOURCE;
    }
}
