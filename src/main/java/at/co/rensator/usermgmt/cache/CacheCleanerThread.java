package at.co.rensator.usermgmt.cache;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.util.LogHelper;

/**
 * Thread for cleaning ObjectCache. Cleaner thread classes owned by ObjectCache.
 */
class CacheCleanerThread extends Thread
{
   /** Interval between two cleaning routines. */
   private static int CLEAN_INTERVAL_SECONDS = 30;

   /**
    * Reference to the ObjectCache to clean.
    */
   private ObjectCache objectCache;

   /** Configurational reference. */
   private CachingBean cachingConfig;

   /**
    * Cleaning strategy to employ for the process of cleaning the cache in which
    * this thread is owned.
    */
   private CleaningStrategy strategy;

   //! Flag for stopping this thread.
   private volatile boolean stopRequested = true;


   /**
    * Constructor. Starts the thread.
    * @param cache Reference to ObjectCache to serve.
    * @param config Reference to configuration.
    * @param cleaner Reference to strategy for cleaning objects.
    */
   CacheCleanerThread(final ObjectCache cache,
      final CachingBean config, final CleaningStrategy cleaner)
   {
      super();
      // Runs at minimum priority, so cleaning yields to request threads. It still blocks them
      // while it holds the cache lock.
      setPriority(MIN_PRIORITY);
      this.objectCache = cache;
      this.cachingConfig = config;
      this.strategy = cleaner;
      // Starts from the constructor, which ObjectCache calls from its own constructor, so the
      // thread can see the cache before construction finishes.
      start();
   }


   /**
    * Main method.
    */
   @Override
   public void run()
   {
      this.stopRequested = false;
      LogHelper.logger.trace("Cache cleaner thread running ...");
      while (!this.stopRequested)
      {
         try
         {
            // Cleans first, then sleeps, so the first pass runs at once and later passes come
            // every 30 seconds.
            cleanNow();
            Thread.sleep(1000L * CLEAN_INTERVAL_SECONDS);
         }
         catch (InterruptedException e)
         {
            //
            // Restore the interrupt flag and terminate.
            //
            LogHelper.logger.error(
               "object cache cleaner thread was interrupted.");
            // Restores the interrupt flag so the status stays visible, then leaves the loop.
            Thread.currentThread().interrupt();
            this.stopRequested = true;
         }
         catch (Exception ex)
         {
            // Other exceptions are logged and the loop continues. Because sleep is skipped, the
            // next pass starts without delay.
            LogHelper.logger.error(
               "error while executing object cache cleaner thread.");
            LogHelper.logger.error(LogHelper.messageOf(ex));
         }
      }
      // References are dropped only after the loop has ended.
      this.objectCache = null;
      this.cachingConfig = null;
      this.strategy = null;
      LogHelper.logger.trace("Cache cleaner thread terminated.");
   }


   /**
    * Cleans the cache once more and initiates a stop of the thread.
    */
   public void terminate()
   {
      // Runs on the caller's thread while holding the cache lock. The interrupt wakes the worker
      // from its sleep (or ends its next one), so it leaves the loop.
      cleanNow();
      this.stopRequested = true;
      interrupt();
   }


   /**
    * Start cleaning the cache.
    */
   @SuppressWarnings("unchecked")
   private void cleanNow()
   {
      // Holds the table lock for the whole pass, so put, get and clearAll block until it finishes.
      synchronized (this.objectCache.getCache())
      {
         String tlogPrefix = null;
         if (LogHelper.logger.isTraceEnabled())
         {
            // The prefix is set only under trace. It stays null otherwise, and the second log call
            // is guarded the same way.
            tlogPrefix = this.strategy.getStrategy().getStrategyType().toString();
            tlogPrefix = tlogPrefix.toUpperCase();
            log(tlogPrefix);
            LogHelper.logger.trace(
               tlogPrefix
               + " ("
               + this.strategy.getStrategy().getCleanerType()
               + ") starts purging cache ... ");
         }
         // Passes the live values view, whose iteration relies on the lock held above.
         this.strategy.clean(
            this.cachingConfig.getTotallimit(),
            this.cachingConfig.getTypelimit(),
            this.objectCache.getTypeCaches());
         if (LogHelper.logger.isTraceEnabled())
         {
            log(tlogPrefix);
         }
      }
   }


   /**
    * Logs the cache statistics, if the cache is still referenced.
    * @param tlogPrefix Prefix for the log lines.
    */
   private void log(final String tlogPrefix)
   {
      if (this.objectCache != null)
      {
         this.objectCache.logStatistics(tlogPrefix);
      }
   }
}
