/*
 * Sums packet counts from RtpStatistics reports into a running total.
 */
package valnorel;

public class PacketCounter {

	public int nonZeroCount = 0;
	public int total = 0;
	
	public PacketCounter() {}
	
	public int getTotal() {
		return total;
	}

	public int getNonZeroCount() {
		return nonZeroCount;
	}
	
	public void addPacket(RtpStatistics report){
		addValue(PacketUtils.getPacketCount(report));
	}
	
	public final void addValue(int val){
		total+=val;
		// Tests the running total, not val: adding 5 then 0 counts twice.
		if(total!=0)
			nonZeroCount++;
	}

}
