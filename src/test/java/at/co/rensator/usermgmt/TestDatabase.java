package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.util.TimingLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test support: an in-memory H2 database made from the shipped schema and test data scripts, and the
 * library's {@link ObjectFactoryDB} on it, built as {@code UserManagementDB.initDatabase} builds it after
 * its licence check.
 */
public final class TestDatabase {
	private static final AtomicInteger COUNT = new AtomicInteger();

	/** The DB version that the schema's configuration row holds. */
	public static final String NEWEST = "10.900.0.0";

	private TestDatabase() {
	}

	/**
	 * Creates a new database from the schema and the given class-path scripts.
	 *
	 * @return its JDBC URL; the database lives until the JVM ends
	 */
	public static String create(final String... scripts) {
		final String url = "jdbc:h2:mem:um" + COUNT.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
			s.execute("RUNSCRIPT FROM 'classpath:usermgmt-schema.sql'");
			for (final String script : scripts) {
				s.execute("RUNSCRIPT FROM 'classpath:" + script + "'");
			}
		} catch (final SQLException e) {
			throw new IllegalStateException(e);
		}
		return url;
	}

	/** Runs SQL on the database behind the URL, beside the library's own connection. */
	public static void execute(final String url, final String sql) {
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
			s.execute(sql);
		} catch (final SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A user management whose detected DB version is the one that its data holds. */
	public static UserManagementDB userManagement(final String dbVersion) {
		return new UserManagementDB() {
			@Override
			public String getDbVersion() {
				return dbVersion;
			}
		};
	}

	/** The object factory on the database behind the URL. */
	public static ObjectFactoryDB factory(final UserManagementDB um, final String url, final CachingBean bean) {
		final TimingLog log = new TimingLog("test");
		return new ObjectFactoryDB(um, log, new DatabaseConnection(log, "org.h2.Driver", url, "sa", "", null), bean);
	}

	/** The object factory on a new database with the test data, at the newest DB version, without cache. */
	public static ObjectFactoryDB open() {
		return factory(userManagement(NEWEST), create("test-data.sql"), null);
	}
}
