package at.co.rensator.usermgmt.match;

import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Creates matchers which find duplicate group details by group property-value pair collisions.
 */
class GroupPropertyMatcher
{
		
	/**
	 * Hidden constructor.
	 */
	private GroupPropertyMatcher()
	{
	}
	
	/**
	 * The matcher, for which a matching-entity check returns TRUE if both entities hold
	 * overlapping property-value associations, without having the same values
	 * for the given properties.
	 * @param reference
	 * @return See above. 
	 */
	public static Predicate<GroupDetails> byGroupProperties(GroupDetails reference)
	{
		return (GroupDetails candidate) -> 
		{
			// Only the group property maps are compared. The result is true when some key in both
			// maps holds two non-blank values that differ ignoring case.
			return sharesConflictingProperty(candidate
					.getOtherProperties(), reference.getOtherProperties());
		};
	}
	
	/**
	 * True if the two property maps, for any property present in both collections,
	 * hold distinct values.
	 */
	private static boolean sharesConflictingProperty(Map<EGroupProperty, String> a, Map<EGroupProperty, String> b)
	{
		// Copy the keys so that retainAll leaves map a unchanged; only keys present in both maps
		// are examined.
		Set<EGroupProperty> commonProperties = new HashSet<>(a.keySet());
		commonProperties.retainAll(b.keySet());
		for (EGroupProperty key: commonProperties)
		{
			// Keys mapped to null or blank on either side are skipped, so valuesDiffer never calls
			// equalsIgnoreCase on null.
			if (bothHaveProperty(a, b, key) && valuesDiffer(a, b, key))
			{	return true	;
			}
		}
		return false;
	}
	
	/**
	 * Checks that the two property maps, for a given property name, contain a value for this property.
	 * @param a
	 * @param b
	 * @param key The property name
	 * @return True if both property maps hold a non-blank value for the given property name.
	 */
	private static boolean bothHaveProperty(Map<EGroupProperty, String> a, Map<EGroupProperty, String> b, EGroupProperty key)
	{
		return !ValueChecks.isNullOrBlank(groupPropertyValue(a, key))
			&& !ValueChecks.isNullOrBlank(groupPropertyValue(b, key));
	}
	
	/**
	 * Checks that the two property maps, for a given property name, contain different values for this property.
	 * @param a
	 * @param b
	 * @param key
	 * @return True if the two property maps, for the given property name, differ.
	 */
	private static boolean valuesDiffer(Map<EGroupProperty, String> a, Map<EGroupProperty, String> b, EGroupProperty key)
	{
		// Example: "north" against "North" gives false; "north" against "south" gives true.
		return (a.get(key).equalsIgnoreCase(b.get(key)) == false);
	}
	
	/**
	 * Gets the group property value for the given key.
	 * @param properties
	 * @param key
	 * @return The property value.
	 */
	private static String groupPropertyValue(Map<EGroupProperty, String> properties, EGroupProperty key)
	{
		return properties.get(key);
	}
}
