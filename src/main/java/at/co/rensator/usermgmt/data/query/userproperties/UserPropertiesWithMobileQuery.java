/*
 * Adds the mobile phone number to the columns read by the login query, so one lookup returns eight
 * properties for a user id. The class reuses the inherited constructor, map and logProperties. It
 * overrides both fetchProperties and readResult, and each lists every column again instead of
 * calling the parent method. The SQL column order and the getString indexes therefore have to be
 * kept in step by hand in this class.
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

public class UserPropertiesWithMobileQuery extends UserPropertiesWithLoginQuery
{
    public UserPropertiesWithMobileQuery(final ObjectFactoryDB factory, final String userId)
    {
        super(factory, userId);
    }
    
    /**
     * Columns selected in the parent classes are not picked up from there. Any column added to the
     * login query must also be added here and in readResult below.
     */
    @Override
    public Map<EUserProperty, String> fetchProperties()
    {
        // The column order must match readResult: 1 to 7 as in the login query, then MOBILEPHONE at
        // index 8.
        execute(SqlStatementBuilder.select()
                .selectField(EFieldImsUser.EMAIL)
                .selectField(EFieldImsUser.FAX)
                .selectField(EFieldImsUser.FIRSTNAME)
                .selectField(EFieldImsUser.LASTNAME)
                .selectField(EFieldImsUser.PHONE)
                .selectField(EFieldImsUser.ASSOCIATED_LOGIN)
                .selectField(EFieldImsUser.ASSOCIATED_PASSWORD)
                .selectField(EFieldImsUser.MOBILEPHONE)
                .whereEquals(EFieldImsUser.ID, getUserId())
                .toString());
        
        return getProperties();
    }
    
    /**
     * Reads at most one row, like its parents. A missing row leaves the map empty, while a found
     * row puts all eight keys.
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
            getProperties().put(EUserProperty.USER_ASSOCIATED_PASSWORD,    ValueUtils.trimOrNull(set.getString(7)));
            // Index 8 holds MOBILEPHONE because it is the eighth selectField in fetchProperties.
            // If a field is inserted earlier in the select, this index and every later one must
            // move too.
            getProperties().put(EUserProperty.USER_MOBILEPHONE,            ValueUtils.trimOrNull(set.getString(8)));
        }
        
        // The USER_ASSOCIATED_PASSWORD value is masked in the log here as well, because the
        // inherited logProperties does that.
        logProperties();
    }
}
