/*
 * Cache key made from one application role string that must be non-null. Hash code and equality
 * depend only on that string, so two keys built from the same role text find the same cache entry.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

public final class ApplicationRoleKey extends CacheKey {
	private String applicationRole = null;

	ApplicationRoleKey(final String applicationRole) throws ObjectKeyException {
		super();
		setApplicationRole(applicationRole);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// In line with equals, because equal strings always hash the same.
		return applicationRole.hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object other) {
		if (applicationRole == null) {
			return false;
		}
		if (other == null) {
			return false;
		}
		// The class is final, so only ApplicationRoleKey objects reach the comparison.
		if (!(other instanceof ApplicationRoleKey)) {
			return false;
		}
		try {
			final ApplicationRoleKey otherKey = (ApplicationRoleKey) other;
			// compareTo returns 0 only for identical text; "Admin" and "admin" give different
			// keys.
			if (applicationRole.compareTo(otherKey.applicationRole) == 0) {
				return true;
			} else {
				return false;
			}
		} catch (final Exception ex) {
			return false;
		}
	}

	/**
	 * Null throws ObjectKeyException and leaves the current value in place.
	 */
	public void setApplicationRole(final String applicationRole) throws ObjectKeyException {
		if (applicationRole != null) {
			this.applicationRole = applicationRole;
		} else {
			throw new ObjectKeyException("Key (ApplicationRole) of ObjectCache was initialized with invalid data.");
		}
	}

}
