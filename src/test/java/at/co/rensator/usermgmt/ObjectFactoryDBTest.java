/*
 * Tests ObjectFactoryDB against H2 databases that TestDatabase builds from SQL fixtures. It covers
 * project, group and user lookups, layer filters from an extra fixture, how the aggregation
 * setting picks the token class and its denied map views, cache state and clearing, and close.
 * Most tests open their own factory. CACHE is an enabled caching configuration shared by the
 * cached factories, and each factory given it is closed at the end of its test.
 */
package at.co.rensator.usermgmt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.usertoken.AggregatedUserToken;
import at.co.rensator.usermgmt.usertoken.NonAggregatedUserToken;
import at.co.rensator.usermgmt.util.TimingLog;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The ObjectFactoryDB calls behind UserManagementDB's directory lists, state, maintenance and disconnect. */
class ObjectFactoryDBTest {
	/**
	 * Enabled caching configuration that the cached factories below are built with.
	 */
	private static final CachingBean CACHE = new CachingBean.Builder().setEnabled(true).build();

	/**
	 * Turns arrays into sets so comparisons ignore order; Set.of throws on a duplicate or null
	 * element, so a repeated or null name would also fail the test.
	 */
	private static Set<String> set(final String... values) {
		return Set.of(values);
	}

	@Test
	void projectsFromUmProject() {
		final ObjectFactoryDB of = TestDatabase.open();
		assertEquals(set("Proj1", "Proj2", "Proj3"), set(of.getProjectNames()));
		assertEquals(set("P1", "P2", "P3"), set(of.getProjectIds()));
		assertEquals("Proj1", of.getProjectName("P1"));
		assertEquals("first project", of.getProjectDescription("P1"));
		assertEquals("/cfg/p1.xml", of.getProjectConfigLocation("P1"));
		// An unknown project id gives null for each lookup instead of throwing.
		assertNull(of.getProjectName("P9"));
		assertNull(of.getProjectDescription("P9"));
		assertNull(of.getProjectConfigLocation("P9"));
		// An id containing a quote and a comment marker makes these lookups throw
		// UserMgmtException instead of returning null as they do for an unknown id.
		assertThrows(UserMgmtException.class, () -> of.getProjectDescription("P1' --"));
		assertThrows(UserMgmtException.class, () -> of.getProjectConfigLocation("P1' --"));
	}

	@Test
	void groupAndUserNames() {
		final ObjectFactoryDB of = TestDatabase.open();
		assertEquals(set("Parent", "Editors", "Viewers", "Guests"), set(of.getGroupNames()));
		// Only the groups attached to project P1 are listed; Parent and Guests are left out.
		assertEquals(set("Editors", "Viewers"), set(of.getGroupNamesByProject("P1")));
		assertEquals(set("alice", "bob", "dave"), set(of.getUserNames()));
	}

	@Test
	void queryableAttributiveLayerFiltersTrimmedAndSorted() {
		// Adds layer-filters.sql on top of the base fixture; getLayerFilters takes a service name
		// and layer id and returns that layer's where clauses trimmed and in sorted order, or an
		// empty array when the layer has none.
		final ObjectFactoryDB of = TestDatabase.factory(TestDatabase.userManagement(TestDatabase.NEWEST),
				TestDatabase.create("test-data.sql", "layer-filters.sql"), null);
		assertArrayEquals(new String[] { "AREA > 5", "OWNER = 1" }, of.getLayerFilters("svc1", "0"));
		assertArrayEquals(new String[] { "TYPE = 2" }, of.getLayerFilters("svc1", "1"));
		assertArrayEquals(new String[0], of.getLayerFilters("svc3", "0"));
		// getAttributiveFilters returns the same clauses across all layers, each with its service
		// and layer; joining the three parts into strings lets the comparison ignore order.
		assertEquals(set("AREA > 5|svc1|0", "OWNER = 1|svc1|0", "TYPE = 2|svc1|1"), of.getAttributiveFilters().stream()
				.map(f -> f.getWhereClause() + "|" + f.getServiceName() + "|" + f.getLayerName())
				.collect(Collectors.toSet()));
	}

	@Test
	void aggregationSettingIsReadByTokenFactoryAndGroupScopedLists() {
		final String url = TestDatabase.create("test-data.sql");
		// No aggregation setting on the UserManagementDB gives a token that combines all of the
		// user's groups.
		final IUserToken all = TestDatabase.factory(TestDatabase.userManagement(TestDatabase.NEWEST), url, null)
				.getUserToken("U1", "P1");
		final UserManagementDB um = TestDatabase.userManagement(TestDatabase.NEWEST);
		// Restricting aggregation to the active group makes the factory return the non-aggregated
		// token type.
		um.setAggregationOfUserGroups(EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP);
		final IUserToken active = TestDatabase.factory(um, url, null).getUserToken("U1", "P1");
		assertInstanceOf(AggregatedUserToken.class, all);
		assertInstanceOf(NonAggregatedUserToken.class, active);
		// With Editors active, the aggregated token lists only "Denied", the view denied to every
		// group, while the active-group token also lists "Half", which Editors is denied.
		all.setNameOfActiveGroup("Editors");
		active.setNameOfActiveGroup("Editors");
		// MV2 is denied to both groups, MV3 only to Editors
		assertEquals(List.of("Denied"), all.getNamesOfDeniedMapViews());
		assertEquals(set("Denied", "Half"), Set.copyOf(active.getNamesOfDeniedMapViews()));
	}

	@Test
	void stateAndMaintenanceOfTheCache() {
		final ObjectFactoryDB plain = TestDatabase.open();
		// A factory from TestDatabase.open has caching off, and describeCache returns a fixed
		// notice.
		assertFalse(plain.isCacheEnabled());
		assertEquals("ObjectFactory: NO CACHING USED!", plain.describeCache());

		final ObjectFactoryDB of = TestDatabase.factory(TestDatabase.userManagement(TestDatabase.NEWEST),
				TestDatabase.create("test-data.sql"), CACHE);
		try {
			assertTrue(of.isCacheEnabled());
			// A single extent lookup puts one entry in the cache, shown as "count: 1"; once
			// clearCache returns true, the description lists no count.
			of.getSpatialExtent("FE");
			assertTrue(of.describeCache().contains("count: 1"), of.describeCache());
			of.logCacheStatistics();
			assertTrue(of.clearCache());
			assertFalse(of.describeCache().contains("count:"), of.describeCache());
		} finally {
			// Closing in finally shuts the shared-configuration cache down even if an assertion
			// fails.
			of.close();
		}
	}

	@Test
	void closeClosesTheConnectionAndShutsTheCacheDown() throws Exception {
		final String url = TestDatabase.create("test-data.sql");
		final DatabaseConnection c = new DatabaseConnection(new TimingLog("t"), "org.h2.Driver", url, "sa", "", null);
		final ObjectFactoryDB of = new ObjectFactoryDB(TestDatabase.userManagement(TestDatabase.NEWEST),
				new TimingLog("t"), c, CACHE);
		// close closes the connection and shuts the cache down; afterwards clearCache returns
		// false and queries throw UserMgmtException.
		of.close();
		assertTrue(c.isClosed());
		assertFalse(of.clearCache());
		assertThrows(UserMgmtException.class, of::getProjectNames);

		// UserManagementDB.disconnect closes the connection first; the factory's second close is harmless
		final DatabaseConnection c2 = new DatabaseConnection(new TimingLog("t"), "org.h2.Driver", url, "sa", "", null);
		final ObjectFactoryDB of2 = new ObjectFactoryDB(TestDatabase.userManagement(TestDatabase.NEWEST),
				new TimingLog("t"), c2, CACHE);
		// A connection closed before the factory must not make the factory's close throw; the end
		// state matches the first case.
		c2.close();
		of2.close();
		assertTrue(c2.isClosed());
		assertFalse(of2.clearCache());
	}
}
