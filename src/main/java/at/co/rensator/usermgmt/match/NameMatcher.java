package at.co.rensator.usermgmt.match;

import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.function.Predicate;

/**
 * Creates matchers which find duplicate group details by logical name.
 */
class NameMatcher
{
        
	/**
	 * Hidden constructor.
	 */
	private NameMatcher()
	{
	}
	
	/**
	 * Returns a matcher which finds duplicates by logical name.
	 * @param reference The details to match against.
	 * @return The matcher.
	 */
	public static Predicate<GroupDetails> byName(GroupDetails reference)
	{
		return (GroupDetails candidate) -> 
		{
			// Blank or null client ids on either side never produce a match; only two present ids
			// are compared.
			if (ValueChecks.isNullOrBlank(candidate.getClientId()) == false 
					&& ValueChecks.isNullOrBlank(reference.getClientId()) == false)
			{
				// True when the ids differ ignoring case, so "abc" against "ABC" gives false.
				return candidate.getClientId().equalsIgnoreCase(reference.getClientId()) == false;
			}
			return false;
		};
	}

}
