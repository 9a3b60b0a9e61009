package at.co.rensator.usermgmt.match;

import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Finds duplicated group details.
 */
public class DuplicateMatcher
{
	
	/**
	 * The duplicate matchers, associated with each rule to be applied.
	 */
	private static final List<Function<GroupDetails, Predicate<GroupDetails>>> matchers = Arrays.asList
	(
		CodeMatcher::byCode,
		LocationMatcher::byLocation,
		CommunityMatcher::byCommunity,
		ContactMatcher::byContact,
		NameMatcher::byName, 
		GroupPropertyMatcher::byGroupProperties
	);
	
	/**
	 * Hidden constructor.
	 */
	private DuplicateMatcher()
	{
	}

	/**
	 * True when any of the duplicate rules finds that the two group details differ.
	 */
	public static Predicate<GroupDetails> differsInAny(GroupDetails reference)
	{
		return (GroupDetails candidate) -> 
		{
			// The candidate is passed to each matcher as its reference and the reference is then
			// tested, so every rule runs with the two roles swapped.
			Predicate<Function<GroupDetails, Predicate<GroupDetails>>> applyMatcher = (matcher) -> appliesMatcher(matcher, reference, candidate);
			// Rules run in list order and stop at the first true result, so a later rule runs only
			// when all earlier ones returned false.
			return (matchers.stream().filter(applyMatcher).findFirst().isPresent());
		};
	}
	
	/**
	 * Applies a matcher.
	 * @param matcher
	 * @param reference
	 * @param candidate
	 * @return True if the matcher matches the reference.
	 */
	private static boolean appliesMatcher(Function<GroupDetails, Predicate<GroupDetails>> matcher, GroupDetails reference, GroupDetails candidate)
	{
		return (matcher.apply(candidate).test(reference));
	}

}
