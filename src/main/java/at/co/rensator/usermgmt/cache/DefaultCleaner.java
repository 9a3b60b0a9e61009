package at.co.rensator.usermgmt.cache;

import at.co.rensator.usermgmt.cache.config.CleaningStrategyBean;
import at.co.rensator.usermgmt.util.LogHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Default strategy for cleaning cache entries. A DefaultCleaner can be employed
 * for cleaning either a Collection of Maps (for cleaning the HashTable) and for
 * cleaning one Map. When cleaning one Map, this class removes the first
 * entries of the Map (caches are LinkedHashMaps in access order), up to
 * <code>typeLimit * (1 - level)</code> entries.
 */
class DefaultCleaner extends CleaningStrategy
{
   /** Logging facility. */
   private static Logger logger = LogHelper.logger;


   /**
    * Constructor.
    */
   DefaultCleaner()
   {
      // Fixed parameters that ignore the configuration. Only the level is read here: with level
      // 0.2, cleanMap removes 80% of typeLimit, e.g. 80 entries for typeLimit 100.
      super(new CleaningStrategyBean.Builder()
            .setThreshold(0.8)
            .setLevel(0.2)
            .build());
   }


   /**
    * Removes first entries in cache up to level.
    * @param cache To clean.
    * @return <code>false</code> in any case.
    */
   @Override
   @SuppressWarnings("unchecked")
   boolean cleanMap(final int typeLimit, final Map<?,?> cache)
   {
      if (cache == null)
      {
         return false;
      }

      //
      // Remove the least recently used entries.
      //
      final int removalCount = (int)
         (typeLimit * (1.0 -  getStrategy().getLevel()));
      // values() is a view, so it.remove() deletes the whole mapping. In an access-ordered
      // LinkedHashMap, iteration starts at the least recently used entry.
      final Iterator<?> it = cache.values().iterator();
      if (it == null)
      {
         return false;
      }
      int count = 0;
      // Removes a fixed count that does not depend on the map's size. A map with fewer entries
      // than removalCount is emptied.
      while (it.hasNext() && (count < removalCount))
      {
         it.next();
         it.remove();
         count++;
      }
      logger.info("number of objects removed from cache: " + count);
      // The result is false even when entries were removed, and callers here ignore it.
      return false;
   }


   /**
    * Precondition: last access time of entries have been updated and
    * LinkedHashMap in which the entries have been cached is of type
    * <code>accessOrder = true</code>. This algorithm iterates over all HashMaps
    * contained in the HashTable and cleans each Map at each type limit.
    */
   @Override
   @SuppressWarnings("unchecked")
   boolean clean(
      final int totalLimit,
      final int typeLimit,
      final Collection<?> caches)
   {
      if (caches == null)
      {
         return false;
      }
      final Iterator<?> it = caches.iterator();
      if (it == null)
      {
         return false;
      }
      while (it.hasNext())
      {
         // Every map is trimmed whatever totalLimit is. A non-Map element throws
         // ClassCastException.
         cleanMap(typeLimit, (Map<?, ?>)it.next());
      }
      return true;
   }
}
