package at.co.rensator.usermgmt.data.model;

/**
 * Columns of table UM_PRINTPROFILE, plus the print-profile property keys (read via name()).
 */
public enum EFieldPrintProfile implements ITableField {
    ID, NAME,
    ADDRESS, COMMUNITYNAME, LOGOLOCATION, COMPANYLOGO, COMMUNITYLOGO, MAPTITLE;

    @Override
    public ETable getTable() {
        return ETable.UM_PRINTPROFILE;
    }
}
