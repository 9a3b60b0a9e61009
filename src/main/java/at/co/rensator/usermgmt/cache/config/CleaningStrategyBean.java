/*
 * Describes one cleaning strategy as immutable values: which limit it serves, which cleaner runs,
 * and its threshold, level and timeout. The nested Builder collects the values, and build() checks
 * that threshold and level are fractions between 0 and 1 with threshold not below level, throwing
 * IllegalStateException otherwise; timeout is not checked. setStrategyType is package-private, so
 * only code in this package sets the strategy type.
 */
package at.co.rensator.usermgmt.cache.config;

import at.co.rensator.usermgmt.cache.ECleaningStrategyType;

public class CleaningStrategyBean {

	private final ECleaningStrategyType strategyType;

	private final ECleaningStrategyCleaner cleanerType;

	/**
	 * A fraction in 0..1 that is never smaller than level, as enforced by Builder.build().
	 */
	private final double threshold;

	private final double level;

	private final int timeout;

    CleaningStrategyBean(ECleaningStrategyType strategyType, ECleaningStrategyCleaner cleanerType, double threshold,
    		double level, int timeout) {
        this.strategyType = strategyType;
        this.cleanerType = cleanerType;
        this.threshold = threshold;
        this.level = level;
        this.timeout = timeout;
    }

    public ECleaningStrategyType getStrategyType() {
        return this.strategyType;
    }

    public ECleaningStrategyCleaner getCleanerType() {
        return this.cleanerType;
    }

    public double getThreshold() {
        return this.threshold;
    }

    public double getLevel() {
        return this.level;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public static class Builder {

    	private ECleaningStrategyType strategyType;

    	private ECleaningStrategyCleaner cleanerType;

    	/**
    	 * Unset doubles stay 0.0, so a builder given only a cleaner and a timeout still passes
    	 * validation.
    	 */
    	private double threshold;

    	private double level;

    	private int timeout;

        /**
         * Package-private; CachingBean.Builder calls it to fix the type for each strategy slot.
         */
        Builder setStrategyType(ECleaningStrategyType strategyType) {
            this.strategyType = strategyType;
            return this;
        }

        /**
         * Sets the cleaner type, not a text name.
         */
        public Builder setName(ECleaningStrategyCleaner cleanerType) {
            this.cleanerType = cleanerType;
            return this;
        }

        public Builder setThreshold(double threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setLevel(double level) {
            this.level = level;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public CleaningStrategyBean build() {
            // Checked first, so threshold 0.5 with level 0.7 fails here even though both are valid
            // fractions, while threshold 1.2 with level 0.2 passes this check and fails the next
            // one.
            if (this.threshold < this.level) {
            	throw new IllegalStateException("threshold is smaller as level");
            }
            if (this.threshold < 0 || this.threshold > 1) {
            	throw new IllegalStateException("threshold is not a percentage");
            }
            if (this.level < 0 || this.level > 1) {
            	throw new IllegalStateException("level is not a percentage");
            }
            return new CleaningStrategyBean(
                    this.strategyType,
                    this.cleanerType,
                    this.threshold,
                    this.level,
                    this.timeout
            );
        }
    }

}
