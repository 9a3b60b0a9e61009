package at.co.rensator.usermgmt.util;

import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * JDBC utility methods.
 */
public class JdbcUtils
{

    private static final double EPSILON = 1.0e-07;

    private JdbcUtils()
    {
    }

    /**
     * Returns the parameter itself.
     */
    public static String identity(String s)
    {
        return s != null ? s : null;
    }

    /**
     * Reads a boolean value from a result set. For FLOAT and DOUBLE columns
     * the value is true if its absolute value is greater than {@code EPSILON};
     * for all other column types {@code getBoolean()} is used.
     *
     * @param rs
     *            -- the result set position set to the current row
     * @param columnNumberStartsWith1
     *            -- the column number
     * @return the value
     * @throws SQLException
     */
    public static boolean readBoolean(final ResultSet rs, final int columnNumberStartsWith1)
        throws SQLException
    {
        if (columnNumberStartsWith1 < 1)
        {
            throw new IllegalArgumentException("Column index should be greater or equal than 1");
        }
        final ResultSetMetaData resultMetaData = rs.getMetaData();
        if (columnNumberStartsWith1 > resultMetaData.getColumnCount())
        {
            throw new IllegalArgumentException(
                    "Column " + columnNumberStartsWith1 + " does not exist. There are only " +
                            resultMetaData.getColumnCount() + " columns in the result set.");
        }
        switch (resultMetaData.getColumnType(columnNumberStartsWith1))
        {
            case Types.DOUBLE:
            case Types.FLOAT:
                return Math.abs(rs.getDouble(columnNumberStartsWith1)) > EPSILON;
            default:
            {
                return rs.getBoolean(columnNumberStartsWith1);
            }
        }
    }

    /**
     * Close a statement and a result set. Swallows exceptions (logs at
     * {@code DEBUG} level if enabled).
     */
    public static void closeQuietly(Statement prepSt, ResultSet res)
    {
        try
        {
            try
            {
                if (res != null)
                {
                    res.close();
                }
            }
            finally
            {
                if (prepSt != null)
                {
                    prepSt.close();
                }
            }
        }
        catch (SQLException e)
        {
            if (LogHelper.logger.isDebugEnabled())
            {
                LogHelper.logger.debug("Failed to close the statement or the result set", e);
            }
        }
    }

    public static void logQueryFailure(Exception sqlEx)
    {
        LogHelper.logger.error(String.format("SQL statement failed: %s", sqlEx));
    }

    public static UserMgmtException wrapQueryFailure(Exception sqlEx, TimingLog log,
            String failureMsg)
    {
        log.useErrorLevel();
        log.addLine(sqlEx.getMessage());
        return new UserMgmtException(failureMsg, sqlEx, EUserMgmtErrorCode.SQL_QUERY_FAILED);
    }

}
