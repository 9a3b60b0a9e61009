/*
 * Cache key made from one application string that must be non-null. Hash code and equality both
 * use only that string, so keys built from the same text match each other.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

public final class ApplicationKey extends CacheKey {
	private String application = null;

	ApplicationKey(final String application) throws ObjectKeyException {
		super();
		setApplication(application);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Consistent with equals, since equal strings give equal hash codes.
		return application.hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object other) {
		if (application == null) {
			return false;
		}
		if (other == null) {
			return false;
		}
		// The class is final, so this accepts only ApplicationKey instances.
		if (!(other instanceof ApplicationKey)) {
			return false;
		}
		try {
			final ApplicationKey otherKey = (ApplicationKey) other;
			// compareTo yields 0 only for identical character sequences, so "App" and "app" are
			// different keys.
			if (application.compareTo(otherKey.application) == 0) {
				return true;
			} else {
				return false;
			}
		} catch (final Exception ex) {
			return false;
		}
	}

	/**
	 * Throws ObjectKeyException for null, leaving the stored value unchanged.
	 */
	public void setApplication(final String application) throws ObjectKeyException {
		if (application != null) {
			this.application = application;
		} else {
			throw new ObjectKeyException("Key (Application) of ObjectCache was initialized with invalid data.");
		}
	}

}
