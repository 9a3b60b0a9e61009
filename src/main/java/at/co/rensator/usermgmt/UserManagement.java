package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.IGeoQueryFilterWithServiceAndLayer;
import at.co.rensator.usermgmt.itf.IUserLogin;
import at.co.rensator.usermgmt.itf.IUserMgmtAuthentication;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.LogHelper;

import java.util.List;
import java.util.Properties;

/**
 *
 * <br>
 * This class implements a central facade for the UserManagement environment.
 */
public class UserManagement implements IUserMgmtAuthentication
{
    // public attributes
	/** Version of UserManagement */
	public static final String VERSION_USER_MANAGEMENT  = "2.11.1-SNAPSHOT";
	/** Build of UserManagement */
	public static final String TIME_BUILD               = "20260910-2215";
    public static final String SOFTWARE_USER_MANAGEMENT = "UserManagement";
    /** Directory of the user management configuration. */
    public static final String CONFIG_DIR = "usermgmt/";

    // private attributes
    /** Name des Default-Benutzers. */
    private static final String DEFAULT_USER = "anonymous";
    /** Code for creating a new instance. */
    private final static int    CREATED_CODE = 1;

    /** Default-Password */
    private static final String DEFAULT_PWD = "";

    /** Real implementation of the (management) services. */
    private UserManagementDB delegate;

    /**
     * Check the product license.
     * In case the check fails, a UserMgmtException is thrown.
     */
    protected void checkLicense() {
        // Any failure from the check is wrapped again here, so the message carries the
        // LicenseChecker text nested inside this one.
        try {
            LicenseChecker.verifyLicense();
        }
        catch (Exception e) {
            throw new UserMgmtException(String.format("License check failed: %s", e), e);
        }
    }

    /** Info of the user management, if connected. */
    public String getInfo()
	{
		// Not connected gives a fixed placeholder text instead of an exception, unlike most
		// methods of this facade.
		if (!isConnected()) {
            return "no info available!\n";
        }
		if (delegate != null) {
            return delegate.getInfo();
        }
		return "no info available!\n";
	}


    // Hilfsmethoden
    /**
     * @return real implementation of the (management) services
     */
    public UserManagementDB getInstance() { return delegate; }


    /**
     * Logs the info of the user management, if connected.
     */
    public void logInfo() {
        if (!isConnected()) {
            return;
        }
        if (delegate != null) {
            delegate.logInfo();
        }
	}

    /**
     * @return if a connection is open.
     */
    public boolean isConnected() {
        // Both a missing delegate and an existing but unconnected delegate count as not connected.
        if (delegate == null) {
            return false;
        }
        return delegate.isConnected();
    }


    // Verbindungsmethoden
    /**
     * Closes the connection.
     * 
     * @return whether the closure succeeded.
     */
    public boolean disconnect() {
        // Throws a CONNECTION error if no delegate exists, so disconnecting twice fails on the
        // second call.
        ensureConnected();
        final boolean ok = delegate.disconnect();
        
        // Datenverbindung zerstoeren
        delegate = null;
        
        // The delegate is dropped even when its disconnect reported false, so every later call
        // that needs a connection throws until one of the connect methods runs again.
        return ok;
    }


    /**
     * Exception for a missing connection.
     *
     * @return Exception covering an error
     */
    protected static UserMgmtException exceptionConnectionNotAvailable() {
		// Returned rather than thrown, so callers write "throw exceptionConnectionNotAvailable()".
		return new UserMgmtException("Connection to UserManagement not available.",
		        EUserMgmtErrorCode.CONNECTION);
	}


    public boolean reset() {
        ensureConnected();
        return delegate.reset();
    }


    /**
     * connectRDBMS
     * 
     * @param driver - Treiber-Klasse.
     * @param url - URL of the database environment.
     * @param user - Datenbank-Benutzer.
     * @param password - Password des Datenbank-Benutzers.
     * @return whether connecting succeeded.
     */
	public boolean connectRDBMS(String driver, String url, String user, String password) {
		// The null argument selects the CachingBean overload, so this connects without caching and
		// with empty connection properties.
		return connectRDBMS(driver, url, user, password, null);
	}


	/**
	 * connectRdbms.
	 * 
	 * @param driver -
	 * @param url -
	 * @param user -
	 * @param password -
	 * @param connectionProperties -
	 * 
	 * @return whether connecting succeeded.
	 */
	public boolean connectRdbms(final String driver, final String url, final String user, final String password,
			final Properties connectionProperties) {
		// Any previous delegate is disconnected and replaced before connecting.
		// connectionProperties may be null here and is passed on as is, with an empty schema and
		// no caching.
		resetInstance(CREATED_CODE);
		// The new delegate stays in place even if initDatabase returns false, so ensureConnected
		// passes while isConnected reports false.
		return delegate.initDatabase(driver, url, user, password, "", connectionProperties, null);
	}


	/**
	 * Connect your Oracle using the incoming information.
	 * 
	 * @param driver - Treiber-Klasse.
	 * @param url - URL of the database environment.
	 * @param user - Datenbank-Benutzer.
	 * @param password - Password des Datenbank-Benutzers.
	 * @param schema the location of UM data within this URL
	 * @return whether connecting succeeded.
	 */
	public boolean connectOracle(final String driver, final String url, final String user, final String password,
			final String schema, CachingBean caching) {
		// Unlike the other connect methods, this one passes the schema through; connection
		// properties are always empty here.
		resetInstance(CREATED_CODE);
		return delegate.initDatabase(driver, url, user, password, schema, new Properties(), caching);
	}


	/**
     * connectRDBMS
     * 
     * @param driver - Treiber-Klasse.
     * @param url -
     * @param user - Datenbank-Benutzer.
     * @param password - Password des Datenbank-Benutzers.
     * @return whether connecting succeeded.
     */
	public boolean connectRDBMS(final String driver, final String url, final String user, final String password,
			CachingBean caching) {
		resetInstance(CREATED_CODE);
		return delegate.initDatabase(driver, url, user, password, "", new Properties(), caching);
    }


    /**
     * Verifies the UserManagement-wide existence of a user.
     * 
     * @param user username.
     * @return whether it exists.
     */
    @Override
    @Deprecated
    public boolean exists(String user) {
        ensureConnected();
        return delegate.exists(user);
    }

    // Services
    // ------------

    /**
     * login
     * 
     * @param userName username
     * @param password  it's password.
     * @return login Information.
     */
    @Override
    public IUserLogin login(String userName, String password) {
        if (LogHelper.logger.isTraceEnabled())
            LogHelper.logger.trace("Login with the username " + userName);
        // Only the user name is traced; the password never reaches the log.
        ensureConnected();
        return delegate.login(userName, password);
    }

    /**
     * 1) Login (api call) User
     * 
     * @param user username
     * @return login Information.
     */
    @Override
    public IUserLogin login(String user) {
        LogHelper.logger.debug("Enter UserManagement login(sUser)");
        ensureConnected();
        return delegate.login(user);
    }

    public IUserLogin login(List<String> groupNames, String trustedUserName) {
        LogHelper.logger.debug("Enter UserManagement login(groupNames)");
        ensureConnected();
        return delegate.login(groupNames, trustedUserName);
    }

    /**
     * Name des Default-Benutzers.
     * 
     * @return Name des Default-Benutzers.
     */
    public static final String getDefaultUser() { return DEFAULT_USER; }


    /**
     * Default-Passwort.
     * 
     * @return Password des Default-Benutzers.
     */
    public static final String getDefaultPwd() { return DEFAULT_PWD; }


    /**
     * Creates a new instance.
     *
     * @param completionCode the completion code
     */
    private void resetInstance(final int completionCode) {
        
        // Datenverbindung zerstoeren
		if (delegate != null) {
            // The result of the old delegate's disconnect is ignored; a fresh instance is created
            // regardless.
            delegate.disconnect();
        }
        
		delegate = null;
        // Every caller passes CREATED_CODE; any other value leaves the delegate null and throws.
        if (CREATED_CODE == completionCode) {
			// Datenverbindung erzeugen
            delegate = newInstance();
            return;
		}

        throw new UserMgmtException("UserManagement could not be created. Internal error.");
    }


	/**
	 * Returns a new UserManagement instance.
	 * <p>
	 * Can be overridden to return extended UserManagement implementations.
	 * 
	 * @return some UserManagement instance
	 */
	protected UserManagementDB newInstance() {
		// Subclasses override this to return an extended UserManagementDB.
		return new UserManagementDB();
	}


    /**
     * whether cache is used.
     * 
     * @return whether cache is used.
     */
    public boolean useCache() {
        // Without a delegate this reports false rather than throwing.
        if (delegate == null) {
            return false;
        }
        return delegate.useCache();
    }


    /**
     * Names of all projects.
     * 
     * @return list of project names.
     */
    public String[] getProjectNames() {
        ensureConnected();
    	return delegate.getProjectNames();
    }

    /**
     * IDs of all projects.
     * 
     * @return list of project IDs.
     */
    public String[] getProjectIDs() {
        ensureConnected();
        return delegate.getProjectIDs();
    }

    /**
     * Information on the selected project ID.
     *
     * @param projectId - the selected project ID
     * @return information on the selected project
     */
    public String getProjectDescription(String projectId) {
        ensureConnected();
        return delegate.getProjectDescription(projectId);
    }


    /**
     * project name based on the incoming project ID.
     *
     * @param projectId - the project ID
     * @return project name
     */
    public String getProjectName(String projectId) {
        ensureConnected();
        return delegate.getProjectName(projectId);
    }

    public String getProjectConfigLocation(String projectID) {
        ensureConnected();
        return delegate.getProjectConfigLocation(projectID);
    }

    /**
     * All names of existing user groups.
     * 
     * @return data of existing user groups.
     */
    public String[] getGroupNames() {
        ensureConnected();
        return delegate.getGroupNames();
    }


    /**
     * All groups of the project with the specified projectId.
     * 
     * @param projectId project ID.
     * @return list of group names.
     */
    public String[] getGroupNames(final String projectId) {
        ensureConnected();
        return delegate.getGroupNames(projectId);
    }

    /**
     * Alle Namen von existierenden Benutzern.
     * 
     * @return alle Benutzernamen der UserManagement.
     */
    public String[] getUserNames() {
        ensureConnected();
        return delegate.getUserNames();
    }
    
    
    /**
     * Where clauses for the given service and layer.
     * 
     * @param serviceName the service name.
     * @param layer the layer.
     * @return the where clauses.
     */
    public String[] getWhereClauses(final String serviceName, final String layer) {
        ensureConnected();
        return delegate.getWhereClauses(serviceName, layer);
    }

    /** All attributive filters of all layers.
	    */
	public List<IGeoQueryFilterWithServiceAndLayer> getAttributiveFiltersOfAllLayers() {
        ensureConnected();
        return delegate.getAttributiveFiltersOfAllLayers();
    }

    public String getDbVersion() {
        ensureConnected();
        return delegate.getDbVersion();
    }

    /**
     * @throws UserMgmtException if not connected
     */
    private void ensureConnected() {
        // Only checks that a delegate exists, not that its connection is open; calls after a
        // failed connect still reach the delegate.
        if (delegate == null) {
            throw exceptionConnectionNotAvailable();
        }
    }
    
    /** Major number of the version. */ 
    public static int getVersionMajor()
    {
       // "2.11.1-SNAPSHOT" splits on '.' into "2", "11", "1-SNAPSHOT", so the major number is 2.
       // The first part must be a plain integer or Integer.valueOf throws NumberFormatException.
       String versionParts[] = VERSION_USER_MANAGEMENT.split("\\.");
       return Integer.valueOf(versionParts[0]);
    }
    
    /** Build of UserManagement. */
	public static String getBuild() {
		return TIME_BUILD;
	}

	/** Aggregation of user groups.
	 * @see #setAggregationOfUserGroups(EAggregationOfUserGroups)
	 */
	public EAggregationOfUserGroups getAggregationOfUserGroups() {
		// Reads the delegate without ensureConnected.
		return delegate.getAggregationOfUserGroups();
	}

	/** Sets the aggregation of user groups.
	 * @see #getAggregationOfUserGroups()
	 */
	public void setAggregationOfUserGroups(EAggregationOfUserGroups value) {
		delegate.setAggregationOfUserGroups(value);
	}


	/** Human readable assessment of this instance.
	 *
	 * @return info
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(UserManagement.class.getSimpleName())
				.append('[');
		builder.append("version=").append(VERSION_USER_MANAGEMENT);
		builder.append(", build=").append(TIME_BUILD);
		// toString calls getAggregationOfUserGroups, so it reads the delegate too, if there is one.
		builder.append(", aggregationOfUserGroups=")
				.append(delegate == null ? null : getAggregationOfUserGroups());
		
		builder.append(']');
		return builder.toString();
	}
}
