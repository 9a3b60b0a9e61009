/*
 * Holds the settings of one user group within a project. The project id, group id, print profile
 * and full extent are fixed at construction, while the init extent, client id, map view and
 * further properties can be set later. An instance is complete once both print profile and full
 * extent are present. The static helper exposes the same DuplicateMatcher.differsInAny predicate
 * that UniqueGroupCollector negates to find an already collected duplicate.
 */
package at.co.rensator.usermgmt.usergroup.collect;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.a.mapview.MapView;
import at.co.rensator.usermgmt.a.profile.PrintProfile;
import at.co.rensator.usermgmt.query.SpatialExtent;
import at.co.rensator.usermgmt.match.DuplicateMatcher;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.util.ValueChecks;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Details of a user group: project id, group id, print profile, extents, client id, map view and
 * further properties.
 */
public class GroupDetails extends CacheEntry {

    private String projectId;
    private String groupId;
    private PrintProfile printProfile;
    private SpatialExtent fullExtent;
    private SpatialExtent initExtent;
    private String clientId;
    private MapView mapView;
    private Map<EGroupProperty, String> otherProperties;

    public GroupDetails(String projectId, String groupId, PrintProfile printProfile,
            SpatialExtent fullExtent) {

        super();

        // Project id and group id are never null, since only the constructor sets them.
        this.projectId = ValueUtils.nullToEmpty(projectId);
        this.groupId = ValueUtils.nullToEmpty(groupId);
        this.printProfile = printProfile;
        this.fullExtent = fullExtent;
    }

    /* ########################## getters/setters ########################## */

    public String getProjectId() {
        return projectId;
    }

    public String getGroupId() {
        return groupId;
    }

    public PrintProfile getPrintProfile() {
        return printProfile;
    }

    public SpatialExtent getFullExtent() {
        return fullExtent;
    }

    public SpatialExtent getInitExtent() {
        return initExtent;
    }

    public void setInitExtent(SpatialExtent initExtent) {
        this.initExtent = initExtent;
    }

    public String getClientId() {
        // Unlike toString, which prints the raw field, this getter passes clientId through
        // ValueUtils.nullToEmpty.
        return ValueUtils.nullToEmpty(clientId);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public MapView getMapView() {
        return mapView;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public Map<EGroupProperty, String> getOtherProperties() {
        // When unset, a fresh empty EnumMap is returned on each call, so entries put into it are
        // lost. Once set, the stored map itself is returned and changes made through it persist.
        return otherProperties == null ? new EnumMap<>(EGroupProperty.class) : otherProperties;
    }

    public void setOtherProperties(Map<EGroupProperty, String> otherProperties) {
        // Copies into a TreeMap, so later changes to the caller's map do not show here, and keys
        // iterate in enum declaration order.
        this.otherProperties = new TreeMap<>(otherProperties);
    }

    /**
     * Same predicate as DuplicateMatcher.differsInAny.
     */
    public static Predicate<GroupDetails> duplicatePredicate(GroupDetails group) {
        // Despite the method's name, the predicate is true for groups that differ from the given
        // one; negate it to test for a duplicate.
        return DuplicateMatcher.differsInAny(group);
    }

    public boolean isComplete() {
        // Only printProfile and fullExtent decide completeness; init extent, client id, map view
        // and other properties may be missing.
        if (ValueChecks.isNull(printProfile)) {
            return false;
        }

        if (ValueChecks.isNull(fullExtent)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("id: ").append(groupId);
        result.append(", client id: ").append(clientId);
        result.append(", full extent: ").append(fullExtent);
        result.append(", init extent: ").append(initExtent);
        result.append(", print profile: ").append(printProfile);
        result.append(", map view: ").append(mapView);
        result.append(", other properties: ").append(otherProperties);

        return result.toString();
    }
}
