package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.CacheKey;

/**
 * Key for a layer and a service list. serviceList must be non-empty, layer only non-null, and both
 * are fixed after construction.
 */
public final class LayerServiceListKey extends CacheKey {
	private String layer;
	private String serviceList;

	LayerServiceListKey(final String layer, final String serviceList) throws ObjectKeyException {
		super();
		setValues(layer, serviceList);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Hashes the joined string. ("ab","c") and ("a","bc") collide, but equals compares each
		// part separately.
		return new StringBuilder().append(layer).append(serviceList).toString().hashCode();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object other) {
		if (layer == null) {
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
			return layer.equals(otherKey.layer) && serviceList.equals(otherKey.serviceList);
		} catch (final Exception ex) {
			return false;
		}
	}

	private void setValues(final String layer, final String serviceList) throws ObjectKeyException {
		if (layer != null && serviceList != null && serviceList.length() > 0) {
			this.layer = layer;
			this.serviceList = serviceList;
		} else {
			throw new ObjectKeyException("Key (LayerServiceList) of ObjectCache was initialized with invalid data.");
		}
	}

}
