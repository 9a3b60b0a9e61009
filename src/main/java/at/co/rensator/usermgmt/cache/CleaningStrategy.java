package at.co.rensator.usermgmt.cache;

import at.co.rensator.usermgmt.cache.config.CleaningStrategyBean;

import java.util.Collection;
import java.util.Map;

/**
 * Base class of the cleaning routines for caching objects.
 */
abstract class CleaningStrategy
{
   /**
    * Holds the parameters every subclass reads on each call: level for DefaultCleaner and
    * ThresholdCleaner, timeout for TimeoutCleaner.
    */
   private final CleaningStrategyBean bean;


   /**
    * Constructor.
    * @param bean Structure containing cleaning strategy parameters.
    */
   CleaningStrategy(final CleaningStrategyBean bean)
   {
      this.bean = bean;
   }


   /**
    * @return The cleaning strategy this instance is based on.
    */
   protected final CleaningStrategyBean getStrategy()
   {
      return this.bean;
   }


   /**
    * Cleans one Map on the base of the strategy.
    * @param typeLimit Limit of entries per type.
    * @param cache Map to clean.
    * @return <code>false</code> if <code>cache</code> is <code>null</code>,
    * otherwise the result reported by the concrete cleaner.
    */
   abstract boolean cleanMap(int typeLimit, final Map<?,?> cache);


   /**
    * Cleans a collection of maps on the base of a strategy.
    * @param totalLimit Total limit for cache.
    * @param typeLimit Limit in Map for each type of object stored in a specific
    * cache.
    * @param caches Collection of Map objects which are to be cleaned.
    * @return <code>true</code> if strategy was executed,
    * <code>false</code> if cleaning was aborted.
    */
   abstract boolean clean(
      final int totalLimit, final int typeLimit, final Collection<?> caches);


   /**
    * Trace method.
    */
   public final String toString()
   {
      // Uses the bean's class name, not the cleaner's, so every strategy traces under the same
      // type name. The timeout is not printed.
      return this.bean.getClass().getName()
         + "( threshold: "   + this.bean.getThreshold()
         + ", level: "       + this.bean.getLevel()
         + " )";
   }
}
