package config;

/**
 * Stand-in for the remote-config service's settings: the minimum fetch interval in seconds.
 */
public final class ConfigSettings {
    private final long fetchInterval;

    private ConfigSettings(long fetchInterval) {
        this.fetchInterval = fetchInterval;
    }

    @Override
    public String toString() {
        return "fetch interval " + fetchInterval + " s";
    }

    public static final class Builder {
        /**
         * If never set, this stays 0; the real builder defaults to twelve hours.
         */
        private long fetchInterval;

        public Builder setFetchInterval(long seconds) {
            fetchInterval = seconds;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(fetchInterval);
        }
    }
}
