package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

/**
 * Key for a group and profile pair. Both must be non-null, and both are fixed after construction.
 */
public final class GroupProfileKey extends CacheKey {
	private String group;
	private String profile;

	GroupProfileKey(final String group, final String profile) throws ObjectKeyException {
		super();
		setValues(group, profile);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Hashes the joined string. ("ab","c") and ("a","bc") therefore share a hash, but equals
		// compares each part, so they stay distinct keys.
		return new StringBuilder().append(group).append(profile).toString().hashCode();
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
		if (group == null || profile == null) {
			return false;
		}
		try {
			final GroupProfileKey groupProfileKey = (GroupProfileKey) obj;
			return group.equals(groupProfileKey.group) && profile.equals(groupProfileKey.profile);
		} catch (final Exception ex) {
			return false;
		}
	}

	private void setValues(final String group, final String profile) throws ObjectKeyException {
		if (group != null && profile != null) {
			this.group = group;
			this.profile = profile;
		} else {
			throw new ObjectKeyException("Key (GroupProfile) of ObjectCache was initialized with invalid data.");
		}
	}

}
