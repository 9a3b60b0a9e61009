/*
 * Extends the base user-property query so that it also reads the associated login and password.
 * fetchProperties builds a seven-column select filtered by the user id and hands it to the
 * inherited execute. The overridden readResult fills the map that the base class owns, reached
 * through getProperties, and then calls the base logProperties, which hides the password.
 */
package at.co.rensator.usermgmt.data.query.userproperties;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldImsUser;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class UserPropertiesWithLoginQuery extends UserPropertiesQuery
{
    public UserPropertiesWithLoginQuery(final ObjectFactoryDB factory, final String userId)
    {
        super(factory, userId);
    }
    
    /**
     * Returns the base class's own map rather than a copy, so the caller sees exactly what
     * readResult put there.
     */
    @Override
    public Map<EUserProperty, String> fetchProperties()
    {
        // The column order must match readResult: indexes 1 to 5 as in the base query, 6
        // ASSOCIATED_LOGIN, 7 ASSOCIATED_PASSWORD.
        execute(SqlStatementBuilder.select()
                .selectField(EFieldImsUser.EMAIL)
                .selectField(EFieldImsUser.FAX)
                .selectField(EFieldImsUser.FIRSTNAME)
                .selectField(EFieldImsUser.LASTNAME)
                .selectField(EFieldImsUser.PHONE)
                .selectField(EFieldImsUser.ASSOCIATED_LOGIN)
                .selectField(EFieldImsUser.ASSOCIATED_PASSWORD)
                .whereEquals(EFieldImsUser.ID, getUserId())
                .toString());
        
        return getProperties();
    }
    
    /**
     * set.next() is called once, so only the first matching row is read. When no row matches, the
     * map stays empty and logProperties logs that no properties are defined. When a row is found,
     * all seven keys are put, even those whose value trimOrNull turns into null.
     */
    @Override
    protected void readResult(final ResultSet set) throws SQLException
    {
        if (set.next())
        {
            getProperties().put(EUserProperty.USER_EMAIL,                  ValueUtils.trimOrNull(set.getString(1)));
            getProperties().put(EUserProperty.USER_FAX,                    ValueUtils.trimOrNull(set.getString(2)));
            getProperties().put(EUserProperty.USER_FIRSTNAME,              ValueUtils.trimOrNull(set.getString(3)));
            getProperties().put(EUserProperty.USER_LASTNAME,               ValueUtils.trimOrNull(set.getString(4)));
            getProperties().put(EUserProperty.USER_PHONE,                  ValueUtils.trimOrNull(set.getString(5)));
            getProperties().put(EUserProperty.USER_ASSOCIATED_LOGIN,       ValueUtils.trimOrNull(set.getString(6)));
            // The real password stays in the returned map. Only the copy that logProperties makes
            // is given "***" before it is logged.
            getProperties().put(EUserProperty.USER_ASSOCIATED_PASSWORD,    ValueUtils.trimOrNull(set.getString(7)));
        }
        
        // Logging must come after the puts, because logProperties reads the map to decide between
        // the empty message and the masked listing.
        logProperties();
    }
}
