package at.co.rensator.usermgmt.cache;

/**
 * Abstraction for keys to be stored in a cache.
 */
public class CacheKey
{
   //
   // Nothing to do here but a base class.
   //
}
