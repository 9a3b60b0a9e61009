package at.co.rensator.usermgmt.cache;

/**
 * Types of cleaning strategies an ObjectCache runs.
 */
public enum ECleaningStrategyType
{
   TOTAL_LIMIT, TYPE_LIMIT, OBSERVER
}
