package com.elveza.android.lib.job;

/**
 * Settings that the loop jobs' lives read (see LoopJob#getConfig()).
 */
public final class JobConfig {

    public static final JobConfig INSTANCE = new JobConfig();

    private final Options options = new Options();

    private JobConfig() {
    }

    public Options getOptions() {
        return options;
    }

    public static final class Options {
        /**
         * Whether quote loops sleep outside their market's trading hours (MarketSessionLife). Off
         * unless set: no setting of the app turns it on in this build.
         */
        private volatile boolean tradeTimeLimited;

        public boolean isTradeTimeLimited() {
            return tradeTimeLimited;
        }
    }
}
