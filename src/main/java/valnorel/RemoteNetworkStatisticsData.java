/*
 * Implemented by RemoteNetworkStatistics, which returns its stored jitter, round trip time,
 * received count and lost count.
 */
package valnorel;

/**
 * Network statistics of a call as the remote side reports them (RTCP receiver reports).
 */
public interface RemoteNetworkStatisticsData {
    int getRemoteJitter();

    int getRemoteRoundTripTime();

    int getRemotePacketsReceived();

    int getRemotePacketsLost();
}
