/*
 * Pairs RTP statistics with remote network statistics in two mutable public fields set by the
 * constructor.
 */
package valnorel;

public class ContactLookupPair {
    public RtpStatistics contact;
    public RemoteNetworkStatistics numberInfo;

    public ContactLookupPair(RtpStatistics contact, RemoteNetworkStatistics numberInfo) {
        this.contact = contact;
        this.numberInfo = numberInfo;
    }
}
