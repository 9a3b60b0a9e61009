package at.co.rensator.usermgmt.itf;

/**
 * A layer of a service with the permissions granted on it.
 */
public interface IGeoLayer
{
    /** Id of the layer. */
    String getID();

    /** Layer id within the service. */
    String getLayerId();

    /** Name of the layer. */
    String getName();

    /** Description of the layer. */
    String getDescription();

    /** Name of the service of the layer. */
    String getService();

    /** Whether this is a filter layer. */
    boolean isFilterLayer();

    /** Whether this is a multiuser layer. */
    boolean isMultiuserLayer();

    /** Whether the layer may be viewed. */
    boolean canView();

    /** Whether attributes may be queried. */
    boolean canQueryAttributes();

    /** Whether spatial selection is allowed. */
    boolean canSelectSpatial();

    /** Whether the layer may be edited. */
    @Deprecated
    boolean canEdit();

    /** Whether geometries may be edited. */
    boolean canEditGeometry();

    /** Whether attributes may be edited. */
    boolean canEditAttributes();

    /** Whether features may be created. */
    boolean canCreate();

    /** Whether features may be deleted. */
    boolean canDelete();

    /** Whether info may be queried. */
    boolean canQueryInfo();

    /** Query filter of the layer. */
    IGeoQueryFilter getQueryFilter();
}
