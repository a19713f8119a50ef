/*
 * Every method is synchronized on the instance, so a broadcast thread writing and the UI reading
 * see whole updates. However, the getters return the live RtpStatistics and
 * RemoteNetworkStatistics objects, and reads made through them later happen outside the lock.
 * Setters overwrite the last values, and each has-flag stays true once raised. The output
 * statistics and the audio quality data are built fresh on each call from local and remote values.
 */
package valnorel;

/**
 * What the engine reported about one media channel of a call: the network quality level, the
 * local RTP statistics, the remote side's statistics, the security level and the ZRTP result.
 * Filled by CallStateChangedReceiver from the engine's broadcasts, read by the call screen, the
 * statistics dialog, the audio quality checks and the call log.
 */
public class ChannelStatistics {
    /**
     * Stays null until the first level is reported.
     */
    private NetQuality qualityLevel;
    private final RtpStatistics rtpStatistics = new RtpStatistics();
    private final RemoteNetworkStatistics remoteNetworkStatistics = new RemoteNetworkStatistics();
    private final PacketCounter packetCounter = new PacketCounter();
    /**
     * Each flag turns true with the first matching update and is never reset in this class.
     */
    private boolean hasNetworkStatistic;
    private boolean hasRemoteNetworkStatistic;
    /**
     * Stays at none until a level is set.
     */
    private SecurityLevel securityLevel = SecurityLevel.E_CALL_SECURITY_NONE;
    private String zrtpSas;
    private boolean zrtpCacheMismatch;
    private boolean zrtpKnownPeer;
    private boolean zrtpPeerKnowsUs;
    private String zrtpFailureCause;

    public synchronized void setQualityLevel(NetQuality level) {
        qualityLevel = level;
    }

    /**
     * Icon code of the network quality level (its position in NetQuality), 0 while none was
     * reported.
     */
    public synchronized int getIconId() {
        // For example, the third constant of NetQuality gives 2, so reordering that enum changes
        // the icon codes.
        return qualityLevel == null ? 0 : qualityLevel.ordinal();
    }

    public synchronized void setNetworkStatistics(long maxJitter, long bytesReceived, long bytesSent, long packetsLost,
            long packetsReceived, long roundTripTime, long packetsDuplicated, long packetsReordered, long jitter,
            long packetsSent, int currentInputLossPermill, int currentInputJitterMs) {
        rtpStatistics.setMaxJitter(maxJitter);
        rtpStatistics.setBytesReceived(bytesReceived);
        rtpStatistics.setBytesSent(bytesSent);
        rtpStatistics.setPacketsLost(packetsLost);
        rtpStatistics.setPacketsReceived(packetsReceived);
        rtpStatistics.setRoundTripTime(roundTripTime);
        rtpStatistics.setPacketsDuplicated(packetsDuplicated);
        rtpStatistics.setPacketsReordered(packetsReordered);
        rtpStatistics.setJitter(jitter);
        rtpStatistics.setPacketsSent(packetsSent);
        rtpStatistics.setCurrentInputLossPermill(currentInputLossPermill);
        rtpStatistics.setCurrentInputJitterMs(currentInputJitterMs);
        // Marks that at least one local report arrived, so readers can tell real zeros from
        // missing data.
        hasNetworkStatistic = true;
    }

    public synchronized boolean hasNetworkStatistic() {
        return hasNetworkStatistic;
    }

    public synchronized RtpStatistics getRtpStatistics() {
        return rtpStatistics;
    }

    public synchronized void setRemoteStatistics(int jitter, int roundTripTime, int packetsReceived, int packetsLost) {
        remoteNetworkStatistics.interarrivalJitterMs = jitter;
        remoteNetworkStatistics.currentRoundtripTimeMs = roundTripTime;
        remoteNetworkStatistics.packetsReceived = packetsReceived;
        remoteNetworkStatistics.currentPacketsLost = packetsLost;
        // The same lost count is stored as both the current and the total value.
        remoteNetworkStatistics.totalPacketsLost = packetsLost;
        // The time of this update is kept with the values.
        remoteNetworkStatistics.lastUpdateTimeMs = System.currentTimeMillis();
        hasRemoteNetworkStatistic = true;
    }

    public synchronized boolean hasRemoteNetworkStatistic() {
        return hasRemoteNetworkStatistic;
    }

    public synchronized RemoteNetworkStatistics getRemoteNetworkStatistics() {
        return remoteNetworkStatistics;
    }

    /**
     * Statistics of what this side receives.
     */
    public synchronized RtpStatistics getInputStats() {
        // Returns the same object as getRtpStatistics.
        return rtpStatistics;
    }

    /**
     * Statistics of what this side sends, as the remote side reported receiving it.
     */
    public synchronized RtpStatistics getOutputStats() {
        // A new object on each call. Sent counts come from the local statistics; received, lost,
        // jitter and round trip come from the remote report. Fields not set keep RtpStatistics'
        // initial values.
        RtpStatistics output = new RtpStatistics();
        output.setBytesSent(rtpStatistics.getBytesSent());
        output.setPacketsSent(rtpStatistics.getPacketsSent());
        output.setPacketsReceived(remoteNetworkStatistics.getRemotePacketsReceived());
        output.setPacketsLost(remoteNetworkStatistics.getRemotePacketsLost());
        output.setJitter(remoteNetworkStatistics.getRemoteJitter());
        output.setRoundTripTime(remoteNetworkStatistics.getRemoteRoundTripTime());
        return output;
    }

    /**
     * Local and remote packet loss (permil), local jitter and round trip time, for the bad-audio
     * check.
     */
    public synchronized AudioQualityData getAudioQualityData() {
        AudioQualityData data = new AudioQualityData();
        // The first two metrics come from the latest local report and the last two from the latest
        // remote report. Before any report, each holds the initial value of its statistics object.
        data.setMetricFirst(rtpStatistics.getCurrentInputLossPermill());
        data.setMetricSecond(rtpStatistics.getCurrentInputJitterMs());
        data.setMetricThird(remoteNetworkStatistics.getCurrentPacketsLostPermil());
        data.setMetricFourth(remoteNetworkStatistics.getCurrentRoundtripTimeMs());
        return data;
    }

    public synchronized PacketCounter getPacketCounter() {
        return packetCounter;
    }

    public synchronized void setSecurityLevel(SecurityLevel level) {
        securityLevel = level;
    }

    public synchronized SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    public synchronized void setZrtpSas(String sas) {
        zrtpSas = sas;
    }

    public synchronized void setZrtpCacheMismatch(boolean mismatch) {
        zrtpCacheMismatch = mismatch;
    }

    public synchronized void setZrtpKnownPeer(boolean knownPeer) {
        zrtpKnownPeer = knownPeer;
    }

    public synchronized void setZrtpPeerKnowsUs(boolean peerKnowsUs) {
        zrtpPeerKnowsUs = peerKnowsUs;
    }

    public synchronized void setZrtpFailureCause(String cause) {
        zrtpFailureCause = cause;
    }

    /**
     * True when ZRTP gave a SAS that the user still has to confirm: the peer is not known from the
     * cache, or the cache did not match.
     */
    public synchronized boolean isMergeable() {
        // For example, a SAS with a known peer and a matching cache gives false; the same SAS with
        // an unknown peer gives true; no SAS always gives false.
        return zrtpSas != null && (zrtpCacheMismatch || !zrtpKnownPeer);
    }

    /**
     * The SAS to confirm.
     */
    public synchronized String getMergeTarget() {
        return zrtpSas;
    }
}
