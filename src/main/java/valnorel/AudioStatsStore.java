/*
 * Contract for recording audio-thread statistics and reading back their stored text summary.
 */
package valnorel;

public interface AudioStatsStore {
    void report(AudioThreadStatistics audioThreadStatistics);

    String getStatsInfo();
}
