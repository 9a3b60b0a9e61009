package at.co.rensator.usermgmt.cache.config;

/**
 * Cleaners a cleaning strategy can use.
 */
public enum ECleaningStrategyCleaner {
    THRESHOLD_CLEANER, TIMEOUT_CLEANER
}
