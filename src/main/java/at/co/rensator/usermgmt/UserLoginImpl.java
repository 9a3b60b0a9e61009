package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.itf.IUserLogin;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.ValueChecks;

/**
 * User record/login has the maximal information about some user, i.e. <ul>
 * <li> user name
 * <li> IDs => names of projects
 * <li> user info
 * <li> project tokens => user rights => filters
 * </ul>
 * The corresponding interface is {@link IUserLogin}.
 */
public class UserLoginImpl extends CacheEntry implements IUserLogin {
	private ObjectFactoryDB dataSource;
	private final String userId;
	private final String userName;
	private final long passwordTimestamp;
	private final Long expirationTimestamp;
	private Long termsOfUseTimestamp;
	private boolean requiresSelfregistrationConfirmation;

	/**
	 * Creates a new instance.
	 * @param dataSource the source of the user data.
	 * @param ident the database ID of the user.
	 * @param user user name.
	 * @param timeEntry time presentation of the last password input.
	 * @param expirationTimestamp date of the user's validity (unix time, ms).
	 * @param termsOfUseTimestamp when the user accepted the terms of use (ms), or <code>null</code>
	 *        if the user has not accepted the terms of use.
	 * @param requiresSelfregistrationConfirmation whether this user still needs a
	 *        self-registration confirmation.
	 */
	public UserLoginImpl(
			final ObjectFactoryDB dataSource, 
			final String ident, 
			final String user,
			final long timeEntry, 
			final Long expirationTimestamp,
			final Long termsOfUseTimestamp, 
			final boolean requiresSelfregistrationConfirmation) {
		this.dataSource = dataSource;
		userId = ident;
		userName = user;

		// Negative password times are clamped to 0, e.g. -1 becomes 0, which isFirstLogin then
		// reports as a first login.
		if ( timeEntry < 0) {
			passwordTimestamp = 0L;
		}
		else {
			passwordTimestamp = timeEntry;
		}

		this.expirationTimestamp = expirationTimestamp;
		this.termsOfUseTimestamp = termsOfUseTimestamp;
		this.requiresSelfregistrationConfirmation = requiresSelfregistrationConfirmation;

		logCreation();
	}

	private void logCreation() {
		// Guarded so toString is only built when trace logging is on.
		if (LogHelper.logger.isTraceEnabled()) {
			LogHelper.logger.trace("Login created: " + toString());
		}
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("USER: name: ").append(userName).append("(").append(userId).append(")");
		return b.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getUserID() {	return userId; }
    
	/**
	 * {@inheritDoc}
	 */
    @Override
    public String getUserName() { return userName;}

    /**
	 * {@inheritDoc}
	 */
    @Override
    public String getUserInfo() { return dataSource.getUserInfo(userId);	}
    
  	
    /**
	 * {@inheritDoc}
	 */
    @Override
    public String[] getProjectIDs() { return dataSource.getProjectIdsForUser(userId); }
       
    /**
	 * {@inheritDoc}
	 */
    @Override
    public String[] getProjectNames() { return dataSource.getProjectNamesForUser(userId); }

    /*
     * Berechtigung des Benutzers zum Zugriff auf die angefragten Daten.
     */
    /**
	 * {@inheritDoc}
	 */
    @Override
    public IUserToken getTokenByProjectID(String projectId) {
        if (LogHelper.logger.isDebugEnabled()) {
            LogHelper.logger.debug("Login, getting the token by project id '" + projectId + "'");
        }
        
        // Null or blank IDs give null without querying the data source.
        if (ValueChecks.isNullOrBlank(projectId)) {
            return null;
        }
        
		// A token is returned only for projects assigned to this user; the project list is fetched
		// from the data source on every call.
		for (String ident : getProjectIDs()) {
			if (ident.equals(projectId)) {
                return dataSource.getUserToken(userId, projectId);
            }
		}
        return null;
	}


    /**
	 * {@inheritDoc}
	 */
    @Override
    public IUserToken getTokenByProjectName(String projectName) {
        if (LogHelper.logger.isDebugEnabled()) {
            LogHelper.logger.debug("Login, getting the token by project name '" + projectName + "'");
        }
        // If the name lookup yields null or blank, the ID check returns null.
        return getTokenByProjectID(dataSource.getProjectId(projectName));
    }

    
    /**
	 * {@inheritDoc}
	 */
    @Override
    public IUserToken getProjectlessToken() {
        if (LogHelper.logger.isDebugEnabled()) {
            LogHelper.logger.debug("Login, getting the token without regard to any project");
        }
        return dataSource.getUserToken(userId);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public boolean changePassword(String oldPassword, String newPassword) {
        return dataSource.changePassword(userId, oldPassword, newPassword);
    }
     
    /**
	 * {@inheritDoc}
	 */
    @Override
    public final IUserGroup[] getAllGroups() {
        return dataSource.getGroupsOfUser(getUserID());
    }

    /**
	 * {@inheritDoc}
	 */
    @Override
    public long getPasswordTimestamp() { return passwordTimestamp; }
    
    /**
     * Source of the user data.
     * 
     * @return the data source.
     */
    protected ObjectFactoryDB getDataSource() {
        return dataSource;
    }

    /**
	 * {@inheritDoc}
	 */
    @Override
    public Long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    /**
	 * {@inheritDoc}
	 */
	@Override
	public Long getTermsOfUseAcceptanceTimestamp() {
		return termsOfUseTimestamp;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setTermsOfUseAcceptanceTimestamp(final Long termsOfUseTimestamp) {
		boolean ok = dataSource.updateGtcTimestamp(userId, termsOfUseTimestamp);
		// The cached value changes only after the data source accepted the new timestamp.
		if (ok) this.termsOfUseTimestamp = termsOfUseTimestamp;

		return ok;
	}

    /**
     * Whether the password timestamp is 0.
     * 
     * @return <code>true</code> if the password timestamp is 0
     */
	@Override
	public boolean isFirstLogin() {
		// 0 is also what any negative constructor value became.
		return passwordTimestamp == 0L;
	}

	@Override
    public boolean isRequiresSelfregistrationConfirmation() {
        return requiresSelfregistrationConfirmation;
    }

    /**
     * Changes only this object, not the stored user data.
     */
    public void setRequiresSelfregistrationConfirmation(boolean requiresSelfregistrationConfirmation) {
        this.requiresSelfregistrationConfirmation = requiresSelfregistrationConfirmation;
    }
}
