package at.co.rensator.usermgmt.match;

import at.co.rensator.usermgmt.query.SpatialExtent;
import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Creates matchers which find duplicate group details by location.
 */
class LocationMatcher
{
	
	/**
	 * A (very) small amount; coordinate differences up to this value are ignored.
	 */
	private static final double EPSILON = 0.00000001;
		
	/**
	 * Hidden constructor.
	 */
	private LocationMatcher()
	{
	}

	/**
	 * Creates a matcher by location. The predicate is true if (and only if) any
	 * coordinate of the full or the initial extents of the two entries differs.
	 * @param reference The reference detail against whom to match.
	 * @return The predicate.
	 */
	public static Predicate<GroupDetails> byLocation(GroupDetails reference)
	{
		// Only the full and initial extents are compared; a difference in either one makes the
		// predicate true.
		return (GroupDetails candidate) ->  
		{
			return fullExtentsDiffer(candidate, reference) 
				|| initExtentsDiffer(candidate, reference);
		};
	}
	
	/**
	 * Verifies whether the full extents differ.
	 * @param candidate
	 * @param reference
	 * @return True if they differ.
	 */
	private static boolean fullExtentsDiffer(GroupDetails candidate, GroupDetails reference)
	{
		return extentsDiffer(candidate.getFullExtent(), reference.getFullExtent());
	}
	
	/**
	 * Verifies whether the initial extents differ.
	 * @param candidate
	 * @param reference
	 * @return True if they differ.
	 */
	private static boolean initExtentsDiffer(GroupDetails candidate, GroupDetails reference)
	{
		return extentsDiffer(candidate.getInitExtent(), reference.getInitExtent());
	}
	
	/**
	 * Verifies if two extents differ.
	 * @param a
	 * @param b
	 * @return True if both are present and any of their coordinates differ.
	 */
	private static boolean extentsDiffer(SpatialExtent a, SpatialExtent b)
	{
		// A missing extent on either side counts as no difference, so entries without extents
		// never match here.
		if (ValueChecks.isNull(a) == false && ValueChecks.isNull(b) == false)
		{
			List<Function<SpatialExtent, Double>> coordinates = Arrays.asList(
				SpatialExtent::getMinX, 
				SpatialExtent::getMaxX, 
				SpatialExtent::getMinY,
				SpatialExtent::getMaxY
			);
			// Stops at the first differing coordinate; the order of the four getters does not
			// change the result.
			return (coordinates
				.stream()
				.filter((coordinate) -> coordinateDiffers(a, b, coordinate))
				.findFirst()
				.isPresent());
		}
		return false;
	}
	
	/**
	 * Verifies if two map coordinates differ.
	 * @param a
	 * @param b
	 * @param coordinate
	 * @return True if they differ.
	 */
	private static boolean coordinateDiffers(SpatialExtent a, SpatialExtent b, 
		Function<SpatialExtent, Double> coordinate)
	{
		// Example: 10.000000005 against 10.0 gives 5e-9, below EPSILON, so the coordinates count
		// as equal.
		double difference = Math.abs(coordinate.apply(a) - coordinate.apply(b));
		// Strict comparison: a difference exactly equal to EPSILON also counts as equal.
		return difference > EPSILON;
	}
	
}
