package at.co.rensator.usermgmt.example;

import at.co.rensator.usermgmt.DatabaseConnection;
import at.co.rensator.usermgmt.UserManagement;
import at.co.rensator.usermgmt.UserManagementDB;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.itf.IExtendedProperties;
import at.co.rensator.usermgmt.itf.IGeoApplicationProfile;
import at.co.rensator.usermgmt.itf.IGeoApplicationRole;
import at.co.rensator.usermgmt.itf.IGeoLayer;
import at.co.rensator.usermgmt.itf.IGeoLayers;
import at.co.rensator.usermgmt.itf.IGeoQueryFilter;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.itf.IGeoSpatialExtent;
import at.co.rensator.usermgmt.itf.IGeoTable;
import at.co.rensator.usermgmt.itf.IGeoTables;
import at.co.rensator.usermgmt.itf.IGeoTemplate;
import at.co.rensator.usermgmt.itf.IPrintProfile;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.itf.IUserLogin;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.TimingLog;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import static java.util.stream.Collectors.toList;

/**
 * Does what a host does with this library: connect, log a user in, and read the token of a project.
 * <p>
 * Arguments: JDBC URL, user name, password, project name. The licence check refuses the connect, so the
 * example then begins behind it, as {@code UserManagementDB.initDatabase} does after its check.
 */
public final class UserMgmtExample {

	private UserMgmtExample() {
	}

	public static void main(final String[] args) throws Exception {
		if (args.length != 4) {
			System.out.println("Arguments: <JDBC URL> <user name> <password> <project name>");
			return;
		}
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);
		final String url = args[0];
		final String driver = DriverManager.getDriver(url).getClass().getName();

		// 1. What the host calls; the licence check refuses it before any JDBC work.
		try {
			new UserManagement().connectRDBMS(driver, url, null, null);
		} catch (final UserMgmtException e) {
			System.out.println("connectRDBMS: " + e.getMessage());
		}

		// 2. Behind the check, as initDatabase goes on: the connection, the DB version, the object factory.
		final TimingLog log = new TimingLog("example");
		final DatabaseConnection connection = new DatabaseConnection(log, driver, url, "", "", null);
		final String dbVersion = firstColumn(connection, "SELECT CONFIGURATION_VALUE FROM UM_CONFIGURATIONITEM"
				+ " WHERE CATEGORY = 'VERSION' AND CONFIGURATION_KEY = 'DBVERSION'").get(0);
		final UserManagementDB um = new UserManagementDB() {
			@Override
			public String getDbVersion() {
				return dbVersion;
			}
		};
		final ObjectFactoryDB factory = new ObjectFactoryDB(um, log, connection, null);
		System.out.println("DB version: " + dbVersion);

		// 3. The login.
		final IUserLogin login = factory.login(args[1], args[2]);
		if (login == null) {
			System.out.println("Login failed for user '" + args[1] + "'.");
			return;
		}
		System.out.println("Login: id " + login.getUserID() + ", name " + login.getUserName() + ", first login "
				+ login.isFirstLogin());
		System.out.println("Projects: " + String.join(", ", login.getProjectNames()));
		System.out.println("Groups: " + Stream.of(login.getAllGroups()).map(IUserGroup::getName).collect(toList()));

		// 4. The token of the project, with its first group active.
		final IUserToken token = login.getTokenByProjectName(args[3]);
		final String active = token.getNamesOfAllGroups().get(0);
		token.setNameOfActiveGroup(active);
		System.out.println("Token of project " + token.getProjectName() + ", active group " + active);
		System.out.println("  full extent: " + extent(token.getFullExtent()));
		System.out.println("  initial extent: " + extent(token.getInitialExtent()));
		final IPrintProfile print = token.getPrintProfile();
		System.out.println("  print profile: " + (print == null ? null : print.getName() + ", map title "
				+ print.getMapTitle() + ", address " + print.getAddress() + ", other " + print.getProperties()));
		System.out.println("  client id: " + token.getClientId());
		final List<String> services = new ArrayList<>();
		for (final IGeoService service : token.getServices()) {
			services.add(service.getName() + filter(service.getQueryFilter()));
			final IGeoLayers layers = token.getLayers(service.getName());
			final List<String> names = new ArrayList<>();
			for (int i = 0; i < layers.getLayerCount(); i++) {
				final IGeoLayer layer = layers.getLayer(i);
				names.add(layer.getName() + (layer.canView() ? "" : " (no view)") + filter(layer.getQueryFilter()));
			}
			System.out.println("  layers of " + service.getName() + ": " + names);
			System.out.println("  denied templates of " + service.getName() + ": "
					+ token.getDeniedTemplates(service.getName()).stream().map(IGeoTemplate::getName).collect(toList()));
		}
		System.out.println("  services: " + services);
		System.out.println("  denied services: "
				+ token.getDeniedServices().stream().map(IGeoService::getName).collect(toList()));
		// The host knows its data sources from its own configuration; here they come from the table.
		for (final String source : firstColumn(connection, "SELECT FILENAME FROM UM_DATASOURCE ORDER BY FILENAME")) {
			final IGeoTables tables = token.getTables(source);
			final List<String> names = new ArrayList<>();
			for (final Iterator<? extends IGeoTable> it = tables.iterator(); it.hasNext();) {
				final IGeoTable table = it.next();
				names.add(table.getName() + (table.canQueryAttributes() ? "" : " (no query)")
						+ filter(table.getQueryFilter()));
			}
			System.out.println("  tables of " + source + ": " + names);
		}
		System.out.println("  denied map views: " + token.getNamesOfDeniedMapViews());
		System.out.println("  denied basemap views: " + token.getNamesOfDeniedBasemapViews());
		System.out.println("  default map view: " + token.getNameOfDefaultMapView());
		for (final IGeoApplicationProfile profile : token.getApplicationProfiles()) {
			System.out.println("  application profile " + profile.getName() + ", roles "
					+ profile.getRoles().stream().map(IGeoApplicationRole::getName).collect(toList()));
		}
		final IExtendedProperties properties = token.getExtendedProperties();
		final List<String> values = new ArrayList<>();
		for (final EUserProperty p : EUserProperty.values()) {
			values.add(p + "=" + properties.get(p));
		}
		for (final EGroupProperty p : EGroupProperty.values()) {
			values.add(p + "=" + properties.get(p));
		}
		System.out.println("  extended properties: " + values);
		connection.close();
	}

	private static List<String> firstColumn(final DatabaseConnection connection, final String sql) throws Exception {
		final List<String> values = new ArrayList<>();
		try (Statement s = connection.createStatement(); ResultSet r = s.executeQuery(sql)) {
			while (r.next()) {
				values.add(r.getString(1));
			}
		}
		return values;
	}

	private static String extent(final IGeoSpatialExtent e) {
		return e == null ? "none" : e.getMinX() + "," + e.getMinY() + " - " + e.getMaxX() + "," + e.getMaxY();
	}

	private static String filter(final IGeoQueryFilter f) {
		return f == null || f.getWhereQuery() == null ? "" : " [" + f.getWhereQuery() + "]";
	}
}
