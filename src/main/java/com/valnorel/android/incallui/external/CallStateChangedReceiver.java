/*
 * Turns in-process call callback broadcasts into changes on Call2 objects held by the CallManager
 * singleton. The constructor registers the receiver with LocalBroadcastManager for nine actions,
 * and tearDown unregisters it. For state-change broadcasts, onReceive reads an integer "methodId".
 * It then either creates a Call2 from the extras or looks one up by "callId". It picks a
 * CallHandler and applies it once at the end, only if both a call and a handler were found. The
 * other actions write statistics, security or peer data into the matching call or its per-channel
 * ChannelStatistics, then fire one notify method on the call or refresh it.
 */
package com.valnorel.android.incallui.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.context.database.model.NetworkStatisticParcel;
import com.valnorel.android.context.database.model.RemoteNetworkStatisticsDataParcel;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ActiveState;
import valnorel.BusyCallHandler;
import valnorel.Call2;
import valnorel.CallActionFactory;
import valnorel.CallEndCommand;
import valnorel.CallFlagsHelper;
import valnorel.CallHandler;
import valnorel.CallHoldHandler;
import valnorel.CallManager;
import valnorel.CallSetup;
import valnorel.ChannelStatistics;
import valnorel.ChannelType;
import valnorel.CodecType;
import valnorel.CommandPoster;
import valnorel.ConferenceCallHandler;
import valnorel.CreateCallCommand;
import valnorel.DisconnectedState;
import valnorel.DtmfKey;
import valnorel.DtmfKey2;
import valnorel.FeatureFlags2;
import valnorel.HangUpCommand;
import valnorel.HoldCallHandler;
import valnorel.IdleState;
import valnorel.IntentLogger;
import valnorel.LogFlags;
import valnorel.Logger;
import valnorel.NetQuality;
import valnorel.RtpStatistics;
import valnorel.RemoteNetworkStatisticsData;
import valnorel.RingingState;
import valnorel.SecurityLevel;
import valnorel.SingletonEventHandler;
import valnorel.SipUserAccount;
import valnorel.SynchronousCommandExecutor;

public class CallStateChangedReceiver extends BroadcastReceiver {
    /**
     * Only tearDown reads this field, so it unregisters through the same LocalBroadcastManager the
     * constructor registered with; onReceive and createCallFromIntent use the context passed to
     * them instead.
     */
    public final Context context;

    /**
     * Registration happens inside the constructor, so a new instance receives broadcasts at once;
     * each instance should be paired with one tearDown call to stop delivery.
     */
    public CallStateChangedReceiver(Context context) {
        this.context = context;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED");
        intentFilter.addAction("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_NETWORK_STATISTICS_CHANGED");
        intentFilter.addAction("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_NETWORK_QUALITY_LEVEL_CHANGED");
        intentFilter.addAction("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_NETWORK_REMOTE_STATISTICS_CHANGED");
        intentFilter.addAction("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_SECURITY_LEVEL_CHANGED");
        intentFilter.addAction("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_ZRTP_SUCCESS");
        intentFilter.addAction("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_ZRTP_FAILED");
        intentFilter.addAction("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_REMOTE_CODEC_LIST");
        intentFilter.addAction("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_PEER_INFO_CHANGED");

        // LocalBroadcastManager only delivers intents sent in this process, so these actions never
        // arrive from other applications.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
    }

    /**
     * Returns whatever getCallById gives for the "callId" extra; callers in onReceive check for
     * null before touching the result.
     */
    public final Call2 findCallFromIntent(CallManager callManager, Intent intent) {
        String callId = intent.getStringExtra("callId");
        return callManager.getCallById(callId);
    }

    /**
     * Delegates to CallFlagsHelper; the result becomes the flags argument of the new Call2 in
     * createCallFromIntent.
     */
    public final int resolveUserType(SipUserAccount userAccount) {
        return CallFlagsHelper.computeCallFlags(userAccount);
    }

    /**
     * Builds a fresh Call2 from the intent extras without looking up an existing one; the handler
     * chosen in onReceive then receives it. Defaults apply to missing extras: userId becomes 0,
     * peer_number falls back to peer, and dnind becomes an empty string. For example, peer "alice"
     * with no peer_number gives both name and number "alice".
     */
    public final Call2 createCallFromIntent(Context context, Intent intent) {
        String callId = intent.getStringExtra("callId");
        long userId = intent.getLongExtra("userId", 0L);
        String peer = intent.getStringExtra("peer");
        String peerNumber = intent.getStringExtra("peer_number");
        String dnind = intent.getStringExtra("extra_dnind");

        if (peerNumber == null) {
            peerNumber = peer;
        }

        if (dnind == null) {
            dnind = "";
        }

        // The profile found here is used twice: it is passed into Call2 and also into
        // resolveUserType to compute the call flags.
        SipUserAccount userAccountFromId = SingletonEventHandler.getInstance().findProfileById(userId);

        if (LogFlags.isDebugLogging()) {
            Logger.log("CallStateChangedReceiver",
                    "createCallFromIntent, callId= " + callId +
                            ", userId= " + userId + ", peer= " + peer +
                            ", peerNumber= " + peerNumber + ", dnind= " + dnind +
                            ", userObject= " + userAccountFromId);
        }

        return new Call2(
                context,
                callId,
                peer,
                peerNumber,
                userAccountFromId,
                resolveUserType(userAccountFromId),
                dnind);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both stay null for methodIds that act directly on the call (13, 14, 15, 25), for unknown
        // methodIds and for failed lookups, so the final handleCall step is then skipped.
        CallHandler callHandler = null;
        Call2 call = null;
        CallManager callManager = CallManager.getInstance();

        if (intent.getAction().equals("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_STATE_CHANGED")) {
            // A state-change intent without a "methodId" extra is ignored entirely.
            if (intent.hasExtra("methodId")) {
                int methodId = intent.getIntExtra("methodId", 0);

                if (LogFlags.isDebugLogging()) {
                    IntentLogger.logIntent(intent);
                }

                switch (methodId) {
                    case 1:
                        // Methods 1, 2 and 26 create a new call object rather than finding one;
                        // the others expect the call to exist in CallManager already.
                        call = createCallFromIntent(context, intent);
                        callHandler = new RingingState();
                        break;
                    case 2:
                        call = createCallFromIntent(context, intent);
                        // The factory picks the handler from the current CallManager state, so the
                        // same methodId can lead to different handlers.
                        callHandler = CallActionFactory.createAction(callManager);
                        break;
                    case 3: {
                        call = findCallFromIntent(callManager, intent);
                        callHandler = new ConferenceCallHandler();
                    }
                    break;
                    case 8: {
                        call = findCallFromIntent(callManager, intent);
                        if (LogFlags.isDebugLogging()) {
                            Logger.log("CallStateChangedReceiver", "ON_CALL_REJECTED");
                        }

                        String description = null;
                        // The cause is recorded only when the call was found. Otherwise
                        // description stays null and the transfer message below falls back to
                        // "Rejected". Disconnect code 4 is used here, unlike the 2 or 3 chosen for
                        // methods 9 and 10.
                        if (call != null && intent.hasExtra("cause")) {
                            description = intent.getStringExtra("cause");
                            int sipErrorCode = intent.getIntExtra("q931code", -1);

                            call.setDisconnectCause(new DtmfKey2(4, description, sipErrorCode));
                        }

                        // A rejection also fails the pending transfer of the currently connected
                        // call, if it has one. For example, a cause of "X" produces
                        // transfer_failed_cause formatted with "X".
                        Call2 connectedCall = callManager.getConnectedCall();
                        if (connectedCall != null && connectedCall.hasPendingAction()) {
                            connectedCall.getPendingAction().failTransfer(context.getString(R.string.transfer_failed_cause, description != null ? description : "Rejected"));
                        }

                        if (LogFlags.isDebugLogging()) {
                            Logger.log("CallStateChangedReceiver", "ON_CALL_REJECTED set DisconnectedState");
                        }

                        callHandler = new DisconnectedState();
                    }
                    break;
                    case 4: {
                        call = findCallFromIntent(callManager, intent);
                        callHandler = new BusyCallHandler();
                    }
                    break;
                    case 5: {
                        call = findCallFromIntent(callManager, intent);
                        // The call moves to ActiveState only when its state is 6 and no hold was
                        // requested; its pending action is reset at the same time.
                        if (call != null && call.getState() == 6 && !call.isHoldRequested()) {
                            callHandler = new ActiveState();
                            if (call.hasPendingAction()) {
                                call.getPendingAction().reset();
                            }
                        }
                        if (call != null) {
                            // The hold flag is cleared whenever the call exists, even when no
                            // handler was chosen, so a stale request cannot block a later event.
                            call.setHoldRequested(false);
                        }
                    }
                    break;
                    case 12: {
                        call = findCallFromIntent(callManager, intent);

                        if (call != null) {
                            // When the state is 6 and a swap was requested, a different primary
                            // call is restarted through resolveTarget and this call gets
                            // BusyCallHandler. Without a swap it becomes active and its pending
                            // action is reset. Other states choose no handler.
                            if (call.getState() == 6) {
                                if (call.isSwapRequested()) {
                                    Call2 secondaryCall = callManager.getPrimaryCall();
                                    if (secondaryCall != null) {
                                        if (!secondaryCall.equals(call)) {
                                            Call2.resolveTarget(secondaryCall).onStart();
                                        }
                                    }
                                    callHandler = new BusyCallHandler();
                                } else {
                                    callHandler = new ActiveState();
                                    if (call.hasPendingAction()) {
                                        call.getPendingAction().reset();
                                    }
                                }
                            }

                            // Cleared for every found call, including those whose state is not 6.
                            call.setSwapRequested(false);
                        }
                    }
                    break;
                    case 6:
                    case 7:
                        call = findCallFromIntent(callManager, intent);
                        if (call != null) {
                            // Methods 6 and 7 both store the codec and choose ActiveState.
                            // setRecording gets true only for 6, so the two differ just in that
                            // flag.
                            call.setFingerprint((CodecType) intent.getSerializableExtra("audio_codec"));
                            call.setRecording(methodId == 6);
                            callHandler = new ActiveState();
                        }

                        if (LogFlags.isDebugLogging()) {
                            Logger.log("CallStateChangedReceiver", "ON_CALL_ACCEPTED/ON_CALL_EARLY_MEDIA");
                        }
                        break;
                    case 9:
                    case 10:
                        call = findCallFromIntent(callManager, intent);

                        if (LogFlags.isDebugLogging()) {
                            Logger.log("CallStateChangedReceiver", "ON_CALL_HANGUP/ON_CALL_FAILURE");
                        }

                        if (call != null) {
                            String description = "";
                            int callState;

                            // State 7 maps to disconnect code 2 and any other state to 3; these
                            // codes go into the DtmfKey2 built below.
                            if (call.getState() == 7) {
                                callState = 2;
                            } else {
                                callState = 3;
                            }

                            // The -1 codes and the empty description are kept when there is no
                            // "cause" extra. With a cause, missing q931code or layerCode extras
                            // also stay -1.
                            int sipErrorCode = -1;
                            int nativeErrorCode = -1;
                            if (intent.hasExtra("cause")) {

                                description = intent.getStringExtra("cause");
                                if (LogFlags.isDebugLogging()) {
                                    Logger.log("CallStateChangedReceiver", "ON_CALL_HANGUP/ON_CALL_FAILURE description=" + description);
                                }

                                sipErrorCode = intent.getIntExtra("q931code", -1);
                                nativeErrorCode = intent.getIntExtra("layerCode", -1);
                            }

                            call.setDisconnectCause(new DtmfKey2(callState, description, sipErrorCode, nativeErrorCode));

                            if (LogFlags.isDebugLogging()) {
                                Logger.log("CallStateChangedReceiver", "ON_CALL_HANGUP/ON_CALL_FAILURE set DisconnectedState");
                            }

                            callHandler = new DisconnectedState();
                        }
                        break;
                    // Transfer services
                    case 15: {
                        call = findCallFromIntent(callManager, intent);
                        String description = null;
                        if (intent.hasExtra("cause")) {
                            description = intent.getStringExtra("cause");
                        }
                        // With a cause "X", the text is transfer_failed_cause formatted with "X";
                        // without one, the plain transfer_failed string is used.
                        if (description != null) {
                            description = context.getString(R.string.transfer_failed_cause, description);
                        } else {
                            description = context.getString(R.string.transfer_failed);
                        }
                        if (call != null) {
                            call.getPendingAction().failTransfer(description);
                            callManager.refreshCall(call);
                        }
                    }
                    break;
                    case 16: {
                        String name = intent.getStringExtra("peer");
                        String number = intent.getStringExtra("peer_number");
                        String newCallId = intent.getStringExtra("newCallId");
                        String oldCallId = intent.getStringExtra("oldCallId");

                        // Looked up by "oldCallId" rather than "callId". If no such call exists,
                        // nothing happens.
                        call = callManager.getCallById(oldCallId);
                        if (call == null) {
                            break;
                        }

                        // The replacement call is copied with the new id, name and number, added
                        // to the manager and handled at once. This happens before the old call is
                        // torn down, so the manager is never left without the call.
                        Call2 newCall = call.copyWithIds(newCallId, name, number);
                        callManager.addCall(newCall);
                        CallHandler action = new BusyCallHandler();
                        action.handleCall(callManager, newCall);

                        // The old call's media is stopped here. It receives IdleState through the
                        // shared handleCall step after the switch, while its hangup is handed to
                        // CommandPoster.
                        call.getMediaController().stopAll();
                        callHandler = new IdleState();
                        new CommandPoster().submit(new HangUpCommand(call));
                    }
                    break;
                    case 13: {
                        call = findCallFromIntent(callManager, intent);
                        if (call == null) {
                            break;
                        }
                        String name = intent.getStringExtra("transfer_name");
                        String number = intent.getStringExtra("transfer_number");
                        // Starts the transfer with the announced name and number, then refreshes
                        // the call so CallManager can publish the change.
                        call.getPendingAction().startTransfer(name, number);
                        callManager.refreshCall(call);
                    }
                    break;
                    case 14: {
                        call = findCallFromIntent(callManager, intent);
                        if (call == null) {
                            break;
                        }
                        // Finishes the pending action and refreshes, like method 13 but without
                        // transfer details.
                        call.getPendingAction().finish();
                        callManager.refreshCall(call);
                    }
                    break;
                    case 11:
                        call = findCallFromIntent(callManager, intent);
                        callHandler = new HoldCallHandler();
                        break;
                    case 17:
                        // The whole method is ignored when video is not allowed. prepareCall runs
                        // before the lookup, so it runs even if no call is found.
                        if (FeatureFlags2.isVideoAllowed()) {
                            CallSetup.prepareCall();
                            call = findCallFromIntent(callManager, intent);
                            if (call == null) {
                                break;
                            }
                            // Calls with flag 32 go through CallHoldHandler. The rest are ended
                            // through SynchronousCommandExecutor, then deactivated and refreshed,
                            // in that order.
                            if (call.hasCallFlag(32)) {
                                new CallHoldHandler(call).handleHold();
                            } else {
                                new SynchronousCommandExecutor().submit(new CallEndCommand(call));
                                call.deactivate();
                                callManager.refreshCall(call);
                            }
                        }
                        break;
                    case 24:
                        // Only updates the codec; no handler is chosen, so the call state stays as
                        // it is.
                        call = findCallFromIntent(callManager, intent);
                        if (call != null) {
                            call.setFingerprint((CodecType) intent.getSerializableExtra("audio_codec"));
                        }
                        break;
                    case 25: {
                        // Here userId arrives as a string and is parsed with Long.valueOf, whereas
                        // createCallFromIntent reads it as a long extra.
                        String userId = intent.getStringExtra("userId");
                        String peer = intent.getStringExtra("peer");
                        CommandPoster commandPoster = new CommandPoster();
                        commandPoster.submit(new CreateCallCommand(Long.valueOf(userId), peer));
                    }
                    break;
                    case 26: {
                        // Handled the same way as method 2: a new call built from the extras and a
                        // handler chosen by CallActionFactory.
                        call = createCallFromIntent(context, intent);
                        callHandler = CallActionFactory.createAction(callManager);
                    }
                    break;
                }

                // This is the single place where a chosen handler runs; a lookup that returned
                // null means nothing runs.
                if (callHandler != null && call != null) {
                    callHandler.handleCall(callManager, call);
                }
            }
        } else if (intent.getAction().equals("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_NETWORK_QUALITY_LEVEL_CHANGED")) {
            // Stores the quality level on the channel named by the "callChannel" extra, then calls
            // notifyConnected on the call.
            Call2 call1 = findCallFromIntent(callManager, intent);
            if (call1 == null) {
                return;
            }
            call1.getEventLog().getChannelStatistics(
                    (ChannelType) intent.getSerializableExtra("callChannel"))
                    .setQualityLevel(
                            (NetQuality) intent.getSerializableExtra("networkQualityLevel"));

            call1.notifyConnected();
        } else if (intent.getAction().equals("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_NETWORK_STATISTICS_CHANGED"))
        {
            Call2 call1 = findCallFromIntent(callManager, intent);
            if (call1 == null) {
                return;
            }
            ChannelStatistics channel = call1.getEventLog().getChannelStatistics(
                    (ChannelType) intent.getSerializableExtra("callChannel"));
            // The parcel is read as NetworkStatisticParcel and used through the RtpStatistics
            // type.
            RtpStatistics networkStatistics = (NetworkStatisticParcel) intent.getParcelableExtra("networkStatisticsData");

            // Twelve values are passed by position, so the getter order must follow the parameter
            // order of setNetworkStatistics or fields land in the wrong slots.
            channel.setNetworkStatistics(networkStatistics.getMaxJitter(), networkStatistics.getBytesReceived(),
                    networkStatistics.getBytesSent(), networkStatistics.getPacketsLost(),
                    networkStatistics.getPacketsReceived(), networkStatistics.getRoundTripTime(),
                    networkStatistics.getPacketsDuplicated(), networkStatistics.getPacketsReordered(),
                    networkStatistics.getJitter(), networkStatistics.getPacketsSent(),
                    networkStatistics.getCurrentInputLossPermill(), networkStatistics.getCurrentInputJitterMs());
            call1.notifyTerminated();
        } else if (intent.getAction().equals("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_SECURITY_LEVEL_CHANGED")) {
            // Writes the security level to the named channel, then calls notifyRinging.
            Call2 call1 = findCallFromIntent(callManager, intent);
            if (call1 == null) {
                return;
            }
            call1.getEventLog().getChannelStatistics(
                    (ChannelType) intent.getSerializableExtra("callChannel"))
                    .setSecurityLevel(
                            (SecurityLevel) intent.getSerializableExtra("securityLevel"));
            call1.notifyRinging();
        } else if (intent.getAction().equals("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_ZRTP_SUCCESS")) {
            Call2 call1 = findCallFromIntent(callManager, intent);
            if (call1 == null) {
                return;
            }
            ChannelStatistics channel = call1.getEventLog().getChannelStatistics(
                    (ChannelType) intent.getSerializableExtra("callChannel"));
            // When extras are missing, the defaults are cache mismatch true, known peer false and
            // peer-knows-us false.
            channel.setZrtpSas(intent.getStringExtra("zrtpSas"));
            channel.setZrtpCacheMismatch(intent.getBooleanExtra("zrtpCacheMismatch", true));
            channel.setZrtpKnownPeer(intent.getBooleanExtra("zrtpKnownPeer", false));
            channel.setZrtpPeerKnowsUs(intent.getBooleanExtra("zrtpPeerKnowsUs", false));

            call1.notifyMerged();
        } else if (intent.getAction().equals("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_ZRTP_FAILED")) {
            // Stores the "cause" text as the ZRTP failure cause on the named channel, then calls
            // notifyFailed.
            Call2 call1 = findCallFromIntent(callManager, intent);
            if (call1 == null) {
                return;
            }
            call1.getEventLog().getChannelStatistics(
                    (ChannelType) intent.getSerializableExtra("callChannel"))
                    .setZrtpFailureCause(intent.getStringExtra("cause"));
            call1.notifyFailed();
        } else if (intent.getAction().equals("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_NETWORK_REMOTE_STATISTICS_CHANGED")) {
            Call2 call1 = findCallFromIntent(callManager, intent);
            if (call1 == null) {
                return;
            }

            // Remote statistics always go to the audio channel, whatever channel the broadcast
            // concerns.
            ChannelStatistics channelStatistics = call1.getEventLog().getChannelStatistics(ChannelType.E_CHANNEL_AUDIO);
            RemoteNetworkStatisticsData remoteNetworkStatisticsData = (RemoteNetworkStatisticsDataParcel) intent.getParcelableExtra("remoteNetworkStatisticsData");

            // Four remote values are copied by position, then notifyHeld fires on the call.
            channelStatistics.setRemoteStatistics(
                    remoteNetworkStatisticsData.getRemoteJitter(),
                    remoteNetworkStatisticsData.getRemoteRoundTripTime(),
                    remoteNetworkStatisticsData.getRemotePacketsReceived(),
                    remoteNetworkStatisticsData.getRemotePacketsLost());

            call1.notifyHeld();
        } else if (intent.getAction().equals("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_REMOTE_CODEC_LIST")) {
            call = findCallFromIntent(callManager, intent);

            if (call == null) {
                return;
            }

            // Nothing happens unless "isVideoCall" is true. When video is not allowed, listeners
            // are still notified but setActive is not called.
            boolean isVideo = intent.getBooleanExtra("isVideoCall", false);

            if (isVideo) {
                if (FeatureFlags2.isVideoAllowed()) {
                    call.setActive(isVideo);
                }
                CallManager.getInstance().notifyListenersOfCall(call);
            }
        } else if (intent.getAction().equals("com.valnorel.android.zoiperbeta.appCallbackIntentAction.CALL_PEER_INFO_CHANGED")) {
            // Name and number are replaced with the extras as given, then the call is refreshed so
            // listeners see the new peer details.
            String peerName = intent.getStringExtra("peer");
            String peerNumber = intent.getStringExtra("peer_number");
            call = findCallFromIntent(callManager, intent);
            if (call == null) {
                return;
            }
            call.setNumber(peerNumber);
            call.setRemoteName(peerName);

            callManager.refreshCall(call);
        }
    }

    /**
     * After this call no more callbacks arrive.
     */
    public void tearDown() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
