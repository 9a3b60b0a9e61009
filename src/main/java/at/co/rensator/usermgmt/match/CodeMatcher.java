package at.co.rensator.usermgmt.match;

import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;

import java.util.function.Predicate;

/**
 * Creates matchers which find duplicate group details by identifier code.
 */
class CodeMatcher
{
        
	/**
	 * Hidden constructor.
	 */
	private CodeMatcher()
	{
	}
	
	/**
	 * Returns a matcher which finds matches by code.
	 * @param reference The details to match against.
	 * @return The matcher.
	 */
	public static Predicate<GroupDetails> byCode(GroupDetails reference)
	{
		// True when the project ids differ ignoring case. The candidate's project id is
		// dereferenced, so it must not be null.
		return (candidate) -> candidate.getProjectId().equalsIgnoreCase(reference.getProjectId()) == false;
	}
}
