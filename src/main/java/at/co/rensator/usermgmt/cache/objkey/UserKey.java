package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

/**
 * Key for a project id and user id. Both must be non-null, and both are fixed after construction.
 */
public final class UserKey extends CacheKey {
	private String projectId = null;
	private String userId = null;

	UserKey(final String projectId, final String userId) throws ObjectKeyException {
		super();
		setValues(projectId, userId);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Hashes the joined string. ("ab","c") and ("a","bc") share a hash, but equals still tells
		// them apart.
		return new StringBuilder().append(projectId).append(userId).toString().hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (projectId == null || userId == null) {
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
			// The comparison is case-sensitive, so "Admin" and "admin" in the same project are
			// different keys.
			return projectId.equals(lookup.projectId) && userId.equals(lookup.userId);
		} catch (final Exception ex) {
			return false;
		}
	}

	private void setValues(final String projectId, final String userId) throws ObjectKeyException {
		if (projectId != null && userId != null) {
			this.projectId = projectId;
			this.userId = userId;
		} else {
			throw new ObjectKeyException("Key (User) of ObjectCache was initialized with invalid data.");
		}
	}

}
