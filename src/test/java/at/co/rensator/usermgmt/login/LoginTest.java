/*
 * Runs the password, trusted and group-based logins of the database object factory against test
 * databases and compares each login's status fields as a single string. Separate cases rebuild the
 * schema of older database versions to show which columns each version reads. Other cases write
 * terms-of-use timestamps and new passwords and read them back, either through JDBC or through a
 * second login. The last case checks that the licensed user management refuses every login call
 * when no licence is present.
 */
package at.co.rensator.usermgmt.login;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.TestDatabase;
import at.co.rensator.usermgmt.UserLoginImpl;
import at.co.rensator.usermgmt.UserManagementDB;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Logins (password, trusted, user-less), their status, terms of use and password change. */
class LoginTest {

	/**
	 * Joins id, name, password timestamp, first-login flag, expiration, terms-of-use timestamp and
	 * the self-registration flag with spaces, so one comparison checks them all; a null field
	 * prints as "null".
	 */
	private static String status(final UserLoginImpl l) {
		return l.getUserID() + " " + l.getUserName() + " " + l.getPasswordTimestamp() + " " + l.isFirstLogin() + " "
				+ l.getExpirationTimestamp() + " " + l.getTermsOfUseAcceptanceTimestamp() + " "
				+ l.isRequiresSelfregistrationConfirmation();
	}

	@Test
	void passwordLoginOfSaltedAndUnsaltedUser() {
		final ObjectFactoryDB of = TestDatabase.open();
		// "ALICE" finds user alice, so the name lookup ignores case, and the returned login
		// carries the stored spelling.
		assertEquals("U1 alice 1700000000 false 1900000000 1700000001 true", status(of.login("ALICE", "secret")));
		// bob's negative password timestamp counts as 0, a first login
		assertEquals("U2 bob 0 true 0 0 false", status(of.login("bob", "bobpw")));
		// A wrong password or an unknown name gives null, not an exception.
		assertNull(of.login("alice", "bobpw"));
		assertNull(of.login("nobody", "secret"));
		// Input that fails the SQL screening, in either the name or the password, throws instead
		// of returning null.
		assertThrows(UserMgmtException.class, () -> of.login("x' --", "secret"));
		assertThrows(UserMgmtException.class, () -> of.login("alice", "se/*cret"));
	}

	@Test
	void dbVersionGatesOfPasswordLogin() {
		// Each row pairs a database version with the status it should yield; a later version reads
		// more columns (password timestamp and expiry, then the self-registration flag, then the
		// terms-of-use timestamp), and values that are not read show as 0, false or true for the
		// first login.
		final String[][] cases = { { "10.100", "U4 carl 0 true 0 0 false" },
				{ "10.220", "U4 carl 1600000000 false 1800000000 0 false" },
				{ "10.420", "U4 carl 1600000000 false 1800000000 0 true" },
				{ "10.900.0.0", "U4 carl 1600000000 false 1800000000 1600000001 true" } };
		for (final String[] c : cases) {
			// A fresh database is built for each row because the column drop below changes the
			// schema.
			final String url = TestDatabase.create("test-data.sql", "login-versions.sql");
			// Only the "10.9" row keeps the salt column.
			if (!c[0].startsWith("10.9")) {
				// before 10.500 the user table has no salt
				TestDatabase.execute(url, "ALTER TABLE UM_IMS_USER DROP COLUMN PWDSALT");
			}
			// Passing null as the last argument builds the factory without a caching bean.
			final ObjectFactoryDB of = TestDatabase.factory(TestDatabase.userManagement(c[0]), url, null);
			assertEquals(c[1], status(of.login("carl", "carlpw")), c[0]);
		}
		// From version 10.500 the salt is read, so alice's salted hash matches and the login
		// succeeds.
		final ObjectFactoryDB salted = TestDatabase.factory(TestDatabase.userManagement("10.500.0.0"),
				TestDatabase.create("test-data.sql"), null);
		assertEquals("U1", salted.login("alice", "secret").getUserID());
	}

	@Test
	void trustedLoginAndExistence() {
		final ObjectFactoryDB of = TestDatabase.open();
		// A trusted login needs only the name and returns the id and the stored name;
		// `getUserLogin` then builds a full login from that id.
		final String[] found = of.loginWithUsername("ALICE");
		assertArrayEquals(new String[] { "U1", "alice" }, found);
		final UserLoginImpl login = of.getUserLogin(found[0]);
		assertEquals("alice", login.getUserName());
		assertEquals(1700000001L, login.getTermsOfUseAcceptanceTimestamp());
		assertNull(of.loginWithUsername("nobody"));
		assertNull(of.getUserLogin("U9"));
	}

	@Test
	void userlessLoginByGroupNames() {
		final ObjectFactoryDB of = TestDatabase.open();
		// The login is built from group names alone: its id is the fixed "syn_rolebased", and its
		// name is the one passed in.
		final UserLoginImpl login = of.createUserlessRoleBasedLogin(List.of("Editors"), "guest");
		assertEquals("syn_rolebased guest", login.getUserID() + " " + login.getUserName());
		assertEquals("[P1, P2]", sorted(login.getProjectIDs()));
		assertEquals("[Proj1, Proj2]", sorted(login.getProjectNames()));
		assertEquals(List.of("Editors"), login.getTokenByProjectID("P1").getNamesOfAllGroups());
		// Proj2 is reached only through the group "Parent" and not through "Editors", so a
		// project's token lists just the groups that give access to that project.
		assertEquals(List.of("Parent"), login.getTokenByProjectName("Proj2").getNamesOfAllGroups());
		assertNull(login.getTokenByProjectID("P3"));
		final IUserToken projectless = login.getProjectlessToken();
		// The projectless token gathers every group of the login, "Parent" included.
		assertEquals("[Editors, Parent]", sorted(projectless.getNamesOfAllGroups().toArray(new String[0])));
		// An empty list of group names gives no login at all.
		assertNull(of.createUserlessRoleBasedLogin(List.of(), "guest"));
	}

	@Test
	void termsOfUseOfExactlyThatUser() throws SQLException {
		final String url = TestDatabase.create("test-data.sql");
		final ObjectFactoryDB of = TestDatabase.factory(TestDatabase.userManagement(TestDatabase.NEWEST), url, null);
		final UserLoginImpl bob = of.login("bob", "bobpw");
		// The update returns true and also changes the value held by the login object.
		assertTrue(bob.setTermsOfUseAcceptanceTimestamp(42L));
		assertEquals(42L, bob.getTermsOfUseAcceptanceTimestamp());
		// Only bob's row (U2) changes; alice's timestamp and U3's null are untouched.
		assertEquals("U1=1700000001 U2=42 U3=null ", gtcTimestamps(url));
		assertTrue(bob.setTermsOfUseAcceptanceTimestamp(null));
		assertNull(bob.getTermsOfUseAcceptanceTimestamp());
		assertEquals("U1=1700000001 U2=null U3=null ", gtcTimestamps(url));

		// a failed update leaves the login's value
		final UserLoginImpl alice = of.login("alice", "secret");
		// Deleting alice's row makes her later update fail with an exception.
		TestDatabase.execute(url, "DELETE FROM UM_IMS_USER WHERE ID = 'U1'");
		assertThrows(UserMgmtException.class, () -> alice.setTermsOfUseAcceptanceTimestamp(7L));
		assertEquals(1700000001L, alice.getTermsOfUseAcceptanceTimestamp());

		// an id that holds the table name is matched as it is
		TestDatabase.execute(url, "UPDATE UM_IMS_USER SET ID = 'UM_IMS_USER_2' WHERE ID = 'U2'");
		// After the rename, bob's new id still selects only his own row, so U3 stays null.
		assertTrue(of.login("bob", "bobpw").setTermsOfUseAcceptanceTimestamp(7L));
		assertEquals("U3=null UM_IMS_USER_2=7 ", gtcTimestamps(url));
	}

	/**
	 * Reads every row's terms-of-use timestamp straight over JDBC with the "sa" account, ordered
	 * by id, as "ID=value " pairs; a SQL NULL is appended as "null".
	 */
	private static String gtcTimestamps(final String url) throws SQLException {
		final StringBuilder b = new StringBuilder();
		try (Connection c = DriverManager.getConnection(url, "sa", "");
				ResultSet r = c.createStatement().executeQuery("SELECT ID, GTC_TIMESTAMP FROM UM_IMS_USER ORDER BY ID")) {
			while (r.next()) {
				b.append(r.getString(1)).append('=').append(r.getString(2)).append(' ');
			}
		}
		return b.toString();
	}

	@Test
	void changePassword() {
		final ObjectFactoryDB of = TestDatabase.open();
		final UserLoginImpl alice = of.login("alice", "secret");
		assertFalse(alice.changePassword("wrong", "new1"));
		assertNull(of.login("alice", "new1"));
		// An empty new password is rejected with an exception, not with false.
		assertThrows(UserMgmtException.class, () -> alice.changePassword("secret", ""));

		// Epoch seconds taken before and after the change bound the stored password timestamp, so
		// the check holds regardless of when the test runs.
		final long before = System.currentTimeMillis() / 1000;
		assertTrue(alice.changePassword("secret", "new1"));
		assertNull(of.login("alice", "secret"));
		final long timestamp = of.login("alice", "new1").getPasswordTimestamp();
		assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis() / 1000, "" + timestamp);
	}

	@Test
	void projectsGroupsAndInfoOfLogin() {
		final ObjectFactoryDB of = TestDatabase.open();
		final UserLoginImpl alice = of.login("alice", "secret");
		assertEquals("[P1, P2]", sorted(alice.getProjectIDs()));
		assertEquals("[Proj1, Proj2]", sorted(alice.getProjectNames()));
		// Groups come back in the order Editors, Viewers, and that order is compared unsorted.
		assertEquals("[Editors, Viewers]", Arrays.toString(Arrays.stream(alice.getAllGroups()).map(g -> g.getName()).toArray()));
		assertEquals("info alice", alice.getUserInfo());

		// U3 (dave) has no group: the list of project ids throws with USER_WITHOUT_GROUP as the
		// cause, while the list of project names gives null.
		final UserLoginImpl dave = of.getUserLogin("U3");
		final UserMgmtException e = assertThrows(UserMgmtException.class, dave::getProjectIDs);
		assertTrue(((UserMgmtException) e.getCause()).isCode(EUserMgmtErrorCode.USER_WITHOUT_GROUP), e.toString());
		assertNull(dave.getProjectNames());
	}

	@Test
	void aFailedParentGroupLookupFailsTheProjectList() {
		final String url = TestDatabase.create("test-data.sql");
		final UserLoginImpl alice = TestDatabase.factory(TestDatabase.userManagement(TestDatabase.NEWEST), url, null)
				.login("alice", "secret");
		// The column is dropped after the login was built, so the parent-group lookup happens when
		// the project names are asked for; the failure there propagates as an exception.
		TestDatabase.execute(url, "ALTER TABLE UM_GROUP DROP COLUMN PARENT_ID");
		assertThrows(UserMgmtException.class, alice::getProjectNames);
	}

	@Test
	void facadeLoginsAreRefusedWithoutLicence() {
		final UserManagementDB um = TestDatabase.userManagement(TestDatabase.NEWEST);
		// Covers all four facade entry points: password login, trusted login, the existence check
		// and the group-based login.
		for (final org.junit.jupiter.api.function.Executable call : List.<org.junit.jupiter.api.function.Executable>of(
				() -> um.login("alice", "secret"), () -> um.login("alice"), () -> um.exists("alice"),
				() -> um.login(List.of("Editors"), "guest"))) {
			assertTrue(assertThrows(UserMgmtException.class, call).getMessage().startsWith("License check failed"));
		}
	}

	/**
	 * Sorts a clone, so the array held by the login keeps its order, and formats the result for
	 * comparison.
	 */
	private static String sorted(final String[] values) {
		final String[] copy = values.clone();
		Arrays.sort(copy);
		return Arrays.toString(copy);
	}
}
