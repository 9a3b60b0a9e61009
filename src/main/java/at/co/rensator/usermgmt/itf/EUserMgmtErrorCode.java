package at.co.rensator.usermgmt.itf;

/**
 * Error codes carried by {@link UserMgmtException}.
 */
public enum EUserMgmtErrorCode
{
    NOT_SPECIFIED,
    NOT_IMPLEMENTED,
    CACHING,
    CONNECTION,
    FILTERS,
    SECURITY,
    SERVICES,
    SQL,
    SQL_QUERY_FAILED,
    USER_WITHOUT_GROUP
}
