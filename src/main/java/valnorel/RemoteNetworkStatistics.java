/*
 * Holds the latest remote report values in public fields. Each setRemote* setter also stamps
 * lastUpdateTimeMs, so getTimeSinceUpdate measures from the newest of those updates. setCallLogId
 * and direct field writes leave the stamp alone. The packet counts have no setter and are read
 * from their fields. Jitter and round trip each have two getters that return the same field.
 */
package valnorel;

/**
 * The remote side's view of a call's audio channel, as the engine reports it: jitter, round trip
 * time and packet loss, with the time of the last report. RemoteNetworkStatistics2 stores it in
 * the call statistics table; RemoteNetworkStatisticsDataParcel carries it from the engine to the
 * call screen.
 */
public class RemoteNetworkStatistics implements RemoteNetworkStatisticsData {
    public int nativeDialerId;
    public int localCallLogId;
    public int interarrivalJitterMs;
    public int currentPacketsLostPermil;
    public int currentRoundtripTimeMs;
    public int totalPacketsLost;
    public int currentPacketsLost;
    public int packetsReceived;
    public int jitterBufferSize;
    public long lastUpdateTimeMs;

    public int getCurrentRoundtripTimeMs() {
        return currentRoundtripTimeMs;
    }

    public int getInterarrivalJitterMs() {
        return interarrivalJitterMs;
    }

    public int getTotalPacketsLost() {
        return totalPacketsLost;
    }

    public int getCurrentPacketsLostPermil() {
        return currentPacketsLostPermil;
    }

    /**
     * Milliseconds since the last remote report; 0 while no report has arrived.
     */
    public long getTimeSinceUpdate() {
        // A stamp of 0 means no setter has run yet. Otherwise a stamp of 10000 read at 10750 gives
        // 750.
        if (lastUpdateTimeMs == 0) {
            return 0;
        }
        return System.currentTimeMillis() - lastUpdateTimeMs;
    }

    public void setCallLogId(int callLogId) {
        localCallLogId = callLogId;
    }

    public void setRemoteLossPermill(int lossPermill) {
        currentPacketsLostPermil = lossPermill;
        // Every remote value setter refreshes this stamp.
        lastUpdateTimeMs = System.currentTimeMillis();
    }

    public void setRemoteRoundTripTime(long roundTripTimeMs) {
        // The long value is narrowed to int for storage.
        currentRoundtripTimeMs = (int) roundTripTimeMs;
        lastUpdateTimeMs = System.currentTimeMillis();
    }

    public void setRemoteJitterMs(int jitterMs) {
        interarrivalJitterMs = jitterMs;
        lastUpdateTimeMs = System.currentTimeMillis();
    }

    public void setRemoteJitterBufferSize(int size) {
        jitterBufferSize = size;
        lastUpdateTimeMs = System.currentTimeMillis();
    }

    @Override
    public int getRemoteJitter() {
        return interarrivalJitterMs;
    }

    @Override
    public int getRemoteRoundTripTime() {
        return currentRoundtripTimeMs;
    }

    @Override
    public int getRemotePacketsReceived() {
        return packetsReceived;
    }

    @Override
    public int getRemotePacketsLost() {
        // This returns the current loss count, not totalPacketsLost.
        return currentPacketsLost;
    }
}
