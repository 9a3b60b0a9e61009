/*
 * Cache key made from three strings: all must be non-null and the third must be non-empty. The
 * private setter runs only from the constructor, so the parts are fixed afterwards. Equality
 * compares each part on its own, while the hash comes from the three parts joined together.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

public final class ThreePartKey extends CacheKey {
	private String firstPart = null;
	private String secondPart = null;
	private String thirdPart = null;

	ThreePartKey(final String firstPart, final String secondPart, final String thirdPart) throws ObjectKeyException {
		super();
		setParts(firstPart, secondPart, thirdPart);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Joins the parts before hashing, so ("ab","c","d") and ("a","bc","d") share the hash of
		// "abcd" but are not equal; equal keys still always hash alike.
		return new StringBuilder().append(firstPart).append(secondPart).append(thirdPart).toString().hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object other) {
		if (other == null) {
			return false;
		}
		if (!(other instanceof ThreePartKey)) {
			return false;
		}
		// Repeats the construction rules, so a key that does not meet them equals nothing.
		if (firstPart == null || secondPart == null || thirdPart == null || thirdPart.length() <= 0) {
			return false;
		}
		try {
			final ThreePartKey otherThreePartKey = (ThreePartKey) other;
			// Each part must match on its own, and compareTo makes every comparison
			// case-sensitive.
			return firstPart.compareTo(otherThreePartKey.firstPart) == 0
					&& secondPart.compareTo(otherThreePartKey.secondPart) == 0
					&& thirdPart.compareTo(otherThreePartKey.thirdPart) == 0;
		} catch (final Exception ex) {
			return false;
		}
	}

	private void setParts(final String firstPart, final String secondPart, final String thirdPart)
			throws ObjectKeyException {
		// An empty first or second part is accepted, but the third part must contain at least one
		// character.
		if (firstPart != null && secondPart != null && thirdPart != null && thirdPart.length() > 0) {
			this.firstPart = firstPart;
			this.secondPart = secondPart;
			this.thirdPart = thirdPart;
		} else {
			throw new ObjectKeyException("Key (Lazer) of ObjectCache was initialized with invalid data.");
		}
	}

}
