/*
 * Loads a print profile by id, answering from the object cache when a value is stored under that
 * id. Otherwise it first reads the profile together with its property rows and, if that finds
 * nothing, reads only the bare profile record. Whichever load succeeds stores the profile in the
 * cache, so the next call for the same id needs no query; when neither load finds it, null is
 * returned and nothing is cached. Each load opens its own statement and timing log and closes both
 * itself.
 */
package at.co.rensator.usermgmt.data.printprofile;

import at.co.rensator.usermgmt.DatabaseConnection;
import at.co.rensator.usermgmt.a.profile.PrintProfile;
import at.co.rensator.usermgmt.cache.ObjectCache;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyException;
import at.co.rensator.usermgmt.cache.objkey.ObjectKeyFactory;
import at.co.rensator.usermgmt.cache.objkey.SpecialObjectIdKey;
import at.co.rensator.usermgmt.data.factory.AbstractQuery;
import at.co.rensator.usermgmt.data.factory.SqlQueries;
import at.co.rensator.usermgmt.data.model.EFieldPrintProfile;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.TimingLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class PrintProfileQuery extends AbstractQuery<Object> {

    private final String profileId;
    private final ObjectCache cache;

    public PrintProfileQuery(DatabaseConnection connection, String profileId, ObjectCache cache) {
        super(connection);
        this.profileId = profileId;
        this.cache = cache;
    }

    public PrintProfile getPrintProfile() {
        
        // A null id means there is no print profile to load; this is a normal result, logged only
        // at debug level.
        if (profileId == null) {

            if (LogHelper.logger.isDebugEnabled()) {
                LogHelper.logger.debug("getPrintProfile - print profile (argument) is null");
            }
            return null;
        }

        // Remains null when there is no cache; both loaders check the cache before they use the
        // key.
        SpecialObjectIdKey key = null;
        if (cache != null) {
            
            try {
                key = ObjectKeyFactory.createSpecialObjectIdKey(profileId);
            } catch (ObjectKeyException e) {
                throw new UserMgmtException(String.format("Creating print settings key failed: %s", e), e);
            }

            Object value = cache.get(key);
            if (value != null) {
                return (PrintProfile) value;
            }
        }

        // The lambda needs an effectively final variable, and key is assigned inside a branch, so
        // it is copied here.
        final SpecialObjectIdKey cacheKey = key;
        // The property load returns null when no rows come back, which triggers the bare load; a
        // profile found with properties never runs the second query.
        return Optional.ofNullable(loadWithProperties(key)).orElseGet(() -> loadWithoutProperties(cacheKey));
    }

    /**
     * Each result row carries the profile id and name plus one property name and value, so id and
     * name are overwritten on every row and the last row's values are kept.
     */
    private PrintProfile loadWithProperties(final SpecialObjectIdKey key) {

            PrintProfile print = null;
            Statement stmnt = null;
            ResultSet rs = null;
            
            TimingLog log = new TimingLog("print profile with properties " + profileId);

            try {

                // An id that is still empty after the loop shows that no row was returned.
                String id   = "";
                String name = "";
                
                String address = "";
                String coatFile  = "";
                String companyLogo  = "";
                String mapTitle = "";
                String community = "";
                
                Map<String, String> props = new HashMap<>();

            	stmnt = getConnection().createStatement();

            	rs = buildPropertiesQuery(stmnt, log);

            	while (rs.next()) {
            		id = new String(rs.getString(1));
            		name = rs.getString(2);

            		final String propName  = rs.getString(3);
            		final String propValue = rs.getString(4);

            		// Names are matched against the field enum without regard to case; for
            		// example, a row named "maptitle" sets mapTitle.
            		if ( propName.equalsIgnoreCase(EFieldPrintProfile.ADDRESS.name())) {
            			address = propValue;
            		}
            		else if ( propName.equalsIgnoreCase(EFieldPrintProfile.COMMUNITYNAME.name())) {
            			community = propValue;
            		}
            		else if ( propName.equalsIgnoreCase(EFieldPrintProfile.LOGOLOCATION.name())) {
            			// LOGOLOCATION and COMPANYLOGO both fill companyLogo, so when both are
            			// present the value from the later row wins.
            			companyLogo = propValue;
            		}
            		else if ( propName.equalsIgnoreCase(EFieldPrintProfile.COMPANYLOGO.name())) {
            			companyLogo = propValue;
            		}
            		else if ( propName.equalsIgnoreCase(EFieldPrintProfile.COMMUNITYLOGO.name())) {
            			coatFile = propValue;
            		}
            		else if ( propName.equalsIgnoreCase(EFieldPrintProfile.MAPTITLE.name())) {
            			mapTitle = propValue;
            		}
            		else {
            			// Names without a dedicated field go into the generic property map, where
            			// a later value replaces an earlier one with the same name.
            			props.put(propName, propValue);
            		}
            	}

            	if (!"".equals(id)) {
            		print = new PrintProfile( id, name, address, companyLogo, coatFile,
            				mapTitle, community);
            		print.setProperties(props);

                    // The found line is added only at debug level, but the log itself is flushed
                    // in every case.
                    if (LogHelper.logger.isDebugEnabled()) {
                    	log.addLine("print profile with properties found:" + print.toString());
                    }

                    if (cache != null) {
                        cache.put(key, print);
                    }

            	} else {
            		log.addLine("No print profile with properties defined");
            		JdbcUtils.closeQuietly(stmnt, rs);
            	}

            } catch (SQLException | UserMgmtException e) {
                throw JdbcUtils.wrapQueryFailure(e, log, "Failed to get print profile with properties");
            } finally {
                log.flushToLogger();
                JdbcUtils.closeQuietly(stmnt, rs);
            }
            return print;
    }

    /**
     * Fallback for profiles without property rows: only id and name are read, the last row again
     * winning, and the profile gets no properties.
     */
    private PrintProfile loadWithoutProperties(final SpecialObjectIdKey key) {

            PrintProfile print = null;
            Statement stmnt = null;
            ResultSet rs = null;
            
            TimingLog log = new TimingLog("print profile without properties " + profileId);

            try {

                String id   = "";
                String name = "";
                
                stmnt = getConnection().createStatement();

                rs = buildNoPropertiesQuery(stmnt, log);

                while (rs.next()) {
                	id = new String(rs.getString(1));
                	name = rs.getString(2);
                }

                if (!"".equals(id)) {
                    print = new PrintProfile( id, name );

                    if (LogHelper.logger.isDebugEnabled()) {
                    	log.addLine("print profile without properties found:" + print.toString());
                    }

                    if (cache != null) {
                        cache.put(key, print);
                    }
                } else {
                	log.addLine("No print profile without properties defined");
                	JdbcUtils.closeQuietly(stmnt, rs);
                }

            } catch (SQLException | UserMgmtException e) {
                throw JdbcUtils.wrapQueryFailure(e, log, "Failed to get print profile without properties");
            } finally {
                log.flushToLogger();
                JdbcUtils.closeQuietly(stmnt, rs);
            }
            return print;
    }

    /**
     * The query text is logged before execution, so it appears in the timing output even when
     * execution fails.
     */
    private ResultSet buildPropertiesQuery(final Statement statement, final TimingLog log) throws SQLException {
        final String propertiesQuery = SqlQueries.selectPrintProfileProperties(profileId);
        log.addLine(propertiesQuery);
        return statement.executeQuery(propertiesQuery);
    }
    private ResultSet buildNoPropertiesQuery(final Statement statement, final TimingLog log) throws SQLException {
        final String noPropertiesQuery = SqlQueries.selectPrintProfileById(profileId);
        log.addLine(noPropertiesQuery);
        return statement.executeQuery(noPropertiesQuery);
    }

	@Override
	public Object execute() {
		return getPrintProfile();
	}
}
