package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_GROUP that the queries use.
 */
public enum EFieldGroup implements ITableField {
    ID, NAME, DESCRIPTION, CLIENT_ID, COMPANY, DIVISION, DEPARTMENT, ADDRESS, POSTAL_CODE, CITY,
    COUNTRY, PARENT_ID, APP_PROFILE_ID;

    @Override
    public ETable getTable() {
        return ETable.UM_GROUP;
    }
}
