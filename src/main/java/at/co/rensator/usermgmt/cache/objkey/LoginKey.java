package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

/**
 * Cache key for one login name. It must be non-null and is fixed after construction.
 */
public final class LoginKey extends CacheKey {
	private String login = null;

	LoginKey(final String login) throws ObjectKeyException {
		super();
		setLogin(login);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Never null here, because construction rejects null.
		return this.login.hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this.login == null) {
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
			if (this.login.compareTo(lookup.login) == 0) {
				return true;
			} else {
				return false;
			}
		} catch (final Exception ex) {
			return false;
		}
	}

	private void setLogin(final String login) throws ObjectKeyException {
		if (login != null) {
			this.login = login;
		} else {
			throw new ObjectKeyException("Key (Login) of ObjectCache was initialized with invalid data.");
		}
	}
}
