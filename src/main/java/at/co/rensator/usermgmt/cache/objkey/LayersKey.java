package at.co.rensator.usermgmt.cache.objkey;

import java.util.ArrayList;
import java.util.List;

import at.co.rensator.usermgmt.cache.CacheKey;
import at.co.rensator.usermgmt.util.LogHelper;

/**
 * Key made of a group id plus an ordered list of map services. The list is copied, so later changes to the
 * caller's list do not alter the key.
 */
public final class LayersKey extends CacheKey {
	private String groupId;
	private List<String> mapServices;

	LayersKey(final String groupId, final List<String> mapServices) throws ObjectKeyException {
		super();
		setGroupIdAndMapServices(groupId, mapServices);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Equal keys have the same group id and the same list size, so this agrees with equals.
		// Lists that differ only in content share a hash.
		return groupId.hashCode() + mapServices.size();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (groupId == null || obj == null) {
			return false;
		}
		if (!(obj instanceof LayersKey)) {
			return false;
		}
		try {
			final LayersKey otherKey = (LayersKey) obj;
			if (groupId.compareTo(otherKey.groupId) != 0) {
				return false;
			}
			if (mapServices == null && otherKey.mapServices == null) {
				return true;
			}
			if (mapServices != null && mapServices.size() != otherKey.mapServices.size()) {
				return false;
			}
			if (mapServices == null) {
				return false;
			}
			// Order matters: [a,b] and [b,a] are different keys.
			for (int i = 0; i < mapServices.size(); i++) {
				if (mapServices.get(i).compareTo(otherKey.mapServices.get(i)) != 0) {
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

	private void setGroupIdAndMapServices(final String groupId, final List<String> mapServices) throws ObjectKeyException {
		if (groupId != null && mapServices != null) {
			this.groupId = groupId;
			this.mapServices = new ArrayList<>(mapServices);
		} else {
			throw new ObjectKeyException("Key (Layers) of ObjectCache was initialized with invalid data.");
		}
	}

}
