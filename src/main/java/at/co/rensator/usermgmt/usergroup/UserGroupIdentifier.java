/*
 * Pairs a group identifier and name, both fixed at construction, with an optional piece of
 * additional info that can be set later.
 */
package at.co.rensator.usermgmt.usergroup;

import at.co.rensator.usermgmt.util.ValueUtils;

public class UserGroupIdentifier {

    private final String identifier;
    private final String name;
    /**
     * Null until setAdditionalInfo is first called; hasNoAdditionalInfo reports exactly this null
     * state.
     */
    private String additionalInfo;

    public UserGroupIdentifier(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = ValueUtils.nullToEmpty(additionalInfo);
    }

    public boolean hasNoAdditionalInfo() {
        return additionalInfo == null;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("identifier: ").append(identifier);
        result.append(", name: ").append(name);
        // additionalInfo prints as null when it has never been set.
        result.append(", additionalInfo: ").append(additionalInfo);

        return result.toString();
    }
}
