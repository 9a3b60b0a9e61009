package at.co.rensator.usermgmt.merge;

import at.co.rensator.usermgmt.a.profile.PrintProfile;
import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Tool to merge the print profile data of two duplicate group details.
 */
public final class AddressMerger
{
	
	/**
	 * Hidden constructor.
	 */
	private AddressMerger()
	{
	}

	/**
	 * Merges the address-related data of two group details, found to be duplicate.
	 * @param a
	 * @param b
	 */
	public static void mergeAddresses(GroupDetails a, GroupDetails b)
	{
		// Both entries must have a print profile; each one is dereferenced in mergeValue.
		PrintProfile profileA = a.getPrintProfile(), profileB = b.getPrintProfile();
		mergeValue(profileA, profileB, PrintProfile::getAddress, PrintProfile::setAddress);
		mergeValue(profileA, profileB, PrintProfile::getCommunityName, PrintProfile::setCommunityName);
		mergeValue(profileA, profileB, PrintProfile::getCompanyLogo, PrintProfile::setCompanyLogo);
		mergeValue(profileA, profileB, PrintProfile::getCommunityLogo, PrintProfile::setCommunityLogo);
		mergeValue(profileA, profileB, PrintProfile::getMapTitle, PrintProfile::setMapTitle);
		mergeProperties(profileA, profileB);
	}
	
	/**
	 * Merges a print profile value.
	 * If the value of A is empty, it is filled with the value of B;
	 * 	otherwise the value of A is copied to B.
	 * @param a The first print profile.
	 * @param b The second print profile.
	 * @param toGet The method getter to the value which is being merged.
	 * @param toSet The method setter used to populate values of a print profile.
	 */
	private static void mergeValue(PrintProfile a, PrintProfile b, 
		Function<PrintProfile, String> toGet, BiConsumer<PrintProfile, String> toSet)
	{
		// Blank counts as missing: a blank value in a is replaced by the value from b, even when
		// that value is also blank or null.
		if (ValueChecks.isNullOrBlank(toGet.apply(a)))
		{
			toSet.accept(a, toGet.apply(b));
		}
		else {
			// Otherwise the value from a overwrites b, so a wins whenever it holds a non-blank
			// value.
			toSet.accept(b, toGet.apply(a));
		}
	}
	
	/**
	 * Copies the print profile properties (name-value pairs) missing in one 
	 * 	print profile from the other one, in both directions.
	 * @param a
	 * @param b
	 */
	private static void mergeProperties(PrintProfile a, PrintProfile b)
	{
		// putIfAbsent keeps existing values but also fills keys mapped to null. Example: a {x=1}
		// and b {x=2, y=3} become a {x=1, y=3} and b {x=2, y=3}.
		for (Map.Entry<String, String> property: a.getProperties().entrySet())
		{
			b.getProperties().putIfAbsent(property.getKey(), property.getValue());
		}
		for (Map.Entry<String, String> property: b.getProperties().entrySet())
		{
			a.getProperties().putIfAbsent(property.getKey(), property.getValue());
		}
	}

}
