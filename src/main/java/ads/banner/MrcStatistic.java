package ads.banner;

/**
 * An MRC statistic for a banner.
 */

public class MrcStatistic extends StatEvent {
    public final float durationMs;
    public final boolean skippable;
    /**
     * A float set apart from the integer viewabilityRatio that goes to super. It stays 0 until
     * setStartPosition is called.
     */
    public float startPosition = 0.0f;

    public MrcStatistic(String metric, String eventName, float durationMs, int viewabilityRatio, boolean skippable, int overlapTimeMsec) {
        super(metric, eventName, viewabilityRatio, overlapTimeMsec);
        this.durationMs = durationMs;
        this.skippable = skippable;
    }

    /**
     * Always uses the "mrcStat" metric, so callers supply only the event details.
     */
    public static MrcStatistic create(final String eventName, final float durationMs, final int viewabilityRatio, boolean skippable, int overlapTimeMsec) {
        return new MrcStatistic("mrcStat", eventName, durationMs, viewabilityRatio, skippable, overlapTimeMsec);
    }

    public void setStartPosition(final float startPosition) {
        this.startPosition = startPosition;
    }

    public float getStartPosition() {
        return startPosition;
    }
}
