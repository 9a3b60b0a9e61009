package at.co.rensator.usermgmt.itf;

/**
 * Read access to the extended user and group properties.
 */
public interface IExtendedProperties
{
    /** Value of the property, or null. */
    String get(IExtendedProperty property);
}
