/*
 * Builds a login with no stored user: a fixed user identifier and a copied list of group names
 * stand in for the user, and every project and token query passes those group names to the data
 * source. Looking up a token by project name first resolves the name to an identifier, then goes
 * through the same membership check as lookup by identifier. The projectless token skips that
 * check.
 */
package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.ArrayList;
import java.util.List;

public final class UserlessRoleBasedLogin extends UserLoginImpl {
	/**
	 * The name of the "dummy" user strategy implying the user-less role-based (multi-group) login.
	 */
	public static final String ROLEBASED_USER_GUID = "syn_rolebased";

	private List<String> groupNames;

	public UserlessRoleBasedLogin(final ObjectFactoryDB dataSource, final List<String> groupNames,
			final String trustedUserName) {
		super(dataSource, ROLEBASED_USER_GUID, trustedUserName, 0, 0L, 0L, false);
		// Copies the list so later changes to the caller's list do not reach this login; a null
		// list becomes an empty one.
		this.groupNames = groupNames != null ? new ArrayList<String>(groupNames) : new ArrayList<String>();

		if (LogHelper.logger.isDebugEnabled()) {
			LogHelper.logger.debug("Userless login, UserGUID: " + ROLEBASED_USER_GUID + ", UserName: " + trustedUserName
					+ ", Group names: " + LogHelper.listToString(groupNames));
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("GROUPS: ").append(LogHelper.listToString(groupNames)).append("; ");
		sb.append("USER: name: ").append(this.getUserName()).append("(").append(this.getUserID()).append(")");

		return sb.toString();
	}

	@Override
	public String[] getProjectIDs() {
		return getDataSource().getProjectIdsByGroupNames(groupNames);
	}

	@Override
	public String[] getProjectNames() {
		return getDataSource().getProjectNamesByGroupNames(groupNames);
	}

	/** @see #getProjectIDs() */
	@Override
	public IUserToken getTokenByProjectID(String projectGUID) {
		if (LogHelper.logger.isDebugEnabled()) {
			LogHelper.logger.debug("Userless login, getting the token by project id '" + projectGUID + "'");
		}
		// A null or blank identifier returns null without querying the data source.
		if (ValueChecks.isNullOrBlank(projectGUID)) {
			return null;
		} else {
			String[] projectIds = this.getProjectIDs();
			// A token is fetched only if the identifier is among the projects reachable through
			// the groups; for example, groups reaching projects A and B with projectGUID C return
			// null.
			for (String id : projectIds) {
				if (id.equals(projectGUID)) { // matching project found
					return getDataSource().getUserToken(groupNames, projectGUID, getUserName());
				}
			}
			// no matching project id found
			return null;
		}
	}

	/** @see #getTokenByProjectID( String) */
	@Override
	public IUserToken getTokenByProjectName(final String projectName) {
		if (LogHelper.logger.isDebugEnabled()) {
			LogHelper.logger.debug("Userless login, getting the token by project name '" + projectName + "'");
		}

		return getTokenByProjectID(getDataSource().getProjectId(projectName));
	}

	/** @see #getTokenByProjectID( String) */
	@Override
	public IUserToken getProjectlessToken() {
		if (LogHelper.logger.isDebugEnabled()) {
			LogHelper.logger.debug("Userless login, getting the token without regard to any project");
		}
		// No project membership check happens here; the token is built from the group names alone.
		return getDataSource().getUserTokenForGroups(groupNames, getUserName());
	}

}
