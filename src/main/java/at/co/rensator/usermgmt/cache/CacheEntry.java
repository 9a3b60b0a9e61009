package at.co.rensator.usermgmt.cache;

/**
 * Abstraction for values to be cached. Each entry keeps its creation time
 * stamp and its last access time stamp.
 */
public class CacheEntry
{
   //
   // Milliseconds.
   //
   private long createdAt  = System.currentTimeMillis();
   /**
    * Field initializers run in order, so lastAccess starts equal to createdAt.
    */
   private long lastAccess = this.createdAt;


   /**
    * Default constructor. Constructor sets last access and creation time to
    * <code>System.currentTimeMillis()</code>.
    */
   public CacheEntry() { }


   /**
    * Updates last access to cache entry.
    * @return <code>true</code> in any case. <p>
    * Requirement: any method updating last-recently-used-values of cache
    * entries must be SYNCHRONIZED.
    */
   public final boolean touch()
   {
      // There is no lock here. ObjectCache.get calls this under the cache lock, and TimeoutCleaner
      // reads the value under the same lock from cleanNow.
      this.lastAccess = System.currentTimeMillis();
      return true;
   }


   /**
    * @return Time when the entry was last accessed. Note that this should be
    * used in a synchronous environment. If you access a cache in a asynchronous
    * manner, you probably won't like what you get.
    */
   public final long getLastAccess() { return this.lastAccess; }
}
