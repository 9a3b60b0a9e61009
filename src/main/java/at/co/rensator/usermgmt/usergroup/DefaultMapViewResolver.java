/*
 * Picks the default map view name for a group from its details. It returns an empty string when
 * there is no map view, when its name is blank, or when the user's token lists it as denied. It
 * also returns an empty string, after logging it, when a UserMgmtException is thrown during
 * validation.
 */
package at.co.rensator.usermgmt.usergroup;

import at.co.rensator.usermgmt.a.mapview.MapView;
import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.usertoken.BaseUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.ValueChecks;

public class DefaultMapViewResolver {

    /**
     * Source of the denied map view names checked on each call.
     */
    private BaseUserToken userToken;

    public DefaultMapViewResolver(BaseUserToken userToken) {
        this.userToken = userToken;
    }

    public String resolveDefaultMapView(GroupDetails groupDetails) {
        MapView mapView = groupDetails != null ? groupDetails.getMapView() : null;

        if (mapView == null) {
            return "";
        }

        try {
            return validateMapViewName(mapView);
        } catch (UserMgmtException e) {
            LogHelper.logger.error(e);
            return "";
        }
    }

    private String validateMapViewName(MapView mapView) {
        String validName = mapView.getName();

        if (ValueChecks.isNullOrBlank(validName)) {
            return "";
        }

        // Each denied name is matched exactly and case-sensitively, and the first hit rejects the
        // view.
        for (String deniedMapView : userToken.getNamesOfDeniedMapViews()) {
            if (validName.equals(deniedMapView)) {
                LogHelper.logger.debug(
                        "the configured default map view '" + validName + "' is denied");

                return "";
            }
        }

        return validName;
    }
}
