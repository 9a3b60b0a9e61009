package at.co.rensator.usermgmt.data.model;

/**
 * Column of a database table; toString() gives the bare column name.
 */
public interface ITableField {

    ETable getTable();
}
