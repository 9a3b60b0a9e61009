package at.co.rensator.usermgmt.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import at.co.rensator.usermgmt.UserManagement;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Checks the version comparison that the database version gates depend on, and the major-version
 * getter against the version constant's first part.
 */
class VersionInfoTest {
	private static int compare(final String a, final String b) {
		return new Version(a).compareVersions(new Version(b));
	}

	@Test
	void majorVersionAndVersionOrder() {
		assertEquals(Integer.parseInt(UserManagement.VERSION_USER_MANAGEMENT.split("\\.")[0]),
				UserManagement.getVersionMajor());
		// Parts compare as numbers, not text, so 10 beats 9.
		assertEquals(1, compare("10.10", "10.9"));
		// An extra non-zero part makes a version larger, while extra zero parts change nothing.
		assertEquals(-1, compare("10.230", "10.230.0.1"));
		assertEquals(0, compare("10.900", "10.900.0.0"));
		// Blank, null and empty input compare as lowest; null and "" are equal.
		assertEquals(-1, compare(" ", "0"));
		assertEquals(1, compare("0.0", null));
		assertEquals(0, compare(null, ""));
		// versions that compare equal are one key of a hash set
		assertEquals(Set.of(new Version("10.900")), new HashSet<>(List.of(new Version("10.900"), new Version("10.900.0.0"))));
	}
}
