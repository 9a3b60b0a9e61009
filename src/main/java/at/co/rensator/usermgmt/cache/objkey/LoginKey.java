package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

/**
 * Cache key for the login of one user id. It must be non-null and is fixed after construction.
 */
public final class LoginKey extends CacheKey {
	private String userId = null;

	LoginKey(final String userId) throws ObjectKeyException {
		super();
		setUserId(userId);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Never null here, because construction rejects null.
		return this.userId.hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this.userId == null) {
			return false;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof LoginKey)) {
			return false;
		}

		try {
			final LoginKey lookup = (LoginKey) obj;
			// The comparison is case-sensitive, so "User" and "user" are different keys.
			if (this.userId.compareTo(lookup.userId) == 0) {
				return true;
			} else {
				return false;
			}
		} catch (final Exception ex) {
			return false;
		}
	}

	private void setUserId(final String userId) throws ObjectKeyException {
		if (userId != null) {
			this.userId = userId;
		} else {
			throw new ObjectKeyException("Key (Login) of ObjectCache was initialized with invalid data.");
		}
	}
}
