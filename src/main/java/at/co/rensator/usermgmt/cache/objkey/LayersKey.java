package at.co.rensator.usermgmt.cache.objkey;

import java.util.ArrayList;
import java.util.List;

import at.co.rensator.usermgmt.cache.CacheKey;
import at.co.rensator.usermgmt.util.LogHelper;

/**
 * Key made of a project id plus an ordered list of map services. The list is copied, so later changes to the
 * caller's list do not alter the key.
 */
public final class LayersKey extends CacheKey {
	private String projectId;
	private List<String> mapServices;

	LayersKey(final String projectId, final List<String> mapServices) throws ObjectKeyException {
		super();
		setProjectIdAndMapServices(projectId, mapServices);
	}

	/**
	 * returns a hash code for key.
	 */
	@Override
	public int hashCode() {
		// Equal keys have the same project id and the same list size, so this agrees with equals.
		// Lists that differ only in content share a hash.
		return projectId.hashCode() + mapServices.size();
	}

	/**
	 * compares keys.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (projectId == null || obj == null) {
			return false;
		}
		if (!(obj instanceof LayersKey)) {
			return false;
		}
		try {
			final LayersKey otherKey = (LayersKey) obj;
			if (projectId.compareTo(otherKey.projectId) != 0) {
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

	private void setProjectIdAndMapServices(final String projectId, final List<String> mapServices) throws ObjectKeyException {
		if (projectId != null && mapServices != null) {
			this.projectId = projectId;
			this.mapServices = new ArrayList<>(mapServices);
		} else {
			throw new ObjectKeyException("Key (Layers) of ObjectCache was initialized with invalid data.");
		}
	}

}
