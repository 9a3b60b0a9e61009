/*
 * Holds the pieces shared by the SELECT and UPDATE builders: the table list, the statement text,
 * the WHERE clause, and the kind of the last token added, which decides the separator before the
 * next piece. Static factories start a builder, and the whereEquals and whereIn methods append
 * conditions joined by AND. quote and qualifiedName format values and column references.
 */
package at.co.rensator.usermgmt.data.query;

import at.co.rensator.usermgmt.data.model.ETable;
import at.co.rensator.usermgmt.data.model.ITableField;

import java.util.List;

public class SqlStatementBuilder {

    protected enum ESqlStatementToken {
        SELECT, UPDATE, SET, WHERE
    }

    private static final String QUOTE = "'";
    private static final String ESCAPED_QUOTE = "''";
    protected static final String COMMA_SEPARATOR = ", ";
    protected static final String EQUALS_OPERATOR = " = ";
    protected static final String WHERE_KEYWORD = " WHERE ";
    private static final String IS_NULL_OPERATOR = " IS NULL ";
    private static final String AND_KEYWORD = " AND ";
    private static final String FALSE_VALUE = "0";
    private static final String TRUE_VALUE = "1";
    private static final String IN_KEYWORD = " IN";
    private static final String CLOSE_PAREN = " ) ";
    private static final String OPEN_PAREN = " ( ";

    protected static final String NULL_VALUE = "NULL";

    /**
     * Tables in order of first use, without duplicates; each subclass constructor creates the
     * list.
     */
    protected List<ETable> tables;
    protected StringBuilder statement;
    /**
     * Stays null until the first condition, so toString in the subclasses leaves out the WHERE
     * part when no condition was given.
     */
    protected StringBuilder whereClause;
    protected ESqlStatementToken lastToken;

    protected SqlStatementBuilder() {
    }

    public static SelectBuilder select() {
        return new SelectBuilder(SelectBuilder.SELECT_KEYWORD);
    }

    public static SelectBuilder selectDistinct() {
        return new SelectBuilder(SelectBuilder.SELECT_DISTINCT_KEYWORD);
    }

    public static UpdateBuilder update() {
        return new UpdateBuilder();
    }

    /**
     * quote passes a null value on as null, so the condition becomes "IS NULL" instead of an
     * equality.
     */
    public SqlStatementBuilder whereEquals(ITableField tableField, String value) {
        return addCondition(tableField, quote(value));
    }

    /**
     * Booleans are written as numbers: true gives " = 1" and false gives " = 0".
     */
    public SqlStatementBuilder whereEquals(ITableField tableField, boolean value) {
        String statementValue = FALSE_VALUE;
        if (value) {
            statementValue = TRUE_VALUE;
        }
        return addCondition(tableField, statementValue);
    }

    /**
     * Compares two columns, as for a join; only the first field's table is added to the table list
     * here.
     */
    public SqlStatementBuilder whereEquals(ITableField tableField, ITableField otherTableField) {
        return addCondition(tableField, qualifiedName(otherTableField));
    }

    /**
     * Each value is quoted and the values are joined by commas, so a and b give " WHERE T.F IN (
     * 'a','b' ) ".
     */
    public SqlStatementBuilder whereIn(ITableField tableField, Iterable<String> values) {
        appendCondition(tableField);
        whereClause.append(IN_KEYWORD).append(OPEN_PAREN);
        boolean first = true;
        for (String value : values) {
            if (!first) {
                whereClause.append(",");
            }
            whereClause.append(quote(value));
            first = false;
        }
        whereClause.append(CLOSE_PAREN);
        return this;
    }

    protected SqlStatementBuilder addCondition(ITableField tableField, String quotedValue) {
        appendCondition(tableField);
        if (quotedValue == null) {
            whereClause.append(IS_NULL_OPERATOR);
        } else {
            whereClause.append(EQUALS_OPERATOR).append(quotedValue);
        }
        return this;
    }

    private void appendCondition(ITableField tableField) {
        addTable(tableField);
        if (whereClause == null) {
            whereClause = new StringBuilder();
        }
        // The first condition opens with " WHERE " and every later one with " AND ", because
        // lastToken stays WHERE after the first.
        if (lastToken == ESqlStatementToken.WHERE) {
            whereClause.append(AND_KEYWORD);
        } else {
            whereClause.append(WHERE_KEYWORD);
        }
        lastToken = ESqlStatementToken.WHERE;
        whereClause.append(qualifiedName(tableField));
    }

    // Wraps the value in single quotes, doubling any quotes it contains
    public static String quote(String value) {
        // Null stays null so that addCondition can write IS NULL; O'Neil becomes 'O''Neil'.
        if (value == null) {
            return null;
        }
        String content = value;
        if (content.contains(QUOTE)) {
            content = content.replace(QUOTE, ESCAPED_QUOTE);
        }
        return QUOTE + content + QUOTE;
    }

    public static String qualifiedName(ITableField tableField) {
        // Field F of table T gives "T.F", using the toString of the table and of the field.
        return tableField.getTable() + "." + tableField.toString();
    }

    protected void addTable(ITableField tableField) {
        ETable table = tableField.getTable();
        if (!tables.contains(table)) {
            tables.add(table);
        }
    }
}
