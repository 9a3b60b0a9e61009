/*
 * Looks up a user's password salt with query text supplied by the caller and returns an empty
 * Optional when there is none. Databases below VERSION_10_500_0_0 are answered without any query,
 * and a missing row or a blank value also gives an empty result, so callers can pass the result
 * straight to hashing.
 */
package at.co.rensator.usermgmt.data.password;

import at.co.rensator.usermgmt.DatabaseConnection;
import at.co.rensator.usermgmt.UserManagement;
import at.co.rensator.usermgmt.data.factory.AbstractQuery;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.Version;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class PasswordSaltQuery extends AbstractQuery {
    
    private final UserManagement userManagement;
    /**
     * Complete SQL text built by the caller and executed exactly as given.
     */
    private final String saltQuery;
    
    public PasswordSaltQuery(DatabaseConnection connection, UserManagement userManagement, String saltQuery) {
        super(connection);
        this.userManagement = userManagement;
        this.saltQuery = saltQuery;
    }

    public Optional<String> querySalt() {
        
        // older database versions store no password salt
        if (new Version(userManagement.getDbVersion()).compareVersions(ObjectFactoryDB.VERSION_10_500_0_0) < 0) {
            return Optional.empty();
        }

        Statement statement = null;
        ResultSet resultSet = null;

        try {

            statement = getConnection().createStatement();

            
            if (LogHelper.logger.isDebugEnabled()) {
                LogHelper.logger.debug("Query (getUserPwdSalt): " + saltQuery);
            }
            
            resultSet = statement.executeQuery(saltQuery);
            
            // Only the first row is read, and any further rows are ignored.
            if (resultSet.next()) {
                
                final String pwdSalt = resultSet.getString(1);
                
                if (LogHelper.logger.isDebugEnabled()) {
                    LogHelper.logger.debug("Password salt value found.");
                }
                
                // Blank values such as "  " count as no salt, so the method falls through to the
                // empty result.
                if (StringUtils.isNotBlank(pwdSalt)) {
                    return Optional.of(pwdSalt);
                }
            }

        } catch (SQLException | UserMgmtException e) {
            
            JdbcUtils.logQueryFailure(e);
            // The failure is logged first and then rethrown with the cause attached.
            throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + e.getMessage(), e);
        
        } finally {
            
            JdbcUtils.closeQuietly(statement, resultSet);
        }
        return Optional.empty();
    }

    @Override
    public Object execute() {
        return querySalt();
    }
}
