package at.co.rensator.usermgmt.match;

import at.co.rensator.usermgmt.a.profile.PrintProfile;
import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Creates matchers which find duplicate group details by community properties.
 */
class CommunityMatcher
{
		
	/**
	 * Hidden constructor.
	 */
	private CommunityMatcher()
	{
	}
	
	/**
	 * Returns the predicate.
	 * @param reference The reference group details.
	 * @return The predicate.
	 */
	public static Predicate<GroupDetails> byCommunity(GroupDetails reference)
	{
		return (GroupDetails candidate) -> 
		{
			// Both print profiles are dereferenced below, so each entry must carry one.
			PrintProfile candidateProfile = candidate.getPrintProfile(), referenceProfile = reference.getPrintProfile();
			// These are the same five fields that AddressMerger.mergeAddresses copies between
			// profiles.
			List<Function<PrintProfile, String>> functors = Arrays.asList(
				PrintProfile::getAddress,
				PrintProfile::getCommunityName,
				PrintProfile::getCompanyLogo,
				PrintProfile::getCommunityLogo,
				PrintProfile::getMapTitle
			);
			// The free-form property maps are checked only when none of the fixed fields differ.
			if (functors
				.stream()
				.anyMatch((func) -> differs(candidateProfile, referenceProfile, func)))
			{
				return true;
			}
			else {
				return sharesConflictingProperty(candidateProfile, referenceProfile);
			}
		};
	}
	
	/**
	 * Verifies if two print profiles differ, concerning a given attribute.
	 * @param a
	 * @param b
	 * @param functor
	 * @return True if the values for the property differ.
	 */
	private static boolean differs(PrintProfile a, PrintProfile b, Function<PrintProfile, String> functor)
	{
		// A blank or missing value on either side counts as no difference.
		if (ValueChecks.isNullOrBlank(functor.apply(a)) == false
			&& ValueChecks.isNullOrBlank(functor.apply(b)) == false)
		{
			return functor.apply(a).equalsIgnoreCase(functor.apply(b)) == false;
		}
		return false;
	}
	
	/**
	 * Checks conflicting properties of the two print profiles.
	 * @param a
	 * @param b
	 * @return True if the two print profiles, for any property present in both collections,
	 * 	hold distinct values.
	 */
	private static boolean sharesConflictingProperty(PrintProfile a, PrintProfile b)
	{
		// Copy the key set so that retainAll leaves the property map of a unchanged; only keys
		// present in both maps are examined.
		Set<String> commonProperties = new HashSet<>(a.getProperties().keySet());
		commonProperties.retainAll(b.getProperties().keySet());
		for (String key: commonProperties)
		{
			// A key may map to null or blank; such keys are skipped before comparing, so
			// equalsIgnoreCase is never called on null.
			if (bothHaveProperty(a, b, key) && valuesDiffer(a, b, key))
			{	return true	;
			}
		}
		return false;
	}
	
	/**
	 * Checks that the two print profiles, for a given property name, contain a value for this property.
	 * @param a
	 * @param b
	 * @param key The property name
	 * @return True if both print profiles hold a non-blank value for the given property name.
	 */
	private static boolean bothHaveProperty(PrintProfile a, PrintProfile b, String key)
	{
		return !ValueChecks.isNullOrBlank(propertyValue(a, key))
			&& !ValueChecks.isNullOrBlank(propertyValue(b, key));
	}
	
	/**
	 * Checks that the two print profiles, for a given property name, contain different values for this property.
	 * @param a
	 * @param b
	 * @param key
	 * @return True if the two print profiles, for the given property name, differ.
	 */
	private static boolean valuesDiffer(PrintProfile a, PrintProfile b, String key)
	{
		// Example: "Linz" against "LINZ" gives false.
		return (propertyValue(a, key).equalsIgnoreCase(propertyValue(b, key)) == false);
	}
	
	/**
	 * Gets the property value for the given key.
	 * @param profile
	 * @param key
	 * @return The property value.
	 */
	private static String propertyValue(PrintProfile profile, String key)
	{
		return profile.getProperties().get(key);
	}

}
