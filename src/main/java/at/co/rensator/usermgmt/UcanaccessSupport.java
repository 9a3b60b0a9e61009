package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.util.LogHelper;

import java.lang.reflect.Method;
import java.sql.Connection;

/**
 * Provides workarounds for a specific way of using the Ucanaccess jdbc driver.
 */
class UcanaccessSupport {

	private UcanaccessSupport() {
	}

	/**
	 * Whether the connection is a UcanaccessConnection.
	 * 
	 * @param connection the used database connection
	 * @return whether the connection uses the Ucanaccess driver
	 */
	static boolean isUcanaccessConnection(Connection connection) {
		// Matched by class name, so there is no compile-time dependency on the Ucanaccess driver.
		String cn = connection.getClass().getCanonicalName();
		return cn.contains("UcanaccessConnection");
	}

	/**
	 * Unload the used database
	 */
	static void unloadDatabase(Connection connection) {
		// The unloadDB method is looked up and called by means of reflection.
		Method method = null;
		try {
			// getDeclaredMethod only finds unloadDB if the connection's own class declares it, not
			// if it is inherited.
			method = connection.getClass().getDeclaredMethod("unloadDB");
		} catch (NoSuchMethodException e) {
			LogHelper.logger.warn(
					"Trying to call 'unloadDB' method on the UcanaccessConnection. "
				  + "No such method found exception: " + e);
		} catch (SecurityException e) {
			LogHelper.logger.warn(
					"Trying to call 'unloadDB' method on the UcanaccessConnection. "
				  + "Security exception: " + e);
		}
		// A missing method is only logged, so close() goes ahead with the normal connection close.
		if (method == null) {
			return;
		}

		try {
			// Any failure of the call is only logged; it never stops the following close.
			method.invoke(connection);
		} catch (Exception e) {
			// just log the warning
			LogHelper.logger.warn("Calling 'unloadDB' method on the UcanaccessConnection failed: " + e);
		}
	}

	/**
	 * Analyzes whether the incoming IllegalStateException can be ignored because it is a
	 * 'Timer already cancelled' exception from a UcanaccessConnection.
	 * 
	 * @param e the thrown exception
	 * @param connection the connection that was closed
	 * @return true, if the exception can be ignored, otherwise false
	 */
	static boolean isTimerAlreadyCancelled(IllegalStateException e, Connection connection) {
		if (!isUcanaccessConnection(connection)) {
			return false;
		}
		// Matched on toString, which includes both the exception class and its message.
		return e.toString().contains("Timer already cancelled");
	}
}
