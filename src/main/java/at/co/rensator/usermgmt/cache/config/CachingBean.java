/*
 * Holds the cache configuration as immutable values: an on/off flag, an initial per-type capacity,
 * a total limit, a per-type limit and three cleaning strategies. Instances come from the nested
 * Builder, which starts from defaults, lets callers override each value, and copies its current
 * values into a new CachingBean in build(). The three strategy setters take a
 * CleaningStrategyBean.Builder and stamp the matching strategy type on it before building, so each
 * slot always holds a strategy of its own type.
 */
package at.co.rensator.usermgmt.cache.config;

import at.co.rensator.usermgmt.cache.ECleaningStrategyType;

public final class CachingBean {

	private final boolean enabled;

	private final int initialTypeCapacity;

	private final int totalLimit;

	private final int typeLimit;

	private final CleaningStrategyBean totalLimitStrategy;

	private final CleaningStrategyBean typeLimitStrategy;

	private final CleaningStrategyBean observerStrategy;

    /**
     * Package-private, so code outside this package goes through Builder; values are stored as
     * given, with no range checks.
     */
    CachingBean(boolean enabled, int initialTypeCapacity, int totalLimit, int typeLimit,
    		CleaningStrategyBean totalLimitStrategy, CleaningStrategyBean typeLimitStrategy,
    		CleaningStrategyBean observerStrategy) {
        this.enabled = enabled;
        this.initialTypeCapacity = initialTypeCapacity;
        this.totalLimit = totalLimit;
        this.typeLimit = typeLimit;
        this.totalLimitStrategy = totalLimitStrategy;
        this.typeLimitStrategy = typeLimitStrategy;
        this.observerStrategy = observerStrategy;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getInitialtypecapacity() {
        return this.initialTypeCapacity;
    }

    public int getTotallimit() {
        return this.totalLimit;
    }

    public int getTypelimit() {
        return this.typeLimit;
    }

    public CleaningStrategyBean getTotalLimitStrategy() {
        return this.totalLimitStrategy;
    }

    public CleaningStrategyBean getTypeLimitStrategy() {
        return this.typeLimitStrategy;
    }

    public CleaningStrategyBean getObserverStrategy() {
        return this.observerStrategy;
    }

    public static class Builder {

    	/**
    	 * Has no initializer, so it starts false and build() yields a disabled configuration
    	 * unless setEnabled(true) is called.
    	 */
    	private boolean enabled;

    	private int initialTypeCapacity = 100;

    	private int totalLimit = 200;

    	private int typeLimit = 100;

    	/**
    	 * Built eagerly for every new Builder; 0.9 and 0.2 pass CleaningStrategyBean's checks
    	 * because both lie in 0..1 and 0.9 is not below 0.2.
    	 */
    	private CleaningStrategyBean totalLimitStrategy = new CleaningStrategyBean.Builder().
    			setStrategyType(ECleaningStrategyType.TOTAL_LIMIT).
    			setName(ECleaningStrategyCleaner.THRESHOLD_CLEANER).setThreshold(0.9).setLevel(0.2).build();

    	private CleaningStrategyBean typeLimitStrategy = new CleaningStrategyBean.Builder().
    			setStrategyType(ECleaningStrategyType.TYPE_LIMIT).
    			setName(ECleaningStrategyCleaner.THRESHOLD_CLEANER).setThreshold(0.9).setLevel(0.2).build();

    	/**
    	 * Threshold and level stay at 0.0 here, which passes validation because 0.0 is not below
    	 * 0.0.
    	 */
    	private CleaningStrategyBean observerStrategy = new CleaningStrategyBean.Builder().
    			setStrategyType(ECleaningStrategyType.OBSERVER).
    			setName(ECleaningStrategyCleaner.TIMEOUT_CLEANER).setTimeout(60).build();

    	public Builder setEnabled(boolean enabled) {
    		this.enabled = enabled;
    		return this;
    	}

        public Builder setInitialtypecapacity(int initialTypeCapacity) {
            this.initialTypeCapacity = initialTypeCapacity;
            return this;
        }

        public Builder setTotallimit(int totalLimit) {
            this.totalLimit = totalLimit;
            return this;
        }

        public Builder setTypelimit(int typeLimit) {
            this.typeLimit = typeLimit;
            return this;
        }

        /**
         * Overwrites any strategy type already on the caller's builder and builds at once, so an
         * IllegalStateException for a bad threshold or level is thrown here, not from build().
         */
        public Builder setTotalLimitStrategy(CleaningStrategyBean.Builder builder) {
            this.totalLimitStrategy = builder.setStrategyType(ECleaningStrategyType.TOTAL_LIMIT).build();
            return this;
        }

        public Builder setTypeLimitStrategy(CleaningStrategyBean.Builder builder) {
            this.typeLimitStrategy = builder.setStrategyType(ECleaningStrategyType.TYPE_LIMIT).build();
            return this;
        }

        public Builder setObserverStrategy(CleaningStrategyBean.Builder builder) {
            this.observerStrategy = builder.setStrategyType(ECleaningStrategyType.OBSERVER).build();
            return this;
        }

        /**
         * Limits are not checked against each other; for example a typeLimit of 300 with a
         * totalLimit of 200 is accepted.
         */
        public CachingBean build() {
            return new CachingBean(
                    this.enabled,
                    this.initialTypeCapacity,
                    this.totalLimit,
                    this.typeLimit,
                    this.totalLimitStrategy,
                    this.typeLimitStrategy,
                    this.observerStrategy
            );
        }
    }
}
