/*
 * Mutable holder of six running counters, with totals and overruns at 25 ms and 50 ms for input
 * and output. AudioStatsReporter adds to it field by field, and toString lists every counter for
 * logging.
 */
package valnorel;

public class AudioThreadStatistics {
    public long inputOverrunCount25ms;
    public long inputOverrunCount50ms;
    public long inputTotalCount;
    public long outputOverrunCount25ms;
    public long outputOverrunCount50ms;
    public long outputTotalCount;

    @Override
    public String toString() {
        return "AudioHighThreadStatisticsInfo{" +
                "inputOverrunCount25ms=" + inputOverrunCount25ms +
                ", inputOverrunCount50ms=" + inputOverrunCount50ms +
                ", inputTotalCount=" + inputTotalCount +
                ", outputOverrunCount25ms=" + outputOverrunCount25ms +
                ", outputOverrunCount50ms=" + outputOverrunCount50ms +
                ", outputTotalCount=" + outputTotalCount +
                '}';
    }
}
