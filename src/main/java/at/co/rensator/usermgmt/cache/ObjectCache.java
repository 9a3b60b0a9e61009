package at.co.rensator.usermgmt.cache;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.cache.config.CleaningStrategyBean;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.LogHelper;
import at.co.rensator.usermgmt.util.TimingLog;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ObjectCache keeps objects of any type. Each object cache is customized via a
 * configuration (CachingBean) during construction time. If no configuration is
 * given, a default configuration is used. Note that customization is performed
 * once, at construction time. Modifications of parameters during runtime is not
 * supported. <p>
 * <b>Steps to use the ObjectCache:</b> <br>
 * <b>1)</b> Create CachingBean
 * <pre>
 * {@code
 *    myCfg = new CachingBean.Builder().build();
 * }</pre>
 * <b>2)</b> Create ObjectCache.
 * <pre>
 * {@code
 *    cache = new ObjectCache(tlog, myCfg);
 * }</pre>
 * <b>3)</b> Access ObjectCache to obtain stored objects or to store objects
 * in the cache.
 * <b>4)</b> If your module is about to be removed from memory, call cache's
 * shutdown method.
 * <pre>
 * {@code
 *    cache.shutdown();
 * }</pre>
 */
public class ObjectCache {
   /**
    * One access-ordered map per concrete key class. This table is also the monitor for every
    * compound operation, including cleaner-thread passes.
    */
   private Hashtable<Class<? extends CacheKey>,Map<CacheKey,Object>> cache;
   private CachingBean                  config;
   private CleaningStrategy             observerCleaner;
   private CleaningStrategy             typeLimitCleaner;
   private CleaningStrategy             totalLimitCleaner;
   //! Cleaner thread running the observer strategy over the whole cache.
   private CacheCleanerThread observerThread;
   //! Cleaner thread enforcing global caching limit.
   private CacheCleanerThread totalLimitThread;


   /**
    * Constructor using the default cache configuration.
    */
   public ObjectCache()
   {
      // A null tlog is only dereferenced when cfg is null, which cannot happen on this path.
      this(null, new CachingBean.Builder().build());
   }


   /**
    * Constructor.
    * @param tlog TimingLog for tracking processing.
    * @param cfg Cache configuration.
    */
   public ObjectCache(final TimingLog tlog, final CachingBean cfg)
   {
      try
      {
         this.config             = cfg;
         // A null cfg requires a non-null tlog, because tlog is written to below. A
         // NullPointerException from that ends up in the catch and is rethrown as
         // UserMgmtException.
         if (this.config == null)
         {
            this.config = new CachingBean.Builder().build();
            if (this.config.isEnabled())
            {
               tlog.addLine("default cache configuration");
            }
            else
            {
               tlog.addLine("no cache");
            }
         }
         // The same initial capacity sizes both this table and each type map created later.
         this.cache = new Hashtable<Class<? extends CacheKey>,Map<CacheKey,Object>>(
            this.config.getInitialtypecapacity());

         if (this.config.isEnabled())
         {
            // Cleaner threads start, and run their first pass, before the constructor returns.
            // When caching is disabled no cleaner exists, and put stores nothing.
            startCleaners();
         }
      }
      catch (final Exception e)
      {
         final String message =
            "initialization of object cache failed. ";
         if (tlog == null)
         {
            LogHelper.logger.error(message + LogHelper.messageOf(e));
         }
         else
         {
            tlog.addLine(message + LogHelper.messageOf(e));
         }
         // Any failure, including one while starting the cleaners, surfaces as a UserMgmtException
         // with the CACHING code.
         throw new UserMgmtException(
            message, e, EUserMgmtErrorCode.CACHING);
      }
   }


   /**
    * Hashtable of caches, one cache per key class. It also serves as the lock
    * for all cache operations. Entry objects extending CacheEntry get their
    * last access time updated when they are read.
    * @return the caches, mapped by key-class.
    */
   public Object getCache() { return this.cache; }


   /**
    * @return An iterable Collection of Maps presenting the cache.
    */
   @SuppressWarnings("unchecked")
   Collection<Map<CacheKey,Object>> getTypeCaches()
   {
      // This is a live view of the table. Callers that iterate it must hold the lock from
      // getCache(), as cleanNow does.
      return (this.cache != null) ? this.cache.values() : null;
   }


   /**
    * Shuts down cleaning threads.
    */
   public void shutdown()
   {
      // terminate runs one final pass on this thread, then wakes the worker, which exits.
      if (this.observerThread != null)
      {
         this.observerThread.terminate();
         this.observerThread = null;
      }
      if (this.totalLimitThread != null)
      {
         this.totalLimitThread.terminate();
         this.totalLimitThread = null;
      }
      this.observerCleaner = null;
      this.typeLimitCleaner = null;
      this.totalLimitCleaner = null;
      // After this, config is null, so isEnabled, logStatistics and put throw
      // NullPointerException. The cache is not reusable.
      this.config = null;
      // Runs after the final cleaning passes, so those passes still see the full cache.
      clearAll();
   }


   /**
    * Clears the complete cache.
    */
   public void clearAll()
   {
      synchronized (getCache())
      {
         this.cache.clear();
      }
   }


   /**
    * Stores an object in the cache.
    * @param key Key if the object which should be stored in cache. Must not be
    * <code>null</code>.
    * @param object Object which ought to be stored in cache. Must not be
    * <code>null</code>.
    * @return <code>true</code> if the object has been stored in the
    * cache. Return <code>false</code> if the object has not been stored,
    * because either <code>key</code> or <code>object</code> is
    * <code>null</code>, if an object was already cached at the position
    * <code>key</code> pointed to, or if caching is disabled.
    */
   public boolean put(final CacheKey key, final Object object)
   {
      if ((key != null) && (object != null) && isEnabled())
      {
         synchronized (getCache())
         {
            // The lookup uses the key's runtime class, so each CacheKey subclass gets its own map.
            // Keys need consistent equals and hashCode.
            Map<CacheKey,Object> typeMap = getTypeMap(key);
            if (typeMap == null)
            {
               typeMap = createTypeMap(key);
            }
            // An existing key is never overwritten: the old value stays and put returns false.
            // containsKey does not change the access order.
            if ((typeMap == null) || typeMap.containsKey(key))
            {
               return false;
            }
            // The trim runs before the insert and only when size exceeds typelimit. With typelimit
            // 100, a map of 100 grows to 101; the next put cleans it first.
            enforceTypeLimit(typeMap);
            typeMap.put(key, object);
            return true;
         } /* synchronized */
      }
      return false;
   }


   /**
    * Retrieves an object from the cache.
    * @param key Key of the object.
    * @return Object pointed to by key, or <code>null</code>, if either no object
    * was mapped to <code>key</code> or if <code>key</code> has been initialized as
    * <code>null</code>.
    */
   public Object get(final CacheKey key)
   {
      if (key == null)
      {
         return null;
      }
      synchronized (getCache())
      {
         final Map<CacheKey,Object> typemap = getTypeMap(key);
         if (typemap == null)
         {
            return null;
         }
         // On an access-ordered map, get moves the entry to the most recently used end. touch
         // refreshes the timestamp that TimeoutCleaner compares.
         Object o = typemap.get(key);
         if (o instanceof CacheEntry)
         {
            ((CacheEntry)o).touch();
         }
         return o;
      }
   }


   /**
    * Writes cache-statistics to the trace log.
    * @param prefix Prefix for the log lines.
    */
   public void logStatistics(final String prefix)
   {
      if (LogHelper.logger.isTraceEnabled())
      {
         LogHelper.logger.trace(
            prefix + ": cache info overview (time: " +
            new Date().toString() + ")");
      }
      int cnt = 0;
      // cleanNow calls this with the cache lock held. The percentage uses double division, so a
      // total limit of zero gives Infinity or NaN rather than an exception.
      for (Enumeration<?> en = this.cache.keys(); en.hasMoreElements();)
      {
         Object o = en.nextElement();
         if (o != null)
         {
            cnt += this.cache.get(o).size();
         }
      }
      if (LogHelper.logger.isTraceEnabled())
      {
         LogHelper.logger.trace("total limit: " +
            this.config.getTotallimit() + "; " +
            "type limit: " + this.config.getTypelimit() + "; " +
            "count: " + cnt + "; " +
            "%: " + Double.toString(
               100.0 * cnt/this.config.getTotallimit()));
      }
   }


   /**
    * Prints the complete contents of the cache on request.
    * @return a String with the cache's contents.
    */
   public String dumpContents()
   {
      synchronized (getCache())
      {
         final StringBuffer b = new StringBuffer(2048);
         b.append("***********\n");
         b.append("* Contents of ObjectCache (time: ")
            .append(new Date()).append("):\n");
         for (Enumeration<?> en = this.cache.keys(); en.hasMoreElements();)
         {
            Object o = en.nextElement();
            if (o != null)
            {
               Map<?,?> typeMap = this.cache.get(o);
               b.append("* key: ").append(o.toString());
               b.append(" --> count: ").append(typeMap.size())
                        .append("\n");
               // Takes a snapshot of the values. put rejects null objects, so values[i] is
               // non-null unless a map was filled by other means.
               final Object[] values = typeMap.values().toArray();
               for (int i = 0; i < values.length; i++)
               {
                  b.append("*      value ")
                   .append(i)
                   .append(": ")
                   .append(values[i].toString()).append("\n");
               }
            }
         }
         b.append("***********\n\n");
         return b.toString();
      }
   }


   /**
    * Creates the cleaning strategy configured for a strategy type.
    * @param type Type for which the cleaning strategy is to create.
    * @return Cleaning strategy object which in turn gets called, when a cleaner
    * is employed, or <code>null</code> if <code>type</code> is
    * <code>null</code>.
    */
   CleaningStrategy createStrategy(final ECleaningStrategyType type)
   {
      if (type == null)
      {
         return null;
      }
      CleaningStrategyBean bean = null;
      // The bean from config must be non-null, because getCleanerType is called on it below.
      switch (type)
      {
         case TYPE_LIMIT:
         bean = this.config.getTypeLimitStrategy();
         break;
         case TOTAL_LIMIT:
         bean = this.config.getTotalLimitStrategy();
         break;
         case OBSERVER:
         bean = this.config.getObserverStrategy();
         break;
         default:
         // Reached only by an enum constant that has no case above.
         throw new IllegalArgumentException(type.toString());
      }
      switch (bean.getCleanerType())
      {
         case THRESHOLD_CLEANER:
         return new ThresholdCleaner(bean);
         case TIMEOUT_CLEANER:
         return new TimeoutCleaner(bean);
         default:
         // Any other cleaner type falls back to DefaultCleaner with its fixed parameters, ignoring
         // the bean's values.
         return new DefaultCleaner();
      }
   }


   /**
    * Starts cleaner threads owned by this cache.
    */
   private void startCleaners()
   {
      // All strategies are created before any thread starts. The type-limit cleaner gets no thread
      // and runs only inline from put.
      this.totalLimitCleaner =
         createStrategy(ECleaningStrategyType.TOTAL_LIMIT);
      this.typeLimitCleaner =
         createStrategy(ECleaningStrategyType.TYPE_LIMIT);
      this.observerCleaner =
         createStrategy(ECleaningStrategyType.OBSERVER);
      // For a non-null type, createStrategy either returns a cleaner or throws, so both threads
      // start whenever caching is enabled.
      if (this.totalLimitCleaner != null)
      {
         this.totalLimitThread =
            new CacheCleanerThread(
               this, this.config, this.totalLimitCleaner);
      }
      if (this.observerCleaner != null)
      {
         this.observerThread =
            new CacheCleanerThread(
               this, this.config, this.observerCleaner);
      }

      //
      // Write cleaner-information to log.
      //
      if (LogHelper.logger.isTraceEnabled())
      {
         LogHelper.logger.trace("TYPELIMIT  cleaner: " +
            ((this.typeLimitCleaner != null) ? "... loaded" :
            "... NOT loaded"));
         LogHelper.logger.trace("TOTALLIMIT cleaner: " +
            ((this.totalLimitCleaner != null) ? "... loaded" :
            "... NOT loaded"));
         LogHelper.logger.trace("OBSERVER   cleaner: " +
            ((this.observerCleaner != null) ? "... loaded" :
            "... NOT loaded"));
      }
      loadDefaultCleaner();
   }


   /**
    * Loads a DefaultCleaner into the strategy, if no cleaner has been declared
    * in the CachingBean.
    */
   private void loadDefaultCleaner()
   {
      if ((this.typeLimitCleaner == null) && (this.totalLimitCleaner == null)
      && (this.observerCleaner == null))
      {
         LogHelper.logger.trace(
            "loading DEFAULT cleaner as TYPELIMIT cleaner ...");
         this.typeLimitCleaner = new DefaultCleaner();
      }
   }


   /**
    * Returns the cache for a specific class.
    * @param key Encapsulating an object for which a cache is requested.
    * @return Cache mapped to <code>key</code>, or <code>null</code> if no
    * cache has been mapped for <code>key</code>.
    */
   private Map<CacheKey,Object> getTypeMap(final CacheKey key)
   {
      if (key == null)
      {
         return null;
      }
      return cache.get(key.getClass());
   }


   /**
    * Creates a cache for key.
    * @param key Key to create cache for.
    * @return The Map created for the cache of <code>key</code>, or
    * <code>null</code> if <code>key</code> is <code>null</code>.
    */
   private Map<CacheKey,Object> createTypeMap(final CacheKey key)
   {
      if (key == null)
      {
         return null;
      }
      // synchronizedMap locks only on its own wrapper. Iteration by the cleaners relies on the
      // outer table lock. The third argument true selects access order.
      final Map<CacheKey,Object> typeMap =
         Collections.synchronizedMap(
            new LinkedHashMap<CacheKey,Object>(
               this.config.getInitialtypecapacity(),
               0.75f,
               true));
      cache.put(key.getClass(), typeMap);
      return typeMap;
   }


   /**
    * Called from put whenever an object shall be stored in cache. Checks
    * whether the type limit has been exceeded. If so, then the polymorph
    * cleaner for the Map is started.
    * @param cache Type cache the object is stored in.
    */
   private void enforceTypeLimit(final Map<CacheKey,Object> cache)
   {
      //
      // Clean map ifo. strategy, if threshold has been reached.
      //
      if ((cache == null) || (this.typeLimitCleaner == null))
      {
         return;
      }
      // The cleaner receives typelimit, and its return value is ignored.
      if (cache.size() > this.config.getTypelimit())
      {
         if (LogHelper.logger.isTraceEnabled())
         {
            LogHelper.logger.trace("TYPE LIMIT REACHED: " +
               this.typeLimitCleaner.getStrategy().getCleanerType() +
               " cleans "
               + this.config.getTypelimit() +
               " objects ... start purging with type limit cleaner ...");
         }

         //
         // Clean map with concrete loaded cleaner.
         //
         this.typeLimitCleaner.cleanMap(
            this.config.getTypelimit(), cache);
         LogHelper.logger.trace(
            "TYPE LIMIT REACHED: finished purging objects ...");
      }
   }


   /**
    * @return <code>true</code> if caching has been configured,
    * <code>false</code> otherwise.
    */
   public boolean isEnabled() { return this.config.isEnabled(); }
}
