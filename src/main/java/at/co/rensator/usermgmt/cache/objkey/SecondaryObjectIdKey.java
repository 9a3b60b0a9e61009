/*
 * Separate key type for object ids, never equal to another GenericObjectIdKey subclass holding the
 * same id.
 */
package at.co.rensator.usermgmt.cache.objkey;

public final class SecondaryObjectIdKey extends GenericObjectIdKey {
	SecondaryObjectIdKey(final String objectId) throws ObjectKeyException {
		super(objectId);
	}

}
