/*
 * Holds fixed durations: 3 × 24 × 3600 = 259200 seconds and 5 × 60 × 1000 = 300000 ms.
 */
package k.a.a.intervals;

public class Durations {
    public static final Long THREE_DAYS_SECONDS = 259200L;
    public static final Long FIVE_MINUTES_MS = 300000L;
}
