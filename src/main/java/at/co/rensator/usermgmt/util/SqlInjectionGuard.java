/*
 * Screens SQL clause text: validate throws a UserMgmtException with the SECURITY code when the
 * upper-cased clause contains a listed fragment or matches a listed pattern, and isSafe turns that
 * into a boolean, logging the rejection as a warning. Both sides are upper-cased, so matching
 * ignores case.
 */
package at.co.rensator.usermgmt.util;

import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;

import java.util.regex.Pattern;

public class SqlInjectionGuard
{
    private static final String[] FORBIDDEN_FRAGMENTS =
    { "\\f", "\\r", "/*" };

    /**
     * The first pattern catches a single quote followed anywhere later by "--"; matches() must
     * cover the whole clause, hence the leading and trailing ".*".
     */
    private static final Pattern[] FORBIDDEN_PATTERNS =
    {
    	compilePattern(".*'.*--.*"),
    	keywordPattern("DELETE"),
    	keywordPattern("CREATE"),
    	keywordPattern("DROP"),
    	keywordPattern("ALTER"),
    	keywordPattern("INSERT") };
    
	private SqlInjectionGuard()
	{}

	private static Pattern keywordPattern(final String keyword)
	{
		// The keyword must start the clause or follow whitespace, and must be followed by
		// whitespace: "X DROP TABLE" matches, but "DROPPED T" or a clause ending in "DROP" does
		// not.
		return Pattern.compile("^(.+\\s)?" + keyword + "\\s.*");
	}
	
	private static Pattern compilePattern(final String expression)
	{
		return Pattern.compile(expression);
	}

	public static void validate(String clause)
	{
		if (clause == null)
		{
			return;
		}
		String clauseUC = clause.toUpperCase();
		for (String forbidden : FORBIDDEN_FRAGMENTS)
		{
			if (clauseUC.contains(forbidden.toUpperCase()))
			{
				throw new UserMgmtException("Malformed SQL clause \"" + clause + "\". It should not contain \"" + forbidden + "\" "
						+ "This is forbidden (a possible SQL injection attack?)", EUserMgmtErrorCode.SECURITY);
			}
		}
		for (Pattern forbidden : FORBIDDEN_PATTERNS)
		{
			if (forbidden.matcher(clauseUC).matches())
			{
				throw new UserMgmtException("Malformed SQL clause \"" + clause + "\". It should not match the regular expression \"" + forbidden.toString() + "\" "
						+ "This is forbidden (a possible SQL injection attack?)", EUserMgmtErrorCode.SECURITY);
			}
		}
	}

	public static boolean isSafe(String toCheck)
	{
		if (toCheck == null || toCheck.length() == 0)
		{
			return true;
		}
		try
		{
			validate(toCheck);
		}
		catch (Exception e)
		{
			LogHelper.logger.warn(e);
			return false;
		}
		return true;
	}
}
