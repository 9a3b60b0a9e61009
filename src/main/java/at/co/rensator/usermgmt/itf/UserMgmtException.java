/*
 * An unchecked exception that carries an EUserMgmtErrorCode next to its message and cause. The
 * three shorter constructors delegate to the full one, and those without a code use NOT_SPECIFIED.
 * isCode lets callers branch on the code, and toString puts the code first.
 */
package at.co.rensator.usermgmt.itf;

public class UserMgmtException extends RuntimeException
{
    private static final long serialVersionUID = -3770307581699482020L;

    private final EUserMgmtErrorCode errorCode;

    public UserMgmtException(final String message, final Throwable cause, final EUserMgmtErrorCode errorCode)
    {
        super(message, cause);
        this.errorCode = errorCode;        
    }
    
    public UserMgmtException(final String message, final Throwable cause)
    {
        this(message, cause, EUserMgmtErrorCode.NOT_SPECIFIED);
    }

    public UserMgmtException(final String message, final EUserMgmtErrorCode errorCode)
    {
        this(message, null, errorCode);
    }
    
    public UserMgmtException(final String message)
    {
        this(message, null, EUserMgmtErrorCode.NOT_SPECIFIED);
    }

    /**
     * Compares enum constants by identity. For example, an exception built with only a message
     * matches NOT_SPECIFIED and no other code.
     */
    public boolean isCode(final EUserMgmtErrorCode errorCode)
    {
        return this.errorCode == errorCode;
    }
    
    @Override
    public String toString()
    {
        // An example of the output is "UM Error NOT_SPECIFIED: disk full caused by " followed by
        // the cause's own toString. The message and the cause parts are left out when they are
        // null.
        final StringBuilder b = new StringBuilder("UM Error ").append(errorCode.name());

        final String message = getMessage();
        if (message != null)
        {
            b.append(": ").append(message);
        }

        final Throwable cause = getCause();
        if (cause != null)
        {
            b.append(" caused by ").append(cause.toString());
        }

        return b.toString();
    }
}
