/*
 * Immutable value holder for a user group, created only through the static create method. Equality
 * and hash code use only the identifier and name, so two instances that differ just in description
 * or client id are equal. Ordering compares the name, then the identifier, and toString returns
 * just the name.
 */
package at.co.rensator.usermgmt.usergroup;

import at.co.rensator.usermgmt.itf.IUserGroup;

public class UserGroupData implements IUserGroup {

    private final String identifier;
    private final String name;
    private final String description;
    private final String clientId;

    /* ########################## factory methods ########################## */

    public static UserGroupData create(String identifier, String name, String description,
            String clientId) {

        return new UserGroupData(identifier, name, description, clientId);
    }

    private UserGroupData(String identifier, String name, String description, String clientId) {
        this.identifier = identifier;
        this.name = name;
        this.description = description;
        this.clientId = clientId;
    }

    /* ########################## getters ########################## */

    @Override
    public String getId() {
        return identifier;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    /* ########################## interface Comparable ########################## */

    public int compareByNameThenId(IUserGroup other) {
        // Both parts use String.compareTo, so the order is case-sensitive and lexicographic.
        // "Admin" sorts before "admin", and for equal names the ids "10" and "2" put "10" first
        // because '1' precedes '2'.
        int result = name.compareTo(other.getName());

        if (result == 0) {
            result = identifier.compareTo(other.getId());
        }

        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // Null fields hash as 0; for example, with both fields null the result is 31 * (31 * 1 +
        // 0) + 0 = 961.
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        UserGroupData other = (UserGroupData) obj;
        if (identifier == null) {
            if (other.identifier != null) {
                return false;
            }
        } else if (!identifier.equals(other.identifier)) {
            return false;
        }

        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(Object other) {
        // Casts the argument to IUserGroup, so comparing with any other type fails with a
        // ClassCastException. UserGroupList.sortGroups relies on this ordering.
        return compareByNameThenId((IUserGroup) other);
    }
}
