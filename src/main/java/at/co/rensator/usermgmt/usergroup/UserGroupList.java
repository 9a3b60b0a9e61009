/*
 * Ordered, mutable collection of user groups, plus an active group id stored separately. Lookups
 * by name or id ignore case and return the first match in list order. The find methods return null
 * when nothing matches, while getGroupById throws. The active id is never checked against the
 * groups.
 */
package at.co.rensator.usermgmt.usergroup;

import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.util.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class UserGroupList implements Iterable<IUserGroup> {

    private List<IUserGroup> groups;
    private String activeGroupId;

    public UserGroupList() {
        this.groups = new ArrayList<>();
    }

    @Override
    public Iterator<IUserGroup> iterator() {
        return groups.iterator();
    }

    /**
     * A null groupName never matches, since String.equalsIgnoreCase(null) is false, so the result
     * is null.
     */
    public String findIdByName(String groupName) {
        for (IUserGroup userGroup : groups) {
            if (userGroup.getName().equalsIgnoreCase(groupName)) {
                return userGroup.getId();
            }
        }

        return null;
    }

    public String findNameById(String groupId) {
        for (IUserGroup userGroup : groups) {
            if (userGroup.getId().equalsIgnoreCase(groupId)) {
                return userGroup.getName();
            }
        }

        return null;
    }

    /**
     * Accepts any value; setting null makes isActiveGroupUnset true again.
     */
    public void setActiveGroupId(String id) {
        activeGroupId = id;
    }

    public String getActiveGroupId() {
        return activeGroupId;
    }

    public boolean isActiveGroupUnset() {
        return activeGroupId == null;
    }

    public boolean hasNoGroups() {
        return groups.isEmpty();
    }

    public void sortGroups() {
        // Uses the groups' natural ordering, which for UserGroupData is name, then id.
        Collections.sort(groups);
    }

    public void addGroup(IUserGroup group) {
        groups.add(group);
    }

    /**
     * Returns a new list in the current group order, so callers may change it without affecting
     * this list.
     */
    public List<String> getGroupIds() {
        List<String> result = new ArrayList<>();

        for (IUserGroup g : groups) {
            result.add(g.getId());
        }

        return result;
    }

    public List<String> getGroupNames() {
        List<String> result = new ArrayList<>();

        for (IUserGroup g : groups) {
            result.add(g.getName());
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("identifierOfActiveGroup: ").append(activeGroupId);
        result.append(", userGroups: ").append(LogHelper.listToString(groups));

        return result.toString();
    }

    public IUserGroup getGroup(int idx) {
        // Only the upper bound is checked here; a negative index is rejected by the list's own
        // get.
        if (idx >= groups.size()) {
            throw new IndexOutOfBoundsException();
        }

        return groups.get(idx);
    }

    public IUserGroup getGroupById(String groupId) {
        Optional<IUserGroup> hit =
                groups.stream().filter(g -> g.getId().equalsIgnoreCase(groupId)).findFirst();

        if (hit.isPresent()) {
            return hit.get();
        }

        throw new IllegalArgumentException("unknown group id: " + groupId);
    }

    public int getGroupCount() {
        return groups.size();
    }
}
