package at.co.rensator.usermgmt.merge;

import at.co.rensator.usermgmt.usergroup.collect.GroupDetails;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Merges two group details which have been found to be duplicates.
 */
public class EntityMerger
{
	
	/**
	 * Hidden constructor.
	 */
	private EntityMerger()
	{
	}
	
	/**
	 * Merges group details a with group details b, and vice versa.
	 * @param a
	 * @param b
	 */
	public static void merge(GroupDetails a, GroupDetails b)
	{
		// After each mergeField call, both entries hold the same value for that field: the value
		// from a if it is set, otherwise the value from b.
		mergeField(a, b, new Extractor<>(GroupDetails::getClientId), 
			new Assigner<>(GroupDetails::setClientId));
		mergeField(a, b, new Extractor<>(GroupDetails::getMapView), 
			new Assigner<>(GroupDetails::setMapView));
		mergeField(a, b, new Extractor<>(GroupDetails::getInitExtent), 
			new Assigner<>(GroupDetails::setInitExtent));
		// Print profile fields and group properties follow their own rules, defined in
		// AddressMerger and GroupPropertyMerger.
		mergeAddress(a, b);
		mergeGroupProperties(a, b);
	}
	
	/**
	 * Merges group details fields.
	 * @param a
	 * @param b
	 * @param extractor The field extractor.
	 * @param assigner The field assignment procedure.
	 * @param <T> The type of field.
	 */
	private static <T> void mergeField(GroupDetails a, GroupDetails b, Extractor<T> extractor, 
		Assigner<T> assigner)
	{
		// Only null counts as missing here, so an empty string in a still overwrites b. When a is
		// null, b's value is copied even if it is also null.
		if (ValueChecks.isNull(extractor.extract(a)))
		{
			assigner.assign(a, extractor.extract(b));
		}
		else {
			assigner.assign(b, extractor.extract(a));
		}
	}
	
	/**
	 * Merges the address fields of two group details.
	 * @param a
	 * @param b
	 */
	private static void mergeAddress(GroupDetails a, GroupDetails b)
	{
		AddressMerger.mergeAddresses(a, b);
	}
	
	/**
	 * Merges the group property values of two group details.
	 * @param a
	 * @param b
	 */
	private static void mergeGroupProperties(GroupDetails a, GroupDetails b)
	{
		GroupPropertyMerger.mergeGroupProperties(a, b);
	}

	/**
	 * Gets a value from the given group details.
	 * @param <T> The retrieved value's type.
	 */
	private static class Extractor<T>
	{
		private Function<GroupDetails, T> extractor;
		protected Extractor(Function<GroupDetails, T> extractor)
		{	this.extractor = extractor;
		}
		protected T extract(GroupDetails details)
		{	return this.extractor.apply(details);
		}
	}
	
	/**
	 * Assigns a value to the given data entry.
	 * @param <T> The assigned value's type.
	 */
	private static class Assigner<T>
	{
		private BiConsumer<GroupDetails, T> consumer;
		protected Assigner(BiConsumer<GroupDetails, T> consumer)
		{	this.consumer = consumer;
		}
		protected void assign(GroupDetails details, T value)
		{	this.consumer.accept(details, value);
		}
	}
}
