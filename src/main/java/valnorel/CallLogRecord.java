/*
 * Holds every value written when a call is logged: number and caller-id details, call type, time,
 * duration, quality, codec, account, both statistics objects and the Banafo flags. It also holds
 * the Context used to reach the content resolver. All fields are final and set once in the
 * constructor.
 */
package valnorel;

import android.content.Context;

public class CallLogRecord {
    public final int accountId;
    public final RemoteNetworkStatistics callStats;
    public final int callType;
    public final Context context;
    public final boolean isBanafoContactCall;
    public final RtpStatistics networkStats;
    public final long lastBanafoCheck;
    /**
     * May be null, in which case the writer skips the cached name, number type and label columns.
     */
    public final ContactInfoCache.ContactInfo cachedContactInfo;
    public final String number;
    public final String callerId;
    public final String callerIdLabel;
    public final long timestamp;
    public final int durationSeconds;
    public final float networkQuality;
    public final String codec;
    public final long durationMillis;

    public CallLogRecord(Context context, ContactInfoCache.ContactInfo cachedContactInfo, String number, int callType, long timestamp,
                         long durationMillis, float networkQuality, String codec, int accountId,
                         RtpStatistics networkStats, RemoteNetworkStatistics callStats, String callerId, String callerIdLabel,
                         boolean isBanafoContactCall, long lastBanafoCheck) {
        this.context = context;
        this.cachedContactInfo = cachedContactInfo;
        this.number = number;
        this.callType = callType;
        this.timestamp = timestamp;
        // Integer division truncates, so 65,999 ms becomes 65 seconds; the exact value is kept in
        // durationMillis.
        this.durationSeconds = (int) (durationMillis / 1000);
        this.networkQuality = networkQuality;
        this.codec = codec;
        this.accountId = accountId;
        this.networkStats = networkStats;
        this.callStats = callStats;
        this.callerId = callerId;
        this.callerIdLabel = callerIdLabel;
        this.isBanafoContactCall = isBanafoContactCall;
        this.lastBanafoCheck = lastBanafoCheck;
        this.durationMillis = durationMillis;
    }
}
