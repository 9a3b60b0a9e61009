package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;

/** Throw in case some UserMgmt API function is not supported.
 */
public class UserMgmtNotImplementedException extends UserMgmtException {
	private static final long serialVersionUID = -1283476118122357037L;

	private static final String ITF_PACKAGE = "at.co.rensator.usermgmt.itf";
	
	private UserMgmtNotImplementedException(String message) {
		super(message, EUserMgmtErrorCode.NOT_IMPLEMENTED);
	}
	
	/** Creates a new instance of this exception with a comment with the caller of the original API method.
	 * 
	 * @return new instance
	 */
	public static UserMgmtNotImplementedException notImplementedFor() {
		// search the caller of the original API method
		StackTraceElement[] stacktrace  = Thread.currentThread().getStackTrace();
	    // Stays empty if no frame belongs to the itf package, giving a message with no caller.
	    String caller = "";
	    for (StackTraceElement stackTraceElement : stacktrace) {
	        String className = stackTraceElement.getClassName();
	        // The frames of Thread.getStackTrace and of this method are not in the itf package, so
	        // the first match is the API method that was called.
	        if (className != null && className.startsWith(ITF_PACKAGE)) {
	        	caller = stackTraceElement.toString();
	        	break;
	        }
	    }
		return new UserMgmtNotImplementedException("User Management API function not supported: " + caller);
	}
}
