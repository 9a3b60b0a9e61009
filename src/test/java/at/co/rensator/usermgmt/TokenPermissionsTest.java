package at.co.rensator.usermgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.a.geotable.GeoTableList;
import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.IGeoApplicationProfile;
import at.co.rensator.usermgmt.itf.IGeoApplicationRole;
import at.co.rensator.usermgmt.itf.IGeoLayer;
import at.co.rensator.usermgmt.itf.IGeoLayers;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.itf.IGeoSpatialExtent;
import at.co.rensator.usermgmt.itf.IGeoTables;
import at.co.rensator.usermgmt.itf.IGeoTemplate;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.layers.GroupLayers;
import at.co.rensator.usermgmt.layers.ServiceLayers;
import at.co.rensator.usermgmt.query.QueryFilter;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/** What alice's token for P1 (Editors and Viewers) permits. */
class TokenPermissionsTest {

	/** Alice's token for P1 with Editors active; all groups or only the active one, by the DB version given. */
	private static IUserToken token(final boolean onlyActiveGroup, final String version, final String... scripts) {
		final UserManagementDB um = TestDatabase.userManagement(version);
		if (onlyActiveGroup) {
			um.setAggregationOfUserGroups(EAggregationOfUserGroups.USE_ONLY_CURRENT_ACTIVE_USER_GROUP);
		}
		final ObjectFactoryDB factory = TestDatabase.factory(um, TestDatabase.create(scripts), null);
		// The token that alice's login hands out; before 10.900 her salted password no longer matches.
		final IUserToken token = factory.getUserToken("U1", "P1");
		token.setNameOfActiveGroup("Editors");
		return token;
	}

	private static IUserToken token(final boolean onlyActiveGroup) {
		return token(onlyActiveGroup, TestDatabase.NEWEST, "test-data.sql");
	}

	/** The eight flags in the order view, query attributes, select spatially, edit geometry, edit, create, delete, query info. */
	private static String flags(final IGeoLayer l) {
		final boolean[] f = { l.canView(), l.canQueryAttributes(), l.canSelectSpatial(), l.canEditGeometry(),
				l.canEditAttributes(), l.canCreate(), l.canDelete(), l.canQueryInfo() };
		final StringBuilder sb = new StringBuilder();
		for (final boolean b : f) {
			sb.append(b ? '1' : '0');
		}
		return sb.toString();
	}

	private static Set<String> names(final List<?> items) {
		return items.stream().map(i -> i instanceof IGeoService ? ((IGeoService) i).getName() : ((IGeoTemplate) i).getName())
				.collect(Collectors.toCollection(TreeSet::new));
	}

	@Test
	void layersCarryTheFlagsOfAllGroupsCombined() {
		final ObjectFactoryDB factory = TestDatabase.open();
		// The groups are merged in no fixed order, so several tokens cover both orders.
		for (int i = 0; i < 8; i++) {
			final IGeoLayers layers = factory.login("alice", "secret").getTokenByProjectID("P1").getLayers("svc1");
			assertEquals(3, layers.getLayerCount());
			for (int k = 0; k < 3; k++) {
				final IGeoLayer layer = layers.getLayer(k);
				assertEquals("Parcels".equals(layer.getName()) ? "11111111" : "11000000", flags(layer));
			}
			// Roads is granted by Viewers only, yet found by name and id whichever group comes first.
			assertEquals("(TYPE = 2)", layers.getLayerByName("svc1", "Roads").getQueryFilter().getWhereQuery());
			assertEquals("Roads", layers.getLayerByID("svc1", "1").getName());
		}
		assertEquals(0, TestDatabase.open().login("alice", "secret").getTokenByProjectID("P1")
				.getLayers(Collections.<String>emptyList()).getLayerCount());
	}

	@Test
	void mergingAlicesLayersLeavesTheCachedLayersOfHalsSingleGroupUnchanged() {
		final ObjectFactoryDB factory = TestDatabase.factory(TestDatabase.userManagement(TestDatabase.NEWEST),
				TestDatabase.create("test-data.sql", "permissions.sql"), new CachingBean.Builder().setEnabled(true).build());
		assertEquals("11000001", flags(factory.getUserToken("U5", "P1").getLayers("svc1").getLayerByName("svc1", "Parcels")));
		assertEquals("11111111", flags(factory.getUserToken("U1", "P1").getLayers("svc1").getLayerByName("svc1", "Parcels")));
		assertEquals("11000001", flags(factory.getUserToken("U5", "P1").getLayers("svc1").getLayerByName("svc1", "Parcels")));
	}

	@Test
	void mergedLayersOfAServiceThatOnlyTheOtherGroupHas() {
		final GroupLayers layers = new GroupLayers("G3", null);
		layers.mergeWith(new GroupLayers("G2", Arrays.asList(new ServiceLayers(TestDatabase.open(), "G2", "svc1"))));
		assertFalse(layers.isEmpty());
		assertEquals("Roads", layers.getLayerByName("svc1", "Roads").getName());
	}

	@Test
	void layersOfTheActiveGroupOnly() {
		final IGeoLayers layers = token(true).getLayers(Arrays.asList("svc1", "svc3"));
		assertEquals(2, layers.getLayerCount());
		final IGeoLayer parcels = layers.getLayerByName("svc1", "Parcels");
		assertEquals("11000001", flags(parcels));
		assertEquals("(OWNER = 1)", parcels.getQueryFilter().getWhereQuery());
		assertEquals("Rivers", layers.getLayerByID("svc3", "0").getName());
	}

	@Test
	void editGeometryIsReadFromItsOwnColumnFromVersion10_300_0_1() {
		final IGeoLayer wells = token(false, "10.300.0.1", "test-data.sql", "permissions.sql").getLayers("svc3").getLayerByName("svc3", "Wells");
		assertEquals("10010000", flags(wells));
		final IGeoLayer legacy = token(false, "10.300.0.0", "test-data.sql", "permissions.sql").getLayers("svc3").getLayerByName("svc3", "Wells");
		assertEquals("10000000", flags(legacy));
	}

	@Test
	void anEmptyFlagInAFloatingPointColumnIsFalse() {
		final String url = TestDatabase.create("test-data.sql");
		TestDatabase.execute(url, "ALTER TABLE UM_LAYERPERMISSION ALTER COLUMN CANQUERYINFO DOUBLE PRECISION");
		TestDatabase.execute(url, "UPDATE UM_LAYERPERMISSION SET CANQUERYINFO = NULL WHERE LAYER_ID = 'L3'");
		final IGeoLayers layers = TestDatabase.factory(TestDatabase.userManagement(TestDatabase.NEWEST), url, null)
				.getUserToken("U1", "P1").getLayers("svc3");
		assertEquals("10000000", flags(layers.getLayerByName("svc3", "Rivers")));
	}

	@Test
	void servicesLessThoseEveryDefiningGroupRestricts() {
		final IUserToken token = token(false, TestDatabase.NEWEST, "test-data.sql", "permissions.sql");
		final List<IGeoService> services = token.getServices();
		assertEquals(new TreeSet<>(Arrays.asList("svc1", "svc3")), names(services));
		assertEquals(Collections.singleton("svc2"), names(token.getDeniedServices()));
		final String svc1Filter = services.stream().filter(s -> "svc1".equals(s.getName())).findFirst().get()
				.getQueryFilter().getWhereQuery();
		assertTrue(Arrays.asList("((OWNER = 1) OR (TYPE = 2))", "((TYPE = 2) OR (OWNER = 1))").contains(svc1Filter), svc1Filter);
	}

	@Test
	void mergedFilterCoversItsOwnExtentKnownByItsId() {
		final ObjectFactoryDB factory = TestDatabase.open();
		final IGeoSpatialExtent e = new QueryFilter(factory, "FX", "Own", null, "FE").merge(factory.getQueryFilter("FE2"))
				.getSpatialExtent();
		assertEquals(Arrays.asList(0.0, 0.0, 100.0, 100.0), Arrays.asList(e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY()));
	}

	@Test
	void tablesMergedOverGroupsOrOfTheActiveGroup() {
		final IGeoTables all = token(false).getTables("db1.json");
		assertEquals(Arrays.asList("DS1"), Arrays.asList(all.getDatasourceNames()));
		assertTrue(all.getTableByName("DS1", "Owners").canQueryAttributes());
		final String where = all.getTableByID("DS1", "TB1").getQueryFilter().getWhereQuery();
		assertTrue(where.contains("(OWNER = 1)") && where.contains("(TYPE = 2)"), where);

		final IUserToken viewers = token(true);
		viewers.setNameOfActiveGroup("Viewers");
		final IGeoTables own = viewers.getTables("db1.json");
		assertFalse(own.getTableByName("DS1", "Owners").canQueryAttributes());
		assertEquals("(TYPE = 2)", own.getTableByName("DS1", "Owners").getQueryFilter().getWhereQuery());
	}

	@Test
	void mergedTablesHoldTheTablesThatOnlyOneGroupGrants() {
		final IGeoTables all = token(false, TestDatabase.NEWEST, "test-data.sql", "permissions.sql").getTables("db1.json");
		assertTrue(all.getTableByName("DS1", "Owners").canQueryAttributes());
		assertTrue(all.getTableByName("DS1", "Deeds").canQueryAttributes());
		assertFalse(all.getTableByName("DS1", "Plots").canQueryAttributes());
	}

	@Test
	void updatedTablePermissionsStayWithTheirOwnTable() {
		final GeoTableList all = (GeoTableList) token(false, TestDatabase.NEWEST, "test-data.sql", "permissions.sql").getTables("db1.json");
		all.updatePermissions();
		assertFalse(all.getTableByName("DS1", "Plots").canQueryAttributes());
		assertNull(all.getTableByName("DS1", "Deeds").getQueryFilter());
	}

	@Test
	void mapViewsDeniedByEveryDefiningGroupAndTheDefaultView() {
		final IUserToken token = token(false);
		assertEquals(Arrays.asList("Denied"), token.getNamesOfDeniedMapViews());
		assertEquals(Arrays.asList("Ortho"), token.getNamesOfDeniedBasemapViews());
		assertEquals("Default", token.getNameOfDefaultMapView());
		assertEquals("Half", token.getNameOfDefaultMapView("Viewers"));
		// With Editors alone, Viewers' default view Half is denied.
		final IUserToken editors = token(true);
		assertEquals(new TreeSet<>(Arrays.asList("Denied", "Half")), new TreeSet<>(editors.getNamesOfDeniedMapViews()));
		assertEquals("", editors.getNameOfDefaultMapView("Viewers"));
	}

	@Test
	void templatesDeniedByEveryGroupAndBoundToTheServiceOrToNone() {
		final IUserToken token = token(false);
		assertEquals(new TreeSet<>(Arrays.asList("Tpl1", "Tpl2")), names(token.getDeniedTemplates(null)));
		assertEquals(new TreeSet<>(Arrays.asList("Tpl1", "Tpl2")), names(token.getDeniedTemplates("svc2")));
		// Tpl2 is bound to svc2 only.
		assertEquals(Collections.singleton("Tpl1"), names(token.getDeniedTemplates("svc1")));
	}

	@Test
	void applicationProfilesWithRolesApplicationsAndFlags() {
		final IUserToken token = token(false);
		assertEquals(new TreeSet<>(Arrays.asList("Profile1", "Profile2")), token.getApplicationProfiles().stream()
				.map(IGeoApplicationProfile::getName).collect(Collectors.toCollection(TreeSet::new)));
		final IGeoApplicationRole role = token.getApplicationProfile("editors").get().getRoles().get(0);
		assertEquals("Role1", role.getName());
		assertEquals("App1", role.getApplication().getName());
		assertEquals("Flag1", token.getRoleAccessFlags("App1").get(0).getName());
		assertEquals("Flag2", token.getRoleAccessFlags("App2").get(0).getName());

		final IUserToken editors = token(true);
		assertEquals("Profile1", editors.getApplicationProfiles().get(0).getName());
		assertEquals(1, editors.getApplicationProfiles().size());
		assertTrue(editors.getRoleAccessFlags("App2").isEmpty());
	}

	@Test
	void aFailedRoleLookupFailsTheApplication() {
		final String url = TestDatabase.create("test-data.sql");
		final ObjectFactoryDB factory = TestDatabase.factory(TestDatabase.userManagement(TestDatabase.NEWEST), url, null);
		TestDatabase.execute(url, "DROP TABLE UM_APP_ROLE");
		assertThrows(UserMgmtException.class, () -> factory.getApplications(new String[] { "APP1" }));
	}

	@Test
	void accessFlagsLeaveOutARoleWhoseApplicationIsMissing() {
		final IUserToken token = token(false, TestDatabase.NEWEST, "test-data.sql", "permissions.sql");
		assertEquals(Arrays.asList("Flag1"), token.getRoleAccessFlags("App1").stream().map(f -> f.getName()).collect(Collectors.toList()));
	}

	@Test
	void noApplicationProfileWhenNoGroupHasOne() {
		final IUserToken bob = TestDatabase.open().getUserToken("U2", "P3");
		assertTrue(bob.getApplicationProfiles().isEmpty());
		assertTrue(bob.getApplicationProfile("Guests").isEmpty());
		assertTrue(bob.getRoleAccessFlags("App1").isEmpty());
	}
}
