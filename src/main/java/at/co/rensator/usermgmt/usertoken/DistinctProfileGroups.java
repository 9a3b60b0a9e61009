/*
 * Selects, during construction, one group per valid and distinct group profile of a user. It
 * copies the given profiles, keeps those whose isComplete() is true, reduces them with
 * UniqueGroupCollector, and adds the matching groups from the full group list. With no valid
 * profile it keeps the first of all groups; with no profiles at all it logs a warning and stays
 * empty. Each step writes to one TimingLog, printed when selection ends.
 */
package at.co.rensator.usermgmt.usertoken;

import at.co.rensator.usermgmt.usergroup.UserGroupList;
import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.usergroup.collect.UniqueGroupCollector;
import at.co.rensator.usermgmt.util.TimingLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class DistinctProfileGroups extends UserGroupList {
    
    private String userName;
    private String projectName;
    private List<GroupDetails> profiles;
    /**
     * The full group list, used to map a profile's group id back to its group and to pick the
     * fallback group.
     */
    private UserGroupList allGroups;
    
    DistinctProfileGroups(String userName,
                          String projectName,
                          List<GroupDetails> profiles,
                          UserGroupList allGroups) {
        this.userName = userName;
        this.projectName = projectName;
        // Copied, so later changes to the caller's list cannot affect this object.
        this.profiles = new ArrayList<>(profiles);
        this.allGroups = allGroups;
        
        // Selection runs inside the constructor, so the list is complete when the constructor
        // returns.
        selectProfiles();
    }

    private void selectProfiles() {
        
        TimingLog log = new TimingLog("Create user groups with different profiles (extents, print profile, etc)");
        try {
            
            if (profiles.isEmpty()) {
                logNoProfiles(log);
            } else {
                resolveValidProfiles(log);
            }
            
        } finally {
            // Printed in finally, so the log appears even if selection throws.
            log.print();
        }
    }

    private void resolveValidProfiles(TimingLog log) {
        log.indent();
        try {
            List<GroupDetails> validProfiles = filterValidProfiles(log);
            if (validProfiles.isEmpty()) {
                // Every profile was rejected, so one group is still kept, which means callers get
                // a non-empty list whenever some profile existed.
                keepFirstProfile(log);
            } else {
                addDistinctGroups(log, validProfiles);
            }
        } finally {
            log.unindent();
        }
    }

    private void logNoProfiles(TimingLog log) {
        log.useWarnLevel();
        log.addLine("No group profiles for the user '" + userName + "', project '" + projectName + "'");
    }

    private void keepFirstProfile(TimingLog log) {
        // Reads position 0 of allGroups, which assumes at least one group.
        addGroup(allGroups.getGroup(0));
        log.addLine("No group contains valid profile. Keeping the first one: " + allGroups.getGroup(0).getName());
    }

    private void addDistinctGroups(TimingLog log, List<GroupDetails> validProfiles) {
        for (int i = 0; i < validProfiles.size(); i++) {
            // Each profile's group id is looked up in allGroups.
            addGroup(allGroups.getGroupById(validProfiles.get(i).getGroupId()));
        }
        log.addLine("Found valid groups with different profiles: " + getGroupNames().toString());
    }
    

    private List<GroupDetails> filterValidProfiles(TimingLog log) {
        return profiles.stream()
                       .filter(validityFilter(log))
                       .collect(new UniqueGroupCollector());
    }

    /**
     * Static and package-visible, so the filter works without an instance; each rejected profile
     * is written to the log.
     */
    static Predicate<GroupDetails> validityFilter(TimingLog log) {
        return (p) -> {
            boolean valid = p.isComplete();
            if (!valid) {
                log.addLine("Profile is invalid: " + p);
            }
            return valid;
        };
    }

}
