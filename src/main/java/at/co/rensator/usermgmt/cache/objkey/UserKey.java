package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

/**
 * Key for a user name and domain. Both must be non-null, and both are fixed after construction.
 */
public final class UserKey extends CacheKey {
	private String userName = null;
	private String userDomain = null;

	UserKey(final String userName, final String userDomain) throws ObjectKeyException {
		super();
		setValues(userName, userDomain);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Hashes the joined string. ("ab","c") and ("a","bc") share a hash, but equals still tells
		// them apart.
		return new StringBuilder().append(userName).append(userDomain).toString().hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (userName == null || userDomain == null) {
			return false;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof UserKey)) {
			return false;
		}
		try {
			final UserKey lookup = (UserKey) obj;
			// The comparison is case-sensitive, so "Admin" and "admin" in the same domain are
			// different keys.
			return userName.equals(lookup.userName) && userDomain.equals(lookup.userDomain);
		} catch (final Exception ex) {
			return false;
		}
	}

	private void setValues(final String userName, final String userDomain) throws ObjectKeyException {
		if (userName != null && userDomain != null) {
			this.userName = userName;
			this.userDomain = userDomain;
		} else {
			throw new ObjectKeyException("Key (User) of ObjectCache was initialized with invalid data.");
		}
	}

}
