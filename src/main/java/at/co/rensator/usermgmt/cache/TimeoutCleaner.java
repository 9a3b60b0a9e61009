package at.co.rensator.usermgmt.cache;

import at.co.rensator.usermgmt.cache.config.CleaningStrategyBean;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Cleaner strategy based on aging. Every cached entry whose last access is
 * older than the timeout (in seconds) of the strategy is wiped out. Values
 * that are <code>null</code> or no CacheEntry objects are removed as well.
 */
class TimeoutCleaner extends CleaningStrategy
{
   /** Milliseconds per second. */
   private static final long MILLIS_PER_SECOND = 1000L;

   /**
    * Constructor.
    * @param strategy Strategy to employ for this cleaner.
    */
   TimeoutCleaner(final CleaningStrategyBean strategy)
   {
      super(strategy);
   }


   /**
    * Cleans all caches for object cache.
    * @param typeLimit Limit for single types. Note that this is the TYPE LIMIT,
    * i.e. the number of maximum entries per type entry.
    * @param caches Collection of maps contained iterable by Collection, to
    * clean.
    * @return <code>true</code> if cleaning routine has run complete,
    * <code>false</code> if it has been aborted during cleaning routine.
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
      Iterator<?> it = caches.iterator();
      if (it == null)
      {
         return false;
      }
      while (it.hasNext())
      {
         // Only age matters here. Neither limit influences what is removed.
         cleanMap(typeLimit, (Map<?,?>)it.next());
      }
      return true;
   }


   /**
    * Scans all entries of the Map and removes those whose last access lies
    * before the expiry cutoff, as well as entries which are <code>null</code>
    * or no CacheEntry objects.
    * @param cache Maps for which the cleaner is used.
    * @return <code>false</code> in any case.
    */
   @Override
   @SuppressWarnings("unchecked")
   boolean cleanMap(
      final int typeLimit,
      final Map<?,?> cache)
   {
      if (cache == null)
      {
         return false;
      }
      // Computed once per map, so every entry in that map is judged against the same instant.
      final long expiryCutoff = getExpiryCutoff();
      final Iterator<?> it = cache.values().iterator();
      if (it == null)
      {
         return false;
      }
      Object o = null;
      while (it.hasNext())
      {
         o = it.next();
         // Null values and values that are not CacheEntry are removed unconditionally. Plain
         // objects stored through put therefore last only until the next pass.
         if (o == null)
         {
            it.remove();
         }
         else if (o instanceof CacheEntry)
         {
            // Entries strictly older than the cutoff go. With a 60 s timeout at time 100000 ms,
            // the cutoff is 40000, so lastAccess 39999 is removed and 40000 is kept.
            if (expiryCutoff > ((CacheEntry)o).getLastAccess())
            {
               it.remove();
            }
         }
         else
         {
            it.remove();
         }
      } //while
      return false;
   }


   /**
    * @return Cutoff-time for expiry of Map-entries in milliseconds.
    */
   private long getExpiryCutoff()
   {
      // The timeout is in seconds and converted to milliseconds. A timeout of zero sets the cutoff
      // to now, removing nearly every entry.
      return System.currentTimeMillis() -
         (MILLIS_PER_SECOND * getStrategy().getTimeout());
   }
}
