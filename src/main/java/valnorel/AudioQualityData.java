/*
 * A plain mutable holder for four int figures that can be read and written both as public fields
 * and through the ordinal accessors getMetricFirst to getMetricFourth.
 */
package valnorel;

/**
 * The four audio quality figures of a call that the bad-audio check reads: local packet loss
 * (permil), local jitter (ms), remote packet loss (permil) and round trip time (ms).
 * AudioQualityDataParcel carries them to the warning screen in this order.
 */
public class AudioQualityData {
    /**
     * Each accessor pair reads and writes exactly one field: first is mosScore, second rFactor,
     * third delayMs and fourth jitterMs, so a direct field write is seen by the matching getter.
     */
    public int mosScore;
    public int rFactor;
    public int delayMs;
    public int jitterMs;

    public int getMetricFirst() {
        return mosScore;
    }

    public void setMetricFirst(int value) {
        mosScore = value;
    }

    public int getMetricSecond() {
        return rFactor;
    }

    public void setMetricSecond(int value) {
        rFactor = value;
    }

    public int getMetricThird() {
        return delayMs;
    }

    public void setMetricThird(int value) {
        delayMs = value;
    }

    public int getMetricFourth() {
        return jitterMs;
    }

    public void setMetricFourth(int value) {
        jitterMs = value;
    }
}
