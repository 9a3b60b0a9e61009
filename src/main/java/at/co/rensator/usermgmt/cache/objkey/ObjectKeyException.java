/*
 * Checked exception thrown by the key constructors when they receive invalid values.
 */
package at.co.rensator.usermgmt.cache.objkey;

public class ObjectKeyException extends Exception {
	private static final long serialVersionUID = 4593039811966204402L;

	public ObjectKeyException() {
		super();
	}

	/**
	 * Prefixes the message, so "bad" becomes "ObjectKeyException: bad".
	 */
	public ObjectKeyException(final String aMsg) {
		super("ObjectKeyException: " + aMsg);
	}

}
