package at.co.rensator.usermgmt.itf;

/**
 * Marker for keys of {@link IExtendedProperties}.
 */
public interface IExtendedProperty
{
}
