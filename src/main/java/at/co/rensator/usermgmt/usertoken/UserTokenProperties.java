/*
 * Assembles the extended properties for one group of a token: the group's other properties from
 * the token's cached details, combined with the user's properties read from the data source. For
 * the role-based user id, the user properties are fetched under an id obtained by logging in with
 * the token's user name. When that login returns null or fewer than two values, a fixed fallback
 * id is used instead.
 */
package at.co.rensator.usermgmt.usertoken;

import at.co.rensator.usermgmt.ExtendedPropertiesMap;
import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.itf.IExtendedProperties;

import java.util.EnumMap;
import java.util.Map;

final class UserTokenProperties {

	private UserTokenProperties() {}

	/**
	 * Reads the token's protected dataSource and groupProfiles fields directly, which works
	 * because both classes share a package.
	 */
	static IExtendedProperties extendedProperties(final String groupId, 
	                                                        final BaseUserToken userToken) {
	    return new ExtendedPropertiesMap(groupProperties(userToken, groupId),
	                                     userProperties(userToken));
	}

	/**
	 * groupProfiles holds only groups whose details were loaded; a group without loaded details
	 * has no group properties.
	 */
	private static Map<EGroupProperty, String> groupProperties(final BaseUserToken userToken, final String groupIdentifier) {
	    final GroupDetails details = userToken.groupProfiles.get(groupIdentifier);
	    // An empty EnumMap instead of null, so ExtendedPropertiesMap always receives a map.
	    return details == null ? new EnumMap<>(EGroupProperty.class) : details.getOtherProperties();
	}

    private static Map<EUserProperty, String> userProperties(final BaseUserToken userToken) {
        // Role-based tokens carry no real user id, so the id is resolved by name first; other
        // tokens use their own id.
        return (isRoleBased(userToken)) ? userToken.dataSource.getUserProperties(
                                                           resolveUserId(userToken.dataSource, userToken.getUserName())) : 
                                          userToken.dataSource.getUserProperties(userToken.getUserId());
    }

    private static boolean isRoleBased(final BaseUserToken userToken) {
        // The constant is the receiver, so a null user id simply yields false.
        return "syn_rolebased".equals(userToken.getUserId());
    }

    private static String resolveUserId(final ObjectFactoryDB dataSource, final String userName) {
        final String[] credentials = dataSource.loginWithUsername(userName);
        
        // At least two entries are needed, but only the first is used as the user id.
        if ((credentials != null) && (credentials.length >= 2)) {
            return credentials[0];
        }
        
        return "syn_unknown";
    }

	
}
