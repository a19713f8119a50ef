/*
 * Holds one snapshot of RTP statistics as public mutable fields. These cover send and receive
 * totals, receiver-side loss, duplication, reordering and jitter figures, a quality score,
 * round-trip time and jitter-buffer size. Values are stored exactly as given, with no checks or
 * conversions. PacketCounter hands each report to PacketUtils to extract a packet count.
 */
package valnorel;

public class RtpStatistics {
	
	// General statistics
	public long packetsSent;
	public long packetsReceived;
	public long bytesReceived;
	public long bytesSent;
	
    // Receiver statistics
	public long packetsLost;
	public long packetsDuplicated;
	public long packetsReordered;
	public long jitter;
	/**
	 * Written by setMaxJitter, whose parameter is named jitterMax; a new maximum is not computed
	 * here, whatever the caller passes replaces the old value.
	 */
	public long maxJitter;
	public int currentInputLossPermill;
	public int currentInputJitterMs;
	/**
	 * Has a setter but no getter, so readers take it from the field.
	 */
	public int inputQualityScore;
	
	// round-trip time
	public long roundTripTime;

	/**
	 * Has neither getter nor setter and is reached only through the field.
	 */
	public int jitterBufferSize;
	
	public long getMaxJitter() {
		return maxJitter;
	}

	public long getBytesReceived() {
		return bytesReceived;
	}
	
	public long getBytesSent() {
		return bytesSent;
	}

	public long getPacketsLost() {
		return packetsLost;
	}

	public long getPacketsReceived() {
		return packetsReceived;
	}

	public long getRoundTripTime() {
		return roundTripTime;
	}

	public long getPacketsDuplicated() {
		return packetsDuplicated;
	}
	
	public long getPacketsReordered() {
		return packetsReordered;
	}

	public long getJitter() {
		return jitter;
	}

	public long getPacketsSent() {
		return packetsSent;
	}
	
	public int getCurrentInputLossPermill() {
		return currentInputLossPermill;
	}

	public int getCurrentInputJitterMs() {
		return currentInputJitterMs;
	}
	
	public void setMaxJitter(long jitterMax) {
		this.maxJitter = jitterMax;
	}

	public void setBytesReceived(long bytesReceived) {
		this.bytesReceived = bytesReceived;
	}

	public void setBytesSent(long bytesSent) {
		this.bytesSent = bytesSent;
	}

	public void setPacketsLost(long packetsLost) {
		this.packetsLost = packetsLost;
	}

	public void setPacketsReceived(long packetsReceived) {
		this.packetsReceived = packetsReceived;
	}

	public void setRoundTripTime(long roundTripTime) {
		this.roundTripTime = roundTripTime;
	}

	public void setPacketsDuplicated(long packetsDuplicated) {
		this.packetsDuplicated = packetsDuplicated;
	}
	
	public void setPacketsReordered(long packetsReordered) {
		this.packetsReordered = packetsReordered;
	}

	public void setJitter(long jitter) {
		this.jitter = jitter;
	}

	public void setPacketsSent(long packetsSent) {
		this.packetsSent = packetsSent;
	}

	public void setCurrentInputLossPermill(int currentInputLossPermill) {
		this.currentInputLossPermill = currentInputLossPermill;
	}
	
	/**
	 * The parameter name drops the Ms suffix, but the value lands in currentInputJitterMs
	 * unchanged.
	 */
	public void setCurrentInputJitterMs(int currentInputJitter) {
		this.currentInputJitterMs = currentInputJitter;
	}
	
	public void setInputQualityScore(int score) {
		this.inputQualityScore = score;
	}

}
