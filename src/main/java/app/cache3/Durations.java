package app.cache3;

/**
 * Some time constants
 *
 */
public final class Durations {

    /**
     * 0s
     */
    public static final int ZERO = 0;

    /**
     * 30s
     */
    public static final int THIRTY_SECONDS = 30000;

    /**
     * 1 minute
     */
    public static final int ONE_MINUTE = 60000;

    /**
     * 5 min
     */
    public static final int FIVE_MINUTES = 300000;

    /**
     * 10 min
     */
    public static final int TEN_MINUTES = 600000;

    /**
     * 15 min
     */
    public static final int FIFTEEN_MINUTES = 900000;

    /**
     * 30 min
     */
    public static final int THIRTY_MINUTES = 1800000;

    /**
     * 1 hour
     */
    public static final int ONE_HOUR = 3600000;

    /**
     * 1 day
     */
    public static final int ONE_DAY = 86400000;

    /**
     * 1 week(7 days)
     */
    public static final int ONE_WEEK = 604800000;
}
