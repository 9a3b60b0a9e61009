package at.co.rensator.usermgmt.cache.objkey;

import java.util.ArrayList;
import java.util.List;

import at.co.rensator.usermgmt.cache.CacheKey;
import at.co.rensator.usermgmt.util.LogHelper;

/**
 * Key made of a string plus an ordered list of layers. The list is copied, so later changes to the
 * caller's list do not alter the key.
 */
public final class LayersKey extends CacheKey {
	private String key;
	private List<String> layers;

	LayersKey(final String key, final List<String> layers) throws ObjectKeyException {
		super();
		setKeyAndLayers(key, layers);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Equal keys have the same key string and the same list size, so this agrees with equals.
		// Lists that differ only in content share a hash.
		return key.hashCode() + layers.size();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (key == null || obj == null) {
			return false;
		}
		if (!(obj instanceof LayersKey)) {
			return false;
		}
		try {
			final LayersKey otherKey = (LayersKey) obj;
			if (key.compareTo(otherKey.key) != 0) {
				return false;
			}
			if (layers == null && otherKey.layers == null) {
				return true;
			}
			if (layers != null && layers.size() != otherKey.layers.size()) {
				return false;
			}
			if (layers == null) {
				return false;
			}
			// Order matters: [a,b] and [b,a] are different keys.
			for (int i = 0; i < layers.size(); i++) {
				if (layers.get(i).compareTo(otherKey.layers.get(i)) != 0) {
					return false;
				}
			}
			return true;
		} catch (final Exception e) {
			// Any exception during the comparison, e.g. from a null list element, makes the keys
			// unequal.
			LogHelper.ignore(e);
			return false;
		}
	}

	private void setKeyAndLayers(final String key, final List<String> layers) throws ObjectKeyException {
		if (key != null && layers != null) {
			this.key = key;
			this.layers = new ArrayList<>(layers);
		} else {
			throw new ObjectKeyException("Key (Layers) of ObjectCache was initialized with invalid data.");
		}
	}

}
