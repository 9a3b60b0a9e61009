/*
 * Checks the password hash helper and the SQL screening helper directly, without a database. The
 * hash test pins exact hex digests for a salted and an unsalted input and the empty results for
 * empty or blank input. The screening test runs fixed lists of accepted and refused strings
 * through `isSafe`, then checks that `validate` turns a refusal into an exception with the
 * security error code.
 */
package at.co.rensator.usermgmt.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.HashUtils;
import at.co.rensator.usermgmt.util.SqlInjectionGuard;

import java.util.Optional;

import org.junit.jupiter.api.Test;

/** The password hash and the SQL screening that the logins use. */
class HashAndSqlScreeningTest {

	@Test
	void hashIsSaltedSha1OrMd5InUpperCaseHex() {
		// The salted digest has 40 hex digits and the unsalted ones have 32, so whether a salt is
		// given decides the digest length as well as its value.
		assertEquals("79052DD70C0814391FB58879F0B267F60E1646ED", HashUtils.hash("secret", Optional.of("SALT1")));
		assertEquals("F64EC58F956F20EB2B94F83A93D89993", HashUtils.hash("bobpw", Optional.empty()));
		// leading zero bytes keep two hex digits: MD5("a") starts with 0C
		assertEquals("0CC175B9C0F1B6A831C399E269772661", HashUtils.hash("a", Optional.empty()));
		// An empty password, or a salt of only a space, gives an empty string rather than a
		// digest.
		assertEquals("", HashUtils.hash("", Optional.empty()));
		assertEquals("", HashUtils.hash("", Optional.of("SALT1")));
		assertEquals("", HashUtils.hash("secret", Optional.of(" ")));
	}

	@Test
	void screeningRules() {
		// A keyword on its own ("drop", "DELETED"), a lone apostrophe, a double dash without a
		// quote and "update", "union" or ";" all pass.
		for (final String safe : new String[] { null, "", "alice", "O'Brien", "a-b--c", "DELETED", "drop", "update x set y",
				"union; select" }) {
			assertTrue(SqlInjectionGuard.isSafe(safe), safe);
		}
		// Refused: a quote followed by a comment dash, a block-comment opener, "delete from",
		// "drop table", "create" and "table" separated by a tab, "alter", "insert into", and any
		// backslash.
		for (final String unsafe : new String[] { "x' --", "a/*b", "delete from t", "x DROP table", "Create\ttable",
				"alter x", "insert into", "c:\\foo", "a\\Rb" }) {
			assertFalse(SqlInjectionGuard.isSafe(unsafe), unsafe);
		}
		final UserMgmtException e = assertThrows(UserMgmtException.class, () -> SqlInjectionGuard.validate("a/*b"));
		assertTrue(e.isCode(EUserMgmtErrorCode.SECURITY));
	}
}
