package at.co.rensator.usermgmt.usertoken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.TestDatabase;
import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.itf.IExtendedProperties;
import at.co.rensator.usermgmt.itf.IGeoSpatialExtent;
import at.co.rensator.usermgmt.itf.IPrintProfile;
import at.co.rensator.usermgmt.itf.IUserLogin;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Checks the tokens that a login hands out for one project or for no project, against test
 * databases. Depending on the aggregation setting, the token class differs: aggregated,
 * non-aggregated or projectless. Tests cover caching of tokens and the folding of groups whose
 * profiles are equal. They also cover how extents, print profiles, client ids and extended
 * properties are taken from the active group or from a group given by name or id. Other tests show
 * which user columns each database version reads. Most tests log in anew through `alice`, so one
 * token's active group does not leak into another test.
 */
class UserTokenTest {

	/**
	 * Each call performs a new password login, so each login yields its own tokens unless the
	 * factory caches them.
	 */
	private static IUserLogin alice(final ObjectFactoryDB factory) {
		return factory.login("alice", "secret");
	}

	/**
	 * Builds a fresh database with the extra profile data for erin at the given version, so each
	 * call is independent of the others.
	 */
	private static IUserLogin erin(final String dbVersion) {
		final String url = TestDatabase.create("test-data.sql", "token-profiles.sql");
		return TestDatabase.factory(TestDatabase.userManagement(dbVersion), url, null).login("erin", "bobpw");
	}

	/**
	 * The order is minX, minY, maxX, maxY, which is the order used in every expected list.
	 */
	private static List<Double> box(final IGeoSpatialExtent e) {
		return List.of(e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY());
	}

	@Test
	void tokenForProjectFollowsAggregationSetting() {
		final ObjectFactoryDB factory = TestDatabase.open();
		final IUserToken token = alice(factory).getTokenByProjectID("P1");
		assertInstanceOf(AggregatedUserToken.class, token);
		assertEquals(List.of("G1", "G2"), token.getIdentifiersOfAllGroups());
		assertEquals("P1", alice(factory).getTokenByProjectName("Proj1").getProjectID());
		// A blank or unknown project id gives null rather than an exception.
		assertNull(alice(factory).getTokenByProjectID(" "));
		assertNull(alice(factory).getTokenByProjectID("P3"));

		// The setting lives on the factory's user management object, so only tokens made after
		// this call are non-aggregated.
		factory.getUserManagement().setAggregationOfUserGroups(EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP);
		final IUserToken single = alice(factory).getTokenByProjectID("P1");
		assertInstanceOf(NonAggregatedUserToken.class, single);
		assertEquals(List.of("Editors", "Viewers"), single.getNamesOfGroupsWithDistinctProfiles());
	}

	@Test
	void cachedTokenIsReturnedAgain() {
		// With caching enabled, two separate logins get the very same token object for P1; the
		// factory without a bean below builds a new token each time.
		final CachingBean bean = new CachingBean.Builder().setEnabled(true).build();
		final ObjectFactoryDB cached = TestDatabase.factory(TestDatabase.userManagement(TestDatabase.NEWEST),
				TestDatabase.create("test-data.sql"), bean);
		assertSame(alice(cached).getTokenByProjectID("P1"), alice(cached).getTokenByProjectID("P1"));
		final ObjectFactoryDB uncached = TestDatabase.open();
		assertNotSame(alice(uncached).getTokenByProjectID("P1"), alice(uncached).getTokenByProjectID("P1"));
	}

	@Test
	void projectlessTokenHasAllGroupsAndParents() {
		final IUserToken token = alice(TestDatabase.open()).getProjectlessToken();
		assertInstanceOf(NoProjectUserToken.class, token);
		// G0 appears between G1 and G2; it is not one of alice's direct groups, so the projectless
		// token adds parent groups after the group they belong to.
		assertEquals(List.of("G1", "G0", "G2"), token.getIdentifiersOfAllGroups());
		assertEquals("", token.getProjectID());
	}

	@Test
	void projectlessTokenHasNoProjectDescriptionOrConfigLocation() {
		final IUserToken token = alice(TestDatabase.open()).getProjectlessToken();
		assertEquals("", token.getProjectDescription());
		assertEquals("", token.getProjectConfigLocation());
	}

	@Test
	void projectlessTokenHasUserButNoGroupProperties() {
		final IUserToken token = alice(TestDatabase.open()).getProjectlessToken();
		// Even with an active group set, the projectless token returns user properties but null
		// for group properties.
		token.setNameOfActiveGroup("Editors");
		final IExtendedProperties properties = token.getExtendedProperties();
		assertEquals("Alice", properties.get(EUserProperty.USER_FIRSTNAME));
		assertNull(properties.get(EGroupProperty.GROUP_COMPANY));
	}

	@Test
	void activeGroupAndGroupLists() {
		final IUserToken token = alice(TestDatabase.open()).getTokenByProjectID("P1");
		// The name is matched ignoring case, so "vIEWERS" selects G2.
		token.setNameOfActiveGroup("vIEWERS");
		assertEquals("G2", ((BaseUserToken) token).getActiveGroupId());
		// An unknown name leaves the previous active group in place.
		token.setNameOfActiveGroup("Nobody");
		assertEquals("G2", ((BaseUserToken) token).getActiveGroupId());
		assertEquals(List.of("Editors", "Viewers"), token.getNamesOfAllGroups());
		assertEquals(List.of("G1", "G2"), token.getAllGroups().stream().map(g -> g.getId()).collect(Collectors.toList()));
		// Editors and Viewers have conflicting profiles (extents, client ids, group properties)
		assertEquals(List.of("Editors", "Viewers"), token.getNamesOfGroupsWithDistinctProfiles());
		assertEquals(2, token.getGroupsWithDistinctProfiles().size());
	}

	@Test
	void equalProfilesAreFoldedAndMerged() {
		// Erin's groups in P7 have equal profiles, so they fold into the single name "Alpha".
		final IUserToken token = erin(TestDatabase.NEWEST).getTokenByProjectID("P7");
		assertEquals(List.of("Alpha"), token.getNamesOfGroupsWithDistinctProfiles());
		token.setNameOfActiveGroup("Alpha");
		// Alpha has no initial extent, address or country of its own: they come from Beta
		assertEquals(List.of(10.0, 10.0, 20.0, 20.0), box(token.getInitialExtent()));
		final IPrintProfile print = token.getPrintProfile();
		assertEquals(List.of("Main St", "Town", "co.png", "coat.png"), List.of(print.getAddress(),
				print.getCommunityName(), print.getCompanyLogo(), print.getCommunityLogo()));
		assertEquals(Map.of("SCALE", "500"), print.getProperties());
		// Country comes from the other folded group while the city is Alpha's own, so fields are
		// merged one by one and not whole profiles.
		assertEquals("AT", token.getExtendedProperties().get(EGroupProperty.GROUP_COUNTRY));
		assertEquals("Linz", token.getExtendedProperties().get(EGroupProperty.GROUP_CITY));
	}

	@Test
	void groupProfileOfActiveAndNamedGroup() {
		final IUserToken token = alice(TestDatabase.open()).getTokenByProjectID("P1");
		// No group is active yet, so the active-group variants throw with USER_WITHOUT_GROUP.
		final UserMgmtException e = assertThrows(UserMgmtException.class, token::getFullExtent);
		assertTrue(e.isCode(EUserMgmtErrorCode.USER_WITHOUT_GROUP));

		token.setNameOfActiveGroup("Viewers");
		assertEquals(List.of(0.0, 0.0, 50.0, 50.0), box(token.getFullExtent()));
		assertEquals(List.of(10.0, 10.0, 20.0, 20.0), box(token.getInitialExtent()));
		assertEquals("Title2", token.getPrintProfile().getMapTitle());
		assertEquals("C2", token.getClientId());

		// The variants with an argument do not need an active group and accept a group name
		// ("Editors") as well as a group id ("G1").
		assertEquals(List.of(0.0, 0.0, 100.0, 100.0), box(token.getFullExtent("Editors")));
		assertEquals(List.of(10.0, 10.0, 20.0, 20.0), box(token.getInitialExtent("G1")));
		// This print profile is chosen by project id and group id, apart from the active group
		// (still Viewers).
		final IPrintProfile print = token.getPrintProfile("P1", "G1");
		assertEquals(List.of("Print1", "Title", "Street 1"), List.of(print.getName(), print.getMapTitle(), print.getAddress()));
		assertEquals(Map.of("FOOTER", "Foot"), print.getProperties());
		assertEquals("C1", token.getClientId("G1"));
	}

	@Test
	void groupDetailsOfGroupAndProject() {
		// Group details are read straight from the factory by group id and project id, without any
		// login.
		final GroupDetails d = TestDatabase.open().getGroupDetails("G2", "P1");
		assertEquals(List.of(0.0, 0.0, 50.0, 50.0), box(d.getFullExtent()));
		assertEquals(List.of("Title2", "C2", "Graz"), List.of(d.getPrintProfile().getMapTitle(), d.getClientId(),
				d.getOtherProperties().get(EGroupProperty.GROUP_CITY)));
	}

	@Test
	void extendedPropertiesOfUserAndGroup() {
		final IUserToken token = alice(TestDatabase.open()).getTokenByProjectID("P1");
		token.setNameOfActiveGroup("Editors");
		final IExtendedProperties active = token.getExtendedProperties();
		// A single property set answers both user keys and the active group's keys.
		assertEquals(List.of("Alice", "apwd", "0664-1", "Comp", "1010"),
				List.of(active.get(EUserProperty.USER_FIRSTNAME), active.get(EUserProperty.USER_ASSOCIATED_PASSWORD),
						active.get(EUserProperty.USER_MOBILEPHONE), active.get(EGroupProperty.GROUP_COMPANY),
						active.get(EGroupProperty.GROUP_POSTAL_CODE)));
		assertEquals("Graz", token.getExtendedProperties("G2").get(EGroupProperty.GROUP_CITY));
	}

	@Test
	void userPropertiesDependOnDbVersion() {
		// Each row gives a version and the expected associated login and mobile phone; null marks
		// a column that this version does not read.
		final String[][] cases = { { "10.100", null, null }, { "10.230", "elogin", null },
				{ TestDatabase.NEWEST, "elogin", "0664-7" } };
		for (final String[] c : cases) {
			final IExtendedProperties p = erin(c[0]).getTokenByProjectID("P7").getExtendedProperties("G7");
			// String.valueOf maps a missing value and the expected null alike to "null", so absent
			// and present values share one comparison.
			assertEquals(List.of("erin@example.org", String.valueOf(c[1]), String.valueOf(c[2])),
					List.of(p.get(EUserProperty.USER_EMAIL), String.valueOf(p.get(EUserProperty.USER_ASSOCIATED_LOGIN)),
							String.valueOf(p.get(EUserProperty.USER_MOBILEPHONE))), c[0]);
		}
	}

	@Test
	void projectAndUserInfoThroughToken() {
		final IUserToken token = alice(TestDatabase.open()).getTokenByProjectID("P1");
		assertEquals(List.of("P1", "Proj1", "first project", "/cfg/p1.xml"), List.of(token.getProjectID(),
				token.getProjectName(), token.getProjectDescription(), token.getProjectConfigLocation()));
		assertEquals(List.of("U1", "alice", "info alice"), List.of(token.getUserId(), token.getUserName(), token.getUserInfo()));
		// The token leads back to the same user through its login.
		assertEquals("U1", token.getUserLogin().getUserID());
	}
}
