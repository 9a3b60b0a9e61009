package at.co.rensator.usermgmt.merge;

import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.util.ValueChecks;

/**
 * Merges two group details with their respective group property values.
 */
public class GroupPropertyMerger
{
		
	/**
	 * Hidden constructor.
	 */
	private GroupPropertyMerger()
	{
	}

	/**
	 * Merges the group property values of two group details.
	 * @param a The first group details.
	 * @param b The second group details.
	 * 
	 * Branching conditions: 
	 * 	Property A=null, B=null => Empty
	 * 	Property A=Value1, B=null => B=Value1
	 * 	Property A=null, B=Value1 => A=Value1
	 */
	public static void mergeGroupProperties(GroupDetails a, GroupDetails b)
	{
		// Every enum constant is visited; a property absent from both maps is left untouched.
		for (EGroupProperty property: EGroupProperty.values())
		{
			mergePropertyValue(property, a, b);
		}
	}

	/**
	 * Merges a group property value. A blank value is filled with the
	 * 	non-blank value of the other entity; otherwise nothing changes.
	 * @param property The target property key.
	 * @param a The first group details.
	 * @param b The second group details.
	 */
	private static void mergePropertyValue(EGroupProperty property, GroupDetails a, GroupDetails b)
	{
		String valueA = groupPropertyValue(a, property);
		String valueB = groupPropertyValue(b, property);
		// Blank counts as missing. Only one-sided values are copied; when both are set, neither
		// map changes, even if the values differ. Example: A=null, B="x" sets A to "x".
		if (ValueChecks.isNullOrBlank(valueA) 
				&& ValueChecks.isNullOrBlank(valueB) == false)
		{
			a.getOtherProperties().put(property, valueB);
		}
		else if (ValueChecks.isNullOrBlank(valueB) 
				&& ValueChecks.isNullOrBlank(valueA) == false)
		{
			b.getOtherProperties().put(property, valueA);
		}
	}
	
	/**
	 * Gets the group property value for the given key.
	 * @param details The details to retrieve from.
	 * @param key The name of the property.
	 * @return The property value. 
	 */
	private static String groupPropertyValue(GroupDetails details, EGroupProperty key)
	{
		return details.getOtherProperties().get(key);
	}
}
