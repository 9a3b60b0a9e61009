package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.itf.IExtendedProperties;
import at.co.rensator.usermgmt.itf.IExtendedProperty;

import java.util.Map;

/** Extended properties container.
 * <p>
 * User properties are looked up in the user map, all other properties in the group map.
 */
public class ExtendedPropertiesMap implements IExtendedProperties
{

    private final Map<EGroupProperty, String> groupProperties;
    private final Map<EUserProperty, String>  userProperties;

    public ExtendedPropertiesMap(Map<EGroupProperty, String> groupProperties, Map<EUserProperty, String> userProperties) {
        // The maps are kept by reference; later changes by the caller show through get.
        this.groupProperties = groupProperties;
        this.userProperties = userProperties;
    }

    @Override
    public String get(IExtendedProperty property) {
        // Anything that is not an EUserProperty, null included, is looked up in the group map.
        if (property instanceof EUserProperty)
        {
            return userProperties.get(property);
        }

        return groupProperties.get(property);
    }

}
