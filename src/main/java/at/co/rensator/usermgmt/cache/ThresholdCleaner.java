package at.co.rensator.usermgmt.cache;

import at.co.rensator.usermgmt.cache.config.CleaningStrategyBean;
import at.co.rensator.usermgmt.util.LogHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Strategy for common cleaning cache entries.
 */
class ThresholdCleaner extends CleaningStrategy
{
   /** Logging facility. */
   private static final Logger logger = LogHelper.logger;


   /**
    * Constructor.
    * @param strategy The cleaning strategy which the running cleaner owner is
    * based on.
    */
   ThresholdCleaner(final CleaningStrategyBean strategy)
   {
      super(strategy);
   }


   /**
    * Start cleaning all caches for this object cache.
    * @param totalLimit Tells the cleaner the total limit for the ObjectCache.
    * If the number of objects contained in all type caches (summed up) reaches
    * this specific limit, then the cleaning takes place at type level.
    * @param typeLimit Always the limit for which the ThresholdCleaner should
    * purge each cache of the cache collection.
    * @param caches Collection of Maps of objects to clean.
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
      // Cleans only once total entries reach totalLimit. With totalLimit 1000, 999 entries return
      // true untouched, while 1000 trims every map. The threshold is only traced.
      if (totalLimit > countEntries(caches))
      {
         return true;
      }
      if (logger.isTraceEnabled())
      {
         logger.trace("start cleaning maps - " +
            "threshold: " + getStrategy().getThreshold() + "; "
            + "level: " + getStrategy().getLevel());
      }

      //
      // Clean each type cache.
      //
      final Iterator<?> it = caches.iterator();
      if (it == null)
      {
         return false;
      }
      while (it.hasNext())
      {
         // Every map is trimmed to typeLimit * level, including maps already below typeLimit.
         cleanMap(typeLimit, (Map<?,?>)it.next());
      }
      return true;
   }


   /**
    * Removes the first (least recently used) entries of the Map until
    * <code>typeLimit * level</code> entries remain. All values are expected
    * to be CacheEntry objects.
    * @param cache Map for which the cleaner is used.
    * @return <code>true</code> if nothing had to be removed,
    * <code>false</code> otherwise.
    */
   @Override
   @SuppressWarnings("unchecked")
   boolean cleanMap(final int typeLimit, final Map<?,?> cache)
   {
      if (cache == null)
      {
         return false;
      }
      // With typeLimit 100 and level 0.2, 20 entries are kept: a map of 150 loses 130, and a map
      // of 15 gives -5, so nothing is removed.
      final int removalCount = cache.size() -
         (int)(typeLimit *  getStrategy().getLevel());
      if (removalCount <= 0)
      {
         return true;
      }
      CacheEntry ce = null;
      final Iterator<?> it = cache.values().iterator();
      if (it == null)
      {
         return false;
      }
      int count = 0;
      while ((count < removalCount) && it.hasNext())
      {
         // Values must be CacheEntry. Any other type throws ClassCastException here, which ends
         // the pass.
         ce = (CacheEntry)it.next();
         if (logger.isTraceEnabled() && (ce != null))
         {
            logger.trace("REMOVE value from map: " + ce.toString());
         }
         // Removing through the values view deletes the mapping, and the least recently used
         // entries go first.
         it.remove();
         count++;
      }
      if (logger.isTraceEnabled())
      {
         logger.trace("number of objects removed from cache: " + count);
      }
      return false;
   }


   /**
    * Counts all entries in given Collection.
    * @param collection Collection of Map objects.
    * @return Int-value counting all cache entries in maps contained iterable by
    * Collection. If an individual Map is <code>null</code>, it's ignored.
    */
   private static int countEntries(final Collection<?> collection)
   {
      if (collection == null)
      {
         return 0;
      }
      final Iterator<?> it =
         collection.iterator();
      if (it == null)
      {
         return 0;
      }
      Object o = null;
      int count = 0;
      while (it.hasNext())
      {
         o = it.next();
         if (o != null)
         {
            // Null elements are skipped, and any non-Map element throws ClassCastException.
            count += ((Map<?,?>)o).size();
         }
      }
      return count;
   }
}
