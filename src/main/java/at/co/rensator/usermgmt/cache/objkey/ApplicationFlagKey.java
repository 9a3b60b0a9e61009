/*
 * Cache key made from one application flag string that must be non-null. Equality and hash code
 * both come from that string alone, so two keys with the same text are interchangeable as map
 * keys.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

public final class ApplicationFlagKey extends CacheKey {
	private String applicationFlag = null;

	ApplicationFlagKey(final String applicationFlag) throws ObjectKeyException {
		super();
		setApplicationFlag(applicationFlag);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Agrees with equals, because strings that compare as 0 have equal hash codes.
		return applicationFlag.hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object other) {
		if (applicationFlag == null || other == null || !(other instanceof ApplicationFlagKey)) {
			return false;
		}

		final ApplicationFlagKey otherApplicationFlagKey = (ApplicationFlagKey) other;
		// compareTo returns 0 exactly when both strings have the same characters, so the match is
		// case-sensitive.
		return applicationFlag.compareTo(otherApplicationFlagKey.applicationFlag) == 0;
	}

	/**
	 * Rejects null with ObjectKeyException; on that path the field keeps its previous value.
	 */
	public void setApplicationFlag(final String applicationFlag) throws ObjectKeyException {
		if (applicationFlag != null) {
			this.applicationFlag = applicationFlag;
		} else {
			throw new ObjectKeyException("Key (ApplicationFlag) of ObjectCache was initialized with invalid data.");
		}
	}

}
