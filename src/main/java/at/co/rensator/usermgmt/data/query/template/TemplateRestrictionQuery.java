/*
 * Reads, for one group and optionally one service, the deny-access flag on each template and
 * returns a map from a TemplateKey of id, name and type to that flag. buildQuery joins templates
 * with the template permission table for the group. When a service id is given, it narrows the
 * result to templates linked to that service or to no service at all. fetchRestrictions runs the
 * statement via execute and returns the map that readResult built.
 */
package at.co.rensator.usermgmt.data.query.template;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldTemplate;
import at.co.rensator.usermgmt.data.model.EFieldTemplatePermission;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.geotemplate.TemplateKey;
import at.co.rensator.usermgmt.itf.IGeoTemplate;
import at.co.rensator.usermgmt.util.JdbcUtils;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueChecks;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

public class TemplateRestrictionQuery extends AbstractQuery {

	private final String groupId;
	private final String serviceId;

	private Map<IGeoTemplate, Boolean> restrictions;
	private TimingLog log;

	public TemplateRestrictionQuery(ObjectFactoryDB factory, String groupId,
	        String serviceId) {
		super(factory);
		this.log =
		    new TimingLog("Template restrictions for the group '" + groupId
		            + "' and the service '" + serviceId + "'");
		this.groupId = groupId;
		this.serviceId = serviceId;
	}

	@Override
	protected TimingLog getLog() {
		return this.log;
	}

	public Map<IGeoTemplate, Boolean> fetchRestrictions() {
		execute(buildQuery());
		return this.restrictions;
	}

	String buildQuery() {
		String sql = SqlStatementBuilder.select()
		    .selectField(EFieldTemplate.ID)
		    .selectField(EFieldTemplate.NAME)
		    .selectField(EFieldTemplate.TEMPLATETYPE)
		    .selectField(EFieldTemplatePermission.DENYACCESS)
		    .whereEquals(EFieldTemplate.ID, EFieldTemplatePermission.TEMPLATE_ID)
		    .whereEquals(EFieldTemplatePermission.GROUP_ID, this.groupId).toString();
		// Templates bound to the service plus templates bound to no service at all
		if (!ValueChecks.isNullOrBlank(this.serviceId)) {
			// The right-hand side is evaluated before assignment, so both halves of the UNION
			// start from the same base statement. For serviceId S1 the result is the base plus an
			// IN subquery on SERVICE_ID equal to the quoted S1, then UNION, then the base again
			// plus a NOT IN on every template id in UM_TEMPLATE_SERVICE. The appended AND clauses
			// rely on the base ending with its WHERE conditions.
			sql +=
			        " AND UM_TEMPLATE.ID IN"
			                + " (SELECT TEMPLATE_ID FROM UM_TEMPLATE_SERVICE"
			                + " WHERE SERVICE_ID ="
			                + SqlStatementBuilder.quote(this.serviceId) + ")"
			                + " UNION " + sql
			                + " AND UM_TEMPLATE.ID NOT IN"
			                + " (SELECT TEMPLATE_ID FROM UM_TEMPLATE_SERVICE)";
		}
		// For a null or blank serviceId only the base statement is returned, so templates are
		// included whatever their service links.
		return sql;
	}

	@Override
	protected void readResult(ResultSet rs)
	        throws SQLException {
		this.restrictions = new Hashtable<IGeoTemplate, Boolean>();
		while (rs.next()) {
			// Id, name and type are trimmed before building the key, so padded column values still
			// yield the same key.
			IGeoTemplate key =
			        new TemplateKey(ValueUtils.trimOrNull(rs.getString(1)),
			                ValueUtils.trimOrNull(rs.getString(2)),
			                ValueUtils.trimOrNull(rs.getString(3)));
			this.restrictions.put(key, JdbcUtils.readBoolean(rs, 4));
		}
		if (this.restrictions.isEmpty()) {
			this.log.addLine("No template restrictions configured.");
		} else {
			this.log.addLine("Template restrictions: "
			        + this.restrictions.toString());
		}
	}
}
