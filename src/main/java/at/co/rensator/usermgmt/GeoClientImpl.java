package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.IGeoClient;
import at.co.rensator.usermgmt.itf.IGeoQueryFilter;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.ValueChecks;

/**
 * Implementation of IGeoClient-Interface
 */
public final class GeoClientImpl extends CacheEntry implements IGeoClient {
    private ObjectFactoryDB source;
    private String          id          = null;
    private String          groupId     = null;
    private String          description = null;
    private String          identification    = null;
    private String[]        filters     = null;

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CLIENT Ident: ").append(identification).append("(").append(id).append("), group: ").append(groupId);
        return b.toString();
    }

    /** {@inheritDoc} */
    @Override
    public String getID() {
        return id;
    }
    
    /** {@inheritDoc} */
	@Override
	public String getGroupID() {
		return groupId;
	}

    /** {@inheritDoc} */
    @Override
    public String getIdentification() {
        return identification;
    }

    /** {@inheritDoc} */
    @Override
    public String getDescription() {
        return description;
    }

    /** {@inheritDoc} */
    @Override
    public int getFilterCount() {
        return filters.length;
    }

    /** {@inheritDoc} */ 
    @Override
    public IGeoQueryFilter getFilter(int index) {
        if (ValueChecks.isEmptyArray(filters)) {
            // An index outside 0..length-1 on a non-empty array raises
            // ArrayIndexOutOfBoundsException, not this exception.
            throw new UserMgmtException(String.format("No filters, index %d", index), EUserMgmtErrorCode.FILTERS);
        }
        return source.getQueryFilter(filters[index]);
    }

    /** {@inheritDoc} */
    @Override
    public IGeoQueryFilter getFilterByName(String filterName) {
        if (ValueChecks.isEmptyArray(filters) || ValueChecks.isNullOrBlank(filterName)) {
            throw new UserMgmtException("No filters or name.", EUserMgmtErrorCode.FILTERS);
        }
        
        for (int n = 0, len = filters.length; n < len; n++) {
            IGeoQueryFilter query = getFilter(n);
            // A filter ID that resolves to no filter aborts the whole search with an exception
            // instead of being skipped.
            if (query == null) {
                throw new UserMgmtException(String.format("No filter, named %s.", filterName), null,
                        EUserMgmtErrorCode.FILTERS);
            }
            String name = query.getName();
            if (filterName.equals(name)) {
                return query;
            }
        }
        // No filter with this exact, case-sensitive name gives null, not an exception.
        return null;
    }
    
}
