/*
 * Builds the list of geo templates that stay restricted for a token's groups, optionally limited
 * to one service. collectGrantedItems queries each group's template restrictions through the
 * token's data source and ANDs them per template. It adds each template whose combined value is
 * true to the inherited list and writes the resulting table to a timing log.
 */
package at.co.rensator.usermgmt.geotemplate;

import at.co.rensator.usermgmt.UserMgmtNotImplementedException;
import at.co.rensator.usermgmt.groupscope.GroupScopedList;
import at.co.rensator.usermgmt.usertoken.BaseUserToken;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IGeoTemplate;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueChecks;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DeniedTemplateChecker extends GroupScopedList<IGeoTemplate> {

    private final String serviceName;

    public DeniedTemplateChecker(BaseUserToken token, String serviceName) {
        super();

        this.serviceName = serviceName;
        // Runs after serviceName is assigned, because collection reads it for the log label and
        // for the service lookup.
        collectGrantedItems(token);
    }

    @Override
    protected void collectGrantedItems(BaseUserToken token) {
        TimingLog log = new TimingLog("denied templates of the service " + serviceName);

        try {
            List<String> groupIds = groupIdentifiers(token);

            if (ValueChecks.isEmptyList(groupIds)) {
                return;
            }

            // Stays null when no service name is given, and is then passed as null to each
            // restriction query.
            String serviceId = null;

            if (!ValueChecks.isNullOrBlank(serviceName)) {
                serviceId = token.getDataSource().getServiceId(serviceName);
            }

            Map<IGeoTemplate, Boolean> allGrants = new Hashtable<>();

            for (String id : groupIds) {
                if (ValueChecks.isNullOrBlank(id)) {
                    continue;
                }

                Map<IGeoTemplate, Boolean> groupGrants =
                        token.getDataSource().getTemplateRestrictions(id, serviceId);

                if (ValueChecks.isEmptyMap(groupGrants)) {
                    continue;
                }

                // a template stays restricted only if every group restricts it
                for (Map.Entry<IGeoTemplate, Boolean> entry : groupGrants.entrySet()) {
                    Boolean thisGrant = entry.getValue();
                    Boolean previousGrant = allGrants.get(entry.getKey());
                    Boolean newGrant;

                    // Example: group A maps T to true and group B maps T to false, so T ends false
                    // and is not added. A group that does not list T leaves T's value as it was.
                    if (previousGrant == null) {
                        newGrant = thisGrant;
                    } else {
                        newGrant = previousGrant && thisGrant;
                    }

                    allGrants.put(entry.getKey(), newGrant);
                }
            }

            log.addSeparator();
            log.addLine("template name", "type", "restricted");

            // The inner finally closes the table and the outer one prints the log, so output
            // appears even if a query or the loop throws.
            try {
                for (IGeoTemplate template : allGrants.keySet()) {
                    boolean restricted = allGrants.get(template);

                    log.addLine(template.getName(), template.getType(),
                            ValueUtils.booleanToMark(restricted));

                    if (restricted) {
                        add(template);
                    }
                }
            } finally {
                log.addSeparator();
            }
        } finally {
            log.print();
        }
    }

    @Override
    protected Map<IGeoTemplate, Boolean> queryGrants(
            ObjectFactoryDB dataSource, String groupId, String projectId) {

        // Always throws; this class gathers its data in collectGrantedItems instead.
        throw UserMgmtNotImplementedException.notImplementedFor();
    }
}
