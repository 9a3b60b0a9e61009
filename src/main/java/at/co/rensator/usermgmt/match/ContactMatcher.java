package at.co.rensator.usermgmt.match;

import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.function.Predicate;

/**
 * Creates matchers which find duplicate group details by contact information.
 */
class ContactMatcher
{
	
	/**
	 * Hidden constructor.
	 */
	private ContactMatcher()
	{
	}

	/**
	 * Returns the predicate.
	 * @param reference The reference group details.
	 * @return The predicate which answers, "do these
	 * 	group details match by contact?"
	 */
	public static Predicate<GroupDetails> byContact(GroupDetails reference)
	{
		return (GroupDetails candidate) ->  
		{
			// Only map views present on both sides are compared; if either is missing, this never
			// matches.
			if (ValueChecks.isNull(candidate.getMapView()) == false
				&& ValueChecks.isNull(reference.getMapView()) == false)
			{
				// True when the two map view names differ, ignoring case.
				return candidate.getMapView().getName()
					.equalsIgnoreCase(reference.getMapView().getName()) == false;
			}
			return false;
		};
	}
	
}
