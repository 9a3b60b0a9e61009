/*
 * Separate key type for object ids, never equal to another GenericObjectIdKey subclass holding the
 * same id.
 */
package at.co.rensator.usermgmt.cache.objkey;

public final class TertiaryObjectIdKey extends GenericObjectIdKey {
	TertiaryObjectIdKey(final String objectId) throws ObjectKeyException {
		super(objectId);
	}

}
