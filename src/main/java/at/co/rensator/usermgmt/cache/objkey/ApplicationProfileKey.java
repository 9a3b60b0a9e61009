/*
 * Cache key made from one application profile string that must be non-null. The setter is private
 * and only the constructor calls it, so the value is fixed once the key exists; hash code and
 * equality both use that string alone.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

public final class ApplicationProfileKey extends CacheKey {
	private String applicationProfile = null;

	ApplicationProfileKey(final String applicationProfile) throws ObjectKeyException {
		super();
		setApplicationProfile(applicationProfile);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Matches equals, because strings that compare as equal share a hash code.
		return applicationProfile.hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object other) {
		if (applicationProfile == null) {
			return false;
		}
		if (other == null) {
			return false;
		}
		// The class is final, so only other ApplicationProfileKey objects can pass this test.
		if (!(other instanceof ApplicationProfileKey)) {
			return false;
		}
		try {
			final ApplicationProfileKey otherKey = (ApplicationProfileKey) other;
			// compareTo is 0 only for the same characters in the same order, so the comparison is
			// case-sensitive.
			if (applicationProfile.compareTo(otherKey.applicationProfile) == 0) {
				return true;
			} else {
				return false;
			}
		} catch (final Exception ex) {
			return false;
		}
	}

	/**
	 * A null argument throws ObjectKeyException, so construction fails and no key is created.
	 */
	private void setApplicationProfile(final String applicationProfile) throws ObjectKeyException {
		if (applicationProfile != null) {
			this.applicationProfile = applicationProfile;
		} else {
			throw new ObjectKeyException("Key (ApplicationProfile) of ObjectCache was initialized with invalid data.");
		}
	}

}
