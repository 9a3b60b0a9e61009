package at.co.rensator.usermgmt.merge;

import at.co.rensator.usermgmt.impl.service.entry.UserServiceEntry;
import at.co.rensator.usermgmt.util.ValueChecks;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Merges two user service entries which have been found to be duplicates.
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
	 * Merges user entry a with user entry b, and vice versa.
	 * @param a
	 * @param b
	 */
	public static void merge(UserServiceEntry a, UserServiceEntry b)
	{
		// After each mergeField call, both entries hold the same value for that field: the value
		// from a if it is set, otherwise the value from b.
		mergeField(a, b, new Extractor<>(UserServiceEntry::getClientId), 
			new Assigner<>(UserServiceEntry::setClientId));
		mergeField(a, b, new Extractor<>(UserServiceEntry::getMapView), 
			new Assigner<>(UserServiceEntry::setMapView));
		mergeField(a, b, new Extractor<>(UserServiceEntry::getInitExtent), 
			new Assigner<>(UserServiceEntry::setInitExtent));
		// Print profile fields and group properties follow their own rules, defined in
		// AddressMerger and GroupPropertyMerger.
		mergeAddress(a, b);
		mergeGroupProperties(a, b);
	}
	
	/**
	 * Merges user entry data fields.
	 * @param a
	 * @param b
	 * @param extractor The field extractor.
	 * @param assigner The field assignment procedure.
	 * @param <T> The type of field.
	 */
	private static <T> void mergeField(UserServiceEntry a, UserServiceEntry b, Extractor<T> extractor, 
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
	 * Merges the address fields of two user service entries.
	 * @param a
	 * @param b
	 */
	private static void mergeAddress(UserServiceEntry a, UserServiceEntry b)
	{
		AddressMerger.mergeAddresses(a, b);
	}
	
	/**
	 * Merges the group property values of two user service entries.
	 * @param a
	 * @param b
	 */
	private static void mergeGroupProperties(UserServiceEntry a, UserServiceEntry b)
	{
		GroupPropertyMerger.mergeGroupProperties(a, b);
	}

	/**
	 * Gets a value from the given user details.
	 * @param <T> The retrieved value's type.
	 */
	private static class Extractor<T>
	{
		private Function<UserServiceEntry, T> extractor;
		protected Extractor(Function<UserServiceEntry, T> extractor)
		{	this.extractor = extractor;
		}
		protected T extract(UserServiceEntry details)
		{	return this.extractor.apply(details);
		}
	}
	
	/**
	 * Assigns a value to the given data entry.
	 * @param <T> The assigned value's type.
	 */
	private static class Assigner<T>
	{
		private BiConsumer<UserServiceEntry, T> consumer;
		protected Assigner(BiConsumer<UserServiceEntry, T> consumer)
		{	this.consumer = consumer;
		}
		protected void assign(UserServiceEntry details, T value)
		{	this.consumer.accept(details, value);
		}
	}
}
