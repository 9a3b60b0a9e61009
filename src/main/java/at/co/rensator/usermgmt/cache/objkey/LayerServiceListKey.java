package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

/**
 * Key for a project id and a service name. serviceName must be non-empty, projectId only non-null, and both
 * are fixed after construction.
 */
public final class LayerServiceListKey extends CacheKey {
	private String projectId;
	private String serviceName;

	LayerServiceListKey(final String projectId, final String serviceName) throws ObjectKeyException {
		super();
		setValues(projectId, serviceName);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Hashes the joined string. ("ab","c") and ("a","bc") collide, but equals compares each
		// part separately.
		return new StringBuilder().append(projectId).append(serviceName).toString().hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object other) {
		if (projectId == null) {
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
			return projectId.equals(otherKey.projectId) && serviceName.equals(otherKey.serviceName);
		} catch (final Exception ex) {
			return false;
		}
	}

	private void setValues(final String projectId, final String serviceName) throws ObjectKeyException {
		if (projectId != null && serviceName != null && serviceName.length() > 0) {
			this.projectId = projectId;
			this.serviceName = serviceName;
		} else {
			throw new ObjectKeyException("Key (LayerServiceList) of ObjectCache was initialized with invalid data.");
		}
	}

}
