/*
 * Builds the text of a SELECT. Chosen columns are appended as qualified names, and each table seen
 * in a column or a condition is collected, so toString can write the FROM list followed by any
 * WHERE clause kept in the shared builder state.
 */
package at.co.rensator.usermgmt.data.query;

import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.model.ITableField;

import java.util.ArrayList;

public class SelectBuilder extends SqlStatementBuilder {

    protected static final String SELECT_KEYWORD = "SELECT ";
    protected static final String SELECT_DISTINCT_KEYWORD = "SELECT DISTINCT ";
    private static final String FROM_KEYWORD = " FROM ";

    protected SelectBuilder(String selectKeyword) {
        statement = new StringBuilder(selectKeyword);
        tables = new ArrayList<ETable>();
    }

    /**
     * Consecutive calls are separated by commas, so select().selectField(T.A).selectField(T.B)
     * starts the text with "SELECT T.A, T.B".
     */
    public SelectBuilder selectField(ITableField tableField) {
        if (lastToken == ESqlStatementToken.SELECT) {
            statement.append(COMMA_SEPARATOR);
        }
        lastToken = ESqlStatementToken.SELECT;
        statement.append(qualifiedName(tableField));
        addTable(tableField);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder finalStatement = new StringBuilder().append(statement.toString());
        // Tables appear once each, in the order they were first used; with columns of T and a
        // condition on U the text continues " FROM T, U" and then the WHERE clause.
        if (!tables.isEmpty()) {
            finalStatement.append(FROM_KEYWORD);

            boolean first = true;
            for (ETable table : tables) {
                if (!first) {
                    finalStatement.append(COMMA_SEPARATOR);
                }
                finalStatement.append(table.toString());
                first = false;
            }
        }

        if (whereClause != null) {
            finalStatement.append(whereClause.toString());
        }
        return finalStatement.toString();
    }
}
