package at.co.rensator.usermgmt.data.query.userproperties;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldImsUser;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Map;

public class UserPropertiesQuery extends AbstractQuery
{
    private TimingLog log;
    /**
     * Keys are EUserProperty constants. The map stays empty when no row matches the user id.
     */
    private Map<EUserProperty, String> properties = new EnumMap<>(EUserProperty.class);
    private final String userId;

    public UserPropertiesQuery(final ObjectFactoryDB factory, final String userId)
    {
        super(factory);
        this.userId = userId;
        log = new TimingLog("Properties of the user '" + userId + "'");
    }
    
    @Override
    protected TimingLog getLog()
    {
        return log;
    }
    
    protected String getUserId()
    {
        return userId;
    }
    
    protected Map<EUserProperty, String> getProperties()
    {
        return properties;
    }
    
    /**
     * Fetch the property values of the user given to this query.
     * 
     * @return Map of user properties for that user.
     */
    public Map<EUserProperty, String> fetchProperties()
    {
        // The column order must match the getString indexes in readResult: 1 EMAIL, 2 FAX, 3
        // FIRSTNAME, 4 LASTNAME, 5 PHONE.
        execute(SqlStatementBuilder.select()
                .selectField(EFieldImsUser.EMAIL)
                .selectField(EFieldImsUser.FAX)
                .selectField(EFieldImsUser.FIRSTNAME)
                .selectField(EFieldImsUser.LASTNAME)
                .selectField(EFieldImsUser.PHONE)
                .whereEquals(EFieldImsUser.ID, userId)
                .toString());
        
        // The field itself is returned, so the caller and this query share one map.
        return properties;
    }
    
    @Override
    protected void readResult(final ResultSet set) throws SQLException
    {
        // Only the first row is read. A row that is read always puts every key, even with null
        // values.
        if (set.next())
        {
            properties.put(EUserProperty.USER_EMAIL,     ValueUtils.trimOrNull(set.getString(1)));
            properties.put(EUserProperty.USER_FAX,       ValueUtils.trimOrNull(set.getString(2)));
            properties.put(EUserProperty.USER_FIRSTNAME, ValueUtils.trimOrNull(set.getString(3)));
            properties.put(EUserProperty.USER_LASTNAME,  ValueUtils.trimOrNull(set.getString(4)));
            properties.put(EUserProperty.USER_PHONE,     ValueUtils.trimOrNull(set.getString(5)));
        }
        
        logProperties();
    }

    protected void logProperties()
    {
        // Because a read row puts every key, an empty map means no row matched the user id.
        if (properties.isEmpty())
        {
            getLog().addLine("No user properties defined");
        }
        else
        {
            // the associated password must not end up in the log
            final Map<EUserProperty, String> logged = new EnumMap<>(properties);
            // The copy keeps the mask out of the returned map. The key is only present for
            // subclasses that select the password.
            if (logged.containsKey(EUserProperty.USER_ASSOCIATED_PASSWORD))
            {
                logged.put(EUserProperty.USER_ASSOCIATED_PASSWORD, "***");
            }
            getLog().addLine("User properties: " + logged.toString());
        }
    }
}
