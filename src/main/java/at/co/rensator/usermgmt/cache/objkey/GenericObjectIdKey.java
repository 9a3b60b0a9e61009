/*
 * Base key for a single non-null object id, shared by the secondary, tertiary and special id keys.
 * Equality requires the same runtime class, so keys of two subclasses with the same id never
 * match, even though their hash codes are equal.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

public class GenericObjectIdKey extends CacheKey {
	protected String objectId = null;

	GenericObjectIdKey(final String objectId) throws ObjectKeyException {
		super();
		if (objectId != null) {
			this.objectId = objectId;
		} else {
			throw new ObjectKeyException("Key (Generic ObjectID) of ObjectCache was initialized with invalid data.");
		}
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Equal for subclasses with the same id; equals separates them by class instead.
		return objectId.hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object other) {
		if (other == null) {
			return false;
		}
		if (objectId == null) {
			return false;
		}
		// A SecondaryObjectIdKey and a TertiaryObjectIdKey both holding "42" stop here and are
		// unequal.
		if (this.getClass() != other.getClass()) {
			return false;
		}
		try {
			final GenericObjectIdKey otherKey = (GenericObjectIdKey) other;
			return objectId.equals(otherKey.objectId);
		} catch (final Exception ex) {
			return false;
		}
	}

}
