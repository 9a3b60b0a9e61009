/*
 * Changes a user's password after checking the old one. The stored salt is fetched, the given old
 * password is hashed with it and compared with the stored hash, and only on a match is the new
 * password hashed with the same salt and written. A mismatch returns false, while rejected input,
 * a missing user row or an update that touches anything other than exactly one record raises an
 * exception. The update is tried with one statement form and, if the driver rejects it, with an
 * alternative form.
 */
package at.co.rensator.usermgmt.data.password;

import at.co.rensator.usermgmt.DatabaseConnection;
import at.co.rensator.usermgmt.UserManagement;
import at.co.rensator.usermgmt.data.factory.AbstractQuery;
import at.co.rensator.usermgmt.data.factory.SqlQueries;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.HashUtils;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.SqlInjectionGuard;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Optional;

/**
 * Change password of given user.
 */
public class ChangePassword extends AbstractQuery {

	private final UserManagement userManagement;
	private String  			 userId;
	private String  			 oldPassword;
	private String  			 newPassword;
	
    public ChangePassword(DatabaseConnection connection, UserManagement userManagement,
			String userId, String oldPassword, String newPassword) {
		super(connection);
		this.userManagement = userManagement;
		this.userId = userId;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	/**
     * Change password of given user.
     * 
     * @return
     *     True if the password has been set. False if the password has not been set,
     *     but no exception was thrown.
     */
    public Boolean changePassword(){
    	
    	// Passwords are checked before any database access, and a null or empty new password is
    	// refused here as well.
    	if(!SqlInjectionGuard.isSafe(oldPassword) || !SqlInjectionGuard.isSafe(newPassword)
    			|| newPassword == null  || newPassword.length()<=0){
            // The log message leaves the password values out.
            LogHelper.logger.error("invalid SQL parameters: <passwords are not displayed>");
    		throw new UserMgmtException("invalid SQL parameters - passwords (old or the new one)");
    	}
        
        Statement stmnt = null;
        
        try {
            
            final PasswordSaltQuery passwordSaltQuery =
                new PasswordSaltQuery(getConnection(), userManagement, SqlQueries.selectPasswordSaltById(userId));
            // Empty for databases that store no salt; the same salt is reused for the new hash, so
            // the user's salt stays unchanged.
            final Optional<String> salt = passwordSaltQuery.querySalt();
            
            final String currentPassword = queryCurrentPassword(userId);
            // The old password is hashed with the stored salt; in the comparison below a null on
            // either side counts as an empty string, so a null stored hash matches only a null
            // computed hash.
            final String oldHash = HashUtils.hash(oldPassword, salt);
          
            // compare Hash passwords
            if ( ((currentPassword == null)?"":currentPassword).compareTo(((oldHash == null)?"":oldHash)) != 0) {
                LogHelper.logger.debug("Given 'old' password and the password stored in the database do not match!");
                return false;
            }
            stmnt = getConnection().createStatement();
            int numRecords = updatePassword(stmnt, salt);
            // Zero rows means no user matched and more than one means the id was not unique; both
            // count as failures.
            if (numRecords != 1) {
                throw new UserMgmtException("Update (changePassword): SQK statement failed !");
            }
            return true;
        } catch (final SQLException | UserMgmtException e) {
            // The UserMgmtException thrown just above is also caught here, so callers always see
            // the generic execution message with the original text appended.
            JdbcUtils.logQueryFailure(e);
            throw new UserMgmtException("Executing SQL statement against datasource failed!\nErr: " + e.getMessage());
        } finally {
            JdbcUtils.closeQuietly(stmnt, null);
            stmnt = null;
        }
    }

    /**
     * Returns the update's row count; the hash is recomputed for each attempt from the same new
     * password and salt, so both attempts write the same value.
     */
    private int updatePassword(Statement stmnt, Optional<String> salt) throws SQLException {
    	
        String updateStatement = SqlQueries.updatePasswordStatement(userId, HashUtils.hash(newPassword, salt));
        if (LogHelper.logger.isDebugEnabled()) {
            LogHelper.logger.debug("Update (changePassword): <password hash not displayed>");
        }
        try {
            return stmnt.executeUpdate(updateStatement);
        } catch (SQLException e) {
        	// Only a failure of the first statement is absorbed here; an exception from the
        	// alternative statement propagates to changePassword.
        	LogHelper.logger.error(String.format("Update (changePassword) failed: %s.", e));

            // retry with the alternative update statement
            updateStatement = SqlQueries.updatePassword(userId, HashUtils.hash(newPassword, salt));
            if (LogHelper.logger.isDebugEnabled()) {
                LogHelper.logger.debug("Update (changePassword): <password hash not displayed>");
            }
            return stmnt.executeUpdate(updateStatement);
        }
    }

    /**
     * Reads the stored password hash from the first row for the user; a missing row is raised as
     * an error rather than returned as null.
     */
    private String queryCurrentPassword(final String userId) {

        Statement stmnt = null;
        ResultSet rs = null;

        try {

        	final String queryStatement = SqlQueries.selectPasswordById(userId);

            if (LogHelper.logger.isDebugEnabled()) {
                LogHelper.logger.debug("Query (getUserPassword): " + queryStatement);
            }
            
            stmnt = this.getConnection().createStatement();

            rs = stmnt.executeQuery(queryStatement);
            if (rs.next()) {
            	final String currentPassword = rs.getString(1);
                if (LogHelper.logger.isDebugEnabled()) {
                    LogHelper.logger.debug("Query result: CurrPwd = <not displayed>");
                }
                JdbcUtils.closeQuietly(stmnt, rs);
                return currentPassword;
            } else {
                JdbcUtils.closeQuietly(stmnt, rs);
                throw new UserMgmtException("Query (getUserPassword): Only one result row with a password accepted !");
            }
        } catch (SQLException | UserMgmtException e) {
            // Both driver errors and the missing-row exception end up here and are reported as a
            // data integrity problem in the user table.
            LogHelper.logger.error(
                String.format("ERROR: Dataintegrity of table 'UM_IMS_User' is corrupted (unable to change password of user). %s", e));
            throw new UserMgmtException("Dataintegrity of table 'UM_IMS_User' is corrupted (unable to change password of user).", e);
        } finally {
            JdbcUtils.closeQuietly(stmnt, rs);
        }
    }

	@Override
	public Object execute() {
		return changePassword();
	}
}
