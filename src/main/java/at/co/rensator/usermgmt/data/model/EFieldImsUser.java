/*
 * Enum whose constant names double as the UM_IMS_USER column names; getTable ties every constant
 * to that one table for query building.
 */
package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_IMS_USER that the queries use.
 */
public enum EFieldImsUser implements ITableField {
    ID, EMAIL, FAX, FIRSTNAME, LASTNAME, PHONE, ASSOCIATED_LOGIN, ASSOCIATED_PASSWORD,
    MOBILEPHONE, PWD, PWD_TIMESTAMP, PWD_TIMESTAMP_TO, GTC_TIMESTAMP, USERNAME, PWDSALT, INFO,
    USER_STATUS, SELFREGISTRATION;

    @Override
    public ETable getTable() {
        return ETable.UM_IMS_USER;
    }
}
