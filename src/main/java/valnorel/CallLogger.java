/*
 * Turns call disconnects into call log records. When the call manager reports a disconnect,
 * contact details are requested for the call. Once they arrive, the call id is compared with the
 * last logged id. If it differs, a record is built from the call's duration, type, names, account
 * and audio statistics and queued on the writer. Photo loads and the other manager events do
 * nothing here.
 */
package valnorel;

import android.content.Context;
import android.provider.CallLog;

import com.valnorel.android.zoiperbeta.app.R;

public class CallLogger implements CallManager.CallManagerListener{
    /**
     * Holds last logged call ID, used to prevent duplicate call log records.
     */
    public String lastCallId;
    /**
     * Records built in this class reach the writer only through enqueueCallLogRecord.
     */
    public final CallLogWriter callLog = new CallLogWriter();
    public final Context context;

    public CallLogger(Context context) {
        this.context = context;
    }

    @Override
    public void onManagerChanged(CallManager callManager) {
    }

    @Override
    public void onCallUpdated(Call2 call) {
    }

    @Override
    public void onCallDisconnected(Call2 call) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallLogLogger", "onDisconnect");
        }

        // The record is built inside the callback rather than here, so it carries the looked-up
        // contact details; the listener keeps the call passed to this method.
        ContactInfoCache.getInstance(context).requestContactInfo(call, new ContactInfoCache.ContactInfoListener() {
            @Override
            public void onPhotoLoaded(String callId, ContactInfoCache.ContactInfo contactInfo) {
            }

            @Override
            public void onContactInfoLoaded(String callId, ContactInfoCache.ContactInfo contactInfo) {
                if (LogFlags.isTracingLogging()) {
                    Logger.log("CallLogLogger", "onDisconnect - onContactInfoComplete");
                }

                // The duplicate check runs only once contact details arrive, so lastCallId is
                // updated at that moment, not at disconnect time.
                if (isNewCall(call)) {
                    CallLogRecord callLogRecord = createCallRecord(call, contactInfo);

                    if (LogFlags.isDebugLogging()) {
                        Logger.log("CallLogLogger", "onDisconnect - onContactInfoComplete add call to be logged");
                    }

                    callLog.enqueueCallLogRecord(callLogRecord);
                }
            }
        });
    }

    @Override
    public void onCallAdded(Call2 call) {
    }

    /**
     * Determines if the supplied call represents a new call.  Used to prevent
     * duplicate call logging.
     * @param newCall Call to evaluate
     * @return True if the call represents a new call.
     */
    public final boolean isNewCall(Call2 newCall) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallLogLogger", Logger.format("shouldLogCall - \nlastCallId=%s \ncall.getId()=%s", lastCallId, newCall.getId()));
        }

        // Was this call id already logged?
        if (newCall.getId().equals(lastCallId)) {
            return false;
        } else {
            // Only the most recent id is kept, so a call is skipped only when it repeats the one
            // logged just before it; ids A, B, A are all logged. On the first call lastCallId is
            // null, the equals test fails and the call counts as new.
            lastCallId = newCall.getId();
        }

        return true;
    }

    /**
     * The order of the checks matters: an endable call counts as missed even if it is also
     * established, and only a call that is neither is outgoing.
     */
    public final int getCallType(Call2 call) {
        if(call.isEndable()) {
            return CallLog.Calls.MISSED_TYPE;
        } else if(call.isEstablished()) {
            return CallLog.Calls.INCOMING_TYPE;
        } else {
            return CallLog.Calls.OUTGOING_TYPE;
        }
    }

    /**
     * Returns the call's number, or the localized unknown string when the number is null or empty;
     * createCallRecord stores this as the record's number.
     */
    public final String getCallerName(Call2 call) {
        String remoteName = call.getNumber();

        if (remoteName == null || remoteName.equals("")) {
            remoteName = context.getString(R.string.unknown);
        }

        return remoteName;
    }

    /**
     * Returns the remote name whenever it is non-null, even if empty, and falls back to the number
     * only when it is null.
     */
    public final String getDisplayNumber(Call2 call) {
        String remoteName = call.getRemoteName();
        return remoteName == null ? call.getNumber() : remoteName;
    }

    public final CallLogRecord createCallRecord(Call2 call, ContactInfoCache.ContactInfo contactInfo) {
        long   duration = call.getDuration();
        String number = getCallerName(call);
        int callType = getCallType(call);
        String remoteName = getDisplayNumber(call);

        PacketCounter packetCounter = call.getEventLog().getChannelStatistics(ChannelType.E_CHANNEL_AUDIO).getPacketCounter();

        int total = packetCounter.getTotal();
        // Loss is the share of non-zero packet counts over the total, then rounded to two decimals
        // below; for example 3 of 40 gives 0.075, 7.5 plus 0.5 truncates to 8, and the stored
        // value is 0.08.
        float packetLoss = (float) packetCounter.getNonZeroCount() / total;

        // Round packet loss to two decimals
        int roundedPacketLoss = (int) (packetLoss * 100f + 0.5);
        packetLoss = (float) (roundedPacketLoss / 100.0);

        SipUserAccount account = call.getAccount();
        // Stays 0 when the call has no account.
        int accountKey = 0;
        if (account != null) {
            accountKey = account.getAccountId();
        }

        String callFingerprint = NameResolver.resolveName(call.getFingerprint());

        RtpStatistics videoStatistics = call.getEventLog().getChannelStatistics(ChannelType.E_CHANNEL_AUDIO).getRtpStatistics();
        RemoteNetworkStatistics networkStatistics = call.getEventLog().getChannelStatistics(ChannelType.E_CHANNEL_AUDIO).getRemoteNetworkStatistics();

        CallLogRecord callLogRecord = new CallLogRecord(context, contactInfo,
                    number, callType, System.currentTimeMillis(), duration, packetLoss,
                    callFingerprint, accountKey, videoStatistics, networkStatistics,
                    remoteName, call.getAccountKey(), contactInfo.isBanafoContact, contactInfo.lastBanafoCheck);

        return callLogRecord;
    }
}
