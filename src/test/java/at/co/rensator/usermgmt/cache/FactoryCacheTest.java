package at.co.rensator.usermgmt.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.co.rensator.usermgmt.TestDatabase;
import at.co.rensator.usermgmt.UserLoginImpl;
import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.query.QueryFilter;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The object cache as ObjectFactoryDB uses it. */
class FactoryCacheTest {

	private static void changeRows(final String url) {
		TestDatabase.execute(url, "DELETE FROM UM_GROUP_USER WHERE USER_ID = 'U1'");
		TestDatabase.execute(url, "UPDATE UM_FILTER SET WHEREFILTER = 'OWNER = 2' WHERE ID = 'FQ'");
	}

	@Test
	void anEnabledCacheGivesTheSameObjectsWithoutAQueryUntilResetAndCloseEndsItsThreads() throws Exception {
		final String url = TestDatabase.create("test-data.sql");
		final Set<Thread> before = ObjectCacheTest.cleanerThreads();
		final ObjectFactoryDB of = TestDatabase.factory(TestDatabase.userManagement(TestDatabase.NEWEST), url,
				new CachingBean.Builder().setEnabled(true).build());
		final Set<Thread> started = new HashSet<>(ObjectCacheTest.cleanerThreads());
		started.removeAll(before);
		try {
			assertEquals(2, started.size());
			final UserLoginImpl login = of.login("alice", "secret");
			final IUserToken token = of.getUserToken("U1", "P1");
			final QueryFilter filter = of.getQueryFilter("FQ");
			assertNotNull(token);
			assertEquals("(OWNER = 1)", filter.getWhereQuery());
			assertTrue(of.describeCache().contains("UserKey --> count: 1"), of.describeCache());

			changeRows(url);
			assertSame(login, of.login("alice", "secret"));
			assertSame(login, of.getUserLogin("U1"));
			assertSame(token, of.getUserToken("U1", "P1"));
			assertSame(filter, of.getQueryFilter("FQ"));

			assertTrue(of.clearCache());
			assertNotSame(login, of.login("alice", "secret"));
			assertNull(of.getUserToken("U1", "P1"));
			assertEquals("(OWNER = 2)", of.getQueryFilter("FQ").getWhereQuery());
		} finally {
			of.close();
		}
		for (final Thread t : started) {
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}

	@Test
	void withoutACachingBeanNothingIsCached() {
		final String url = TestDatabase.create("test-data.sql");
		final Set<Thread> before = ObjectCacheTest.cleanerThreads();
		final ObjectFactoryDB of = TestDatabase.factory(TestDatabase.userManagement(TestDatabase.NEWEST), url, null);
		try {
			assertEquals(before, ObjectCacheTest.cleanerThreads());
			final UserLoginImpl login = of.login("alice", "secret");
			assertNotNull(of.getUserToken("U1", "P1"));
			of.getQueryFilter("FQ");

			changeRows(url);
			assertNotSame(login, of.login("alice", "secret"));
			assertNull(of.getUserToken("U1", "P1"));
			assertEquals("(OWNER = 2)", of.getQueryFilter("FQ").getWhereQuery());
			assertEquals("ObjectFactory: NO CACHING USED!", of.describeCache());
		} finally {
			of.close();
		}
	}
}
