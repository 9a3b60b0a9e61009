package at.co.rensator.usermgmt.itf;

/**
 * Which groups of a user a token combines.
 */
public enum EAggregationOfUserGroups
{
    /** All groups of the user. */
    USE_ALL_USER_GROUPS,
    /** Only the currently active group. */
    USE_ONLY_CURRENT_ACTIVE_USER_GROUP
}
