/*
 * Tests the UserManagement facade and the DatabaseConnection beneath it, using H2 databases
 * created by TestDatabase. Every connect path, including UserManagementDB.initDatabase, is
 * expected to fail the licence check and leave the facade unconnected. A facade that never had a
 * delegate answers its state calls but reports CONNECTION errors for calls that need one.
 * DatabaseConnection is checked for Properties overriding credentials, reconnecting on a failed
 * probe without leaking sessions, and turning driver load failures into UserMgmtException.
 */
package at.co.rensator.usermgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.TimingLog;

import java.sql.ResultSet;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Connect, disconnect and state on the facade (refused by the licence check), and the JDBC connection behind it. */
class ConnectionTest {
	private static final String H2 = "org.h2.Driver";

	/**
	 * Passes only if the call throws UserMgmtException with the licence text in its message; the
	 * message is printed if the check fails.
	 */
	private static void assertRefused(final Executable call) {
		final UserMgmtException e = assertThrows(UserMgmtException.class, call);
		assertTrue(e.getMessage().contains("License check failed"), e.getMessage());
	}

	/**
	 * Passes only if the thrown UserMgmtException carries the CONNECTION code, which the facade
	 * raises when it has nothing to delegate to.
	 */
	private static void assertNoConnection(final Executable call) {
		assertTrue(assertThrows(UserMgmtException.class, call).isCode(EUserMgmtErrorCode.CONNECTION));
	}

	@Test
	void everyConnectIsRefusedByTheLicenceCheckAndLeavesNothingConnected() {
		final String url = TestDatabase.create("test-data.sql");
		final CachingBean cache = new CachingBean.Builder().setEnabled(true).build();
		// A fresh facade per entry keeps one refusal from affecting the next; the list covers both
		// connectRDBMS overloads, connectRdbms with Properties, connectOracle and initDatabase.
		final List<Executable> connects = List.of(
				() -> new UserManagement().connectRDBMS(H2, url, "sa", ""),
				() -> new UserManagement().connectRDBMS(H2, url, "sa", "", cache),
				() -> new UserManagement().connectRdbms(H2, url, "sa", "", new Properties()),
				() -> new UserManagement().connectOracle(H2, url, "sa", "", "PUBLIC", cache),
				() -> new UserManagementDB().initDatabase(H2, url, "sa", "", null, null, null));
		connects.forEach(ConnectionTest::assertRefused);

		// A refused connect must leave the facade unconnected: lookups still raise CONNECTION and
		// caching stays off, but getDbVersion now returns "0.0", whereas a never-connected facade
		// throws.
		final UserManagement um = new UserManagement();
		assertRefused(() -> um.connectRDBMS(H2, url, "sa", ""));
		assertNoConnection(um::getProjectNames);
		assertEquals("0.0", um.getDbVersion());
		assertFalse(um.useCache());
		// the state and maintenance calls that check the licence, and a second connect (it disconnects first)
		for (final Executable call : List.<Executable>of(um::isConnected, um::getInfo, um::logInfo, um::reset,
				um::disconnect, () -> um.connectRDBMS(H2, url, "sa", ""))) {
			assertRefused(call);
		}
	}

	@Test
	void withoutDelegateTheFacadeHasNoConnection() {
		// With no delegate at all, isConnected and getInfo answer without throwing, while
		// disconnect, reset and getDbVersion throw.
		final UserManagement um = new UserManagement();
		assertFalse(um.isConnected());
		assertEquals("no info available!\n", um.getInfo());
		assertNoConnection(um::disconnect);
		assertNoConnection(um::reset);
		assertNoConnection(um::getDbVersion);
		// The aggregation setting appears in toString and stays null until someone sets it.
		assertTrue(um.toString().contains("aggregationOfUserGroups=null"), um.toString());
	}

	@Test
	void connectionPropertiesOverrideUserAndPassword() throws Exception {
		final String url = TestDatabase.create();
		// Creates a second admin user so the user the connection actually logs in as can be told
		// apart from the default one.
		TestDatabase.execute(url, "CREATE USER U5 PASSWORD 'pw5' ADMIN");
		final Properties props = new Properties();
		props.put("user", "U5");
		props.put("password", "pw5");
		// The constructor arguments give a nonexistent user and a wrong password, so only the user
		// and password entries in Properties can make this connect; CURRENT_USER returning U5
		// confirms them.
		final DatabaseConnection c = new DatabaseConnection(new TimingLog("t"), H2, url, "nobody", "wrong", props);
		try (ResultSet rs = c.createStatement().executeQuery("SELECT CURRENT_USER")) {
			assertTrue(rs.next());
			assertEquals("U5", rs.getString(1));
		}
		// With null Properties the wrong credentials are used, and the failed connect comes back
		// as UserMgmtException.
		assertThrows(UserMgmtException.class,
				() -> new DatabaseConnection(new TimingLog("t"), H2, url, "nobody", "wrong", null));
	}

	@Test
	void aStatementReconnectsWhenTheProbeFails() throws Exception {
		final String url = TestDatabase.create("test-data.sql");
		final DatabaseConnection c = new DatabaseConnection(new TimingLog("t"), H2, url, "sa", "", null);
		// Closing first means createStatement finds a dead connection and must open a new one; the
		// count of 3 comes from test-data.sql.
		c.close();
		assertTrue(c.isClosed());
		try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM UM_PROJECT")) {
			assertTrue(rs.next());
			assertEquals(3, rs.getInt(1));
		}
		assertFalse(c.isClosed());
	}

	@Test
	void aReconnectClosesTheConnectionWhoseProbeFailed() throws Exception {
		final String url = TestDatabase.create();
		// With UM_APP_PROFILE dropped the probe fails, so each createStatement reconnects; seeing
		// exactly one session afterwards shows the connection whose probe failed was closed, not
		// leaked.
		TestDatabase.execute(url, "DROP TABLE UM_APP_PROFILE");
		final DatabaseConnection c = new DatabaseConnection(new TimingLog("t"), H2, url, "sa", "", null);
		c.createStatement().close();
		try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	void aDriverThatCannotBeLoadedIsAUserMgmtException() {
		// An unknown driver class surfaces as UserMgmtException, not as a raw
		// ClassNotFoundException.
		assertThrows(UserMgmtException.class, () -> new DatabaseConnection(new TimingLog("t"), "no.such.Driver",
				TestDatabase.create(), "sa", "", null));
	}
}
