package at.co.rensator.usermgmt.itf;

/**
 * Extended properties stored with a user.
 */
public enum EUserProperty implements IExtendedProperty
{
    USER_EMAIL,
    USER_FAX,
    USER_FIRSTNAME,
    USER_LASTNAME,
    USER_PHONE,
    USER_ASSOCIATED_LOGIN,
    USER_ASSOCIATED_PASSWORD,
    USER_MOBILEPHONE
}
