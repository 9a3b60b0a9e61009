/*
 * Builds the text of a single-table UPDATE. setString, setNumber and setNull append assignments to
 * a SET clause, and conditions come from the shared WHERE methods. toString writes the first
 * collected table after UPDATE, then the SET clause and the WHERE clause with that table's prefix
 * removed. It throws IllegalStateException when no table or no assignment was added.
 */
package at.co.rensator.usermgmt.data.query;

import at.co.rensator.usermgmt.data.model.ITableField;

import java.util.ArrayList;

public class UpdateBuilder extends SqlStatementBuilder {

    private static final String UPDATE_KEYWORD = "UPDATE ";
    private static final String SET_KEYWORD = " SET ";
    /**
     * Created by the first assignment, while lastToken is still UPDATE; each later assignment is
     * preceded by a comma.
     */
    private StringBuilder setClause;

    public UpdateBuilder() {
        tables = new ArrayList<>();
        statement = new StringBuilder(UPDATE_KEYWORD);
        lastToken = ESqlStatementToken.UPDATE;
    }

    private UpdateBuilder setField(ITableField tableField, String value, boolean quoted) {
        if (lastToken == ESqlStatementToken.UPDATE) {
            setClause = new StringBuilder();
        } else if (lastToken == ESqlStatementToken.SET) {
            setClause.append(COMMA_SEPARATOR);
        }
        addTable(tableField);
        setClause.append(qualifiedName(tableField));
        // Only setString quotes its value; numbers and NULL are written as they are, giving "T.AGE
        // = 5" or "T.F = NULL".
        setClause.append(EQUALS_OPERATOR).append(quoted ? quote(value) : value);
        lastToken = ESqlStatementToken.SET;
        return this;
    }

    public UpdateBuilder setString(ITableField tableField, String value) {
        return setField(tableField, value, true);
    }

    public UpdateBuilder setNumber(ITableField tableField, long value) {
        return setField(tableField, String.valueOf(value), false);
    }

    public UpdateBuilder setNull(ITableField tableField) {
        return setField(tableField, NULL_VALUE, false);
    }

    @Override
    public String toString() {
        // Trace: update().setString(T.NAME, "x").setNumber(T.AGE, 5).whereEquals(T.ID, "7") gives
        // "UPDATE T SET NAME = 'x', AGE = 5 WHERE ID = '7'".
        if (tables.isEmpty()) {
            throw new IllegalStateException("There is no table to be updated in the UPDATE SQL statement!");
        }
        StringBuilder finalStatement = new StringBuilder().append(statement.toString());
        finalStatement.append(tableName());
        if (setClause == null) {
            throw new IllegalStateException("There is no SET clause in the UPDATE SQL statement!");
        }
        finalStatement.append(SET_KEYWORD);
        finalStatement.append(setClauseText());
        if (whereClause != null) {
            finalStatement.append(whereClauseText());
        }
        return finalStatement.toString();
    }

    private String tableName() {
        // Only the first table is named, which is the table of the first field used.
        return tables.get(0).toString();
    }

    // Column names are written without the table prefix in the UPDATE statement
    private String setClauseText() {
        return setClause.toString().replace(tableName() + ".", "");
    }

    private String whereClauseText() {
        return whereClause.toString().replace(tableName() + ".", "");
    }
}
