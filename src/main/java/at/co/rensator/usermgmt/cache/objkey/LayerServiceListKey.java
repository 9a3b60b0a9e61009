package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

/**
 * Key for a group id and a service name. serviceName must be non-empty, groupId only non-null, and both
 * are fixed after construction.
 */
public final class LayerServiceListKey extends CacheKey {
	private String groupId;
	private String serviceName;

	LayerServiceListKey(final String groupId, final String serviceName) throws ObjectKeyException {
		super();
		setValues(groupId, serviceName);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Hashes the joined string. ("ab","c") and ("a","bc") collide, but equals compares each
		// part separately.
		return new StringBuilder().append(groupId).append(serviceName).toString().hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object other) {
		if (groupId == null) {
			return false;
		}
		if (other == null) {
			return false;
		}
		if (!(other instanceof LayerServiceListKey)) {
			return false;
		}
		try {
			final LayerServiceListKey otherKey = (LayerServiceListKey) other;
			return groupId.equals(otherKey.groupId) && serviceName.equals(otherKey.serviceName);
		} catch (final Exception ex) {
			return false;
		}
	}

	private void setValues(final String groupId, final String serviceName) throws ObjectKeyException {
		if (groupId != null && serviceName != null && serviceName.length() > 0) {
			this.groupId = groupId;
			this.serviceName = serviceName;
		} else {
			throw new ObjectKeyException("Key (LayerServiceList) of ObjectCache was initialized with invalid data.");
		}
	}

}
