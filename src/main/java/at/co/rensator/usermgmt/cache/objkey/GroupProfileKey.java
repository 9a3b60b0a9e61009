package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

/**
 * Key for a project id and group id pair. Both must be non-null, and both are fixed after construction.
 */
public final class GroupProfileKey extends CacheKey {
	private String projectId;
	private String groupId;

	GroupProfileKey(final String projectId, final String groupId) throws ObjectKeyException {
		super();
		setValues(projectId, groupId);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Hashes the joined string. ("ab","c") and ("a","bc") therefore share a hash, but equals
		// compares each part, so they stay distinct keys.
		return new StringBuilder().append(projectId).append(groupId).toString().hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof GroupProfileKey)) {
			return false;
		}
		if (projectId == null || groupId == null) {
			return false;
		}
		try {
			final GroupProfileKey groupProfileKey = (GroupProfileKey) obj;
			return projectId.equals(groupProfileKey.projectId) && groupId.equals(groupProfileKey.groupId);
		} catch (final Exception ex) {
			return false;
		}
	}

	private void setValues(final String projectId, final String groupId) throws ObjectKeyException {
		if (projectId != null && groupId != null) {
			this.projectId = projectId;
			this.groupId = groupId;
		} else {
			throw new ObjectKeyException("Key (GroupProfile) of ObjectCache was initialized with invalid data.");
		}
	}

}
