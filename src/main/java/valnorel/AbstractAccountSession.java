/*
 * Holds the state shared on top of SipNativeEngine: a message dispatcher, an account registry, the
 * last reported error and a map from user ids to channel ids. attach stores the dispatcher and
 * then runs a0. Unless y0 reports true, it goes on to a1, applyPreferences and configure.
 * configure clears the registry and pushes user agent, security, network, codec, credential, audio
 * and contact settings into the engine in a fixed order. Subclasses supply those settings through
 * the abstract getters and implement the other abstract methods. Channel ids and the last error
 * each have their own lock.
 */
package valnorel;

import android.net.ConnectivityManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAccountSession extends SipNativeEngine {
    /**
     * Constant passed unchanged to h1 on every configure run.
     */
    private static final short DEFAULT_INTERVAL = 250;

    private static final String LOG_TAG = "Context";
    private static final boolean DBG = false;

    /**
     * Monitor for every read and write of channelIds; the map is a plain HashMap, so it must not
     * be touched outside this lock when several threads use it.
     */
    private final Object lock = new Object();
    /**
     * Null until attach runs; written there and read by getCallHandler and sendFlag, and volatile
     * makes a newly stored handler visible to other threads without a lock.
     */
    private volatile MessageDispatcher callHandler;

    /**
     * configure calls clear on this before anything else, so a subclass must assign it before
     * configure runs; no method in this class assigns it.
     */
    protected AccountRegistry accounts;

    /**
     * Single shared instance: setError overwrites its fields in place and getLastError hands out
     * this same object, both under its own monitor.
     */
    private ErrorInfo lastError = new ErrorInfo();

    protected long startTime;
    protected long sessionId;
    protected boolean started = false;

    /**
     * Keys are user ids and values are channel ids; a user id maps to at most one channel, but
     * several user ids may share one channel.
     */
    private Map<Integer, Long> channelIds = new HashMap();

    /**
     * Mutable holder for one error report; being non-static, each instance is tied to an enclosing
     * session.
     */
    public class ErrorInfo {
        public int errorCode;
        public int errorType;
        public ProtocolType transport;
        public String text;
        public int detailCode;
        public ErrorSource source;

        /**
         * Text followed by the detail code in parentheses, e.g. text "Timeout" with detailCode 408
         * gives "Timeout (408)"; a null text prints as "null (408)".
         */
        public String describe() {
            return text + " (" + detailCode + ")";
        }
    }

    /**
     * No method in this class calls the abstract methods from here down to N0, and a concrete
     * subclass must implement each of them.
     */
    public abstract void _08(long id, double x, double y);

    public abstract void _09(long id, BanafoServiceState handler);

    public abstract void _10(long id, BanafoRequestContainer state);

    public abstract void _11(BanafoEventType type, BanafoEventContainer container);

    public abstract void _12(long id, BanafoContactSearchCriteriaContainer criteria, BanafoContactList contacts);

    public abstract void _13(long id, BanafoProvider[] devices);

    /**
     * Called last among the engine settings in configure; a RegistrationException thrown here
     * propagates out of configure and, through it, out of attach.
     */
    public abstract void applyCodecs() throws RegistrationException;

    public abstract boolean isSecure();

    public abstract void B7(long id, String text, int code, int value);

    public abstract void B8(long id);

    public abstract void B9(long id, int code, int value);

    public abstract void C0(long id, int code, int value);

    public abstract void C1(long id, int side, int status, int reason, int value, int flags, String target);

    public abstract void C2(long id, long target, String text);

    public abstract void C3(long id, long target, String from, String to, String body, String info, int code);

    public abstract void C4(long id, CodecType codec, CallDirection direction);

    public abstract void C5(long id, CodecType codec);

    public abstract void C6(long id);

    public abstract void C6(long id, CodecType codec);

    public abstract void C7(long id, int status);

    public abstract void C8(long id);

    public abstract void C9(long id);

    public abstract void D0(long id, int value);

    public abstract void D1(long id, String text, String value, String extra);

    public abstract void D2(long id);

    public abstract void D3(long id, int value);

    public abstract void D4(long id, DtmfKey key);

    public abstract void D5(long id, int value);

    public abstract void D6(long id, CodecType codec);

    /**
     * Unlike its neighbours this has an empty body, so a subclass may leave it out and calls then
     * do nothing.
     */
    public void D7(long id, int value) {

    }

    public abstract void D8(long id, String text, String value, String code, String message);

    public abstract void D9(long id, String text);

    public abstract void E0(long id, String text);

    public abstract void E1(long id, String text, String value, String extra);

    public abstract void E2(int code, long id, long target, String text, String value, String extra);

    public abstract void E3();

    public abstract void E4(short[] codecIds);

    public abstract void E6(long id, String text, int value);

    public abstract void E8(long id);

    public abstract void E9(long id);

    public abstract void F0(long id, LibResult result, int value);

    public abstract void F1(ActivationStatus status, String realm, String provider, String username, String secret, String token, String nonce);

    public abstract void F2(long id, String eventType, String context, String payload);

    public abstract void F4(long id, long target, ContactState type, String text);

    public abstract void F5(long id, long target, RejectionType status, String text);

    public abstract void F6(long id, long target);

    public abstract void F7(long id, long target, String localUri, String remoteUri, String contentType, int totalBytes, byte[] data);

    public abstract void F8(long id, long sequence, long timestamp, int payloadType, byte[] data);

    public abstract void F9(long id, long sequence, long timestamp, int payloadType, byte[] data, int marker);

    public abstract void G0(long id, long target, String state, String cipher, boolean peer, String sasFrom, String sasTo);

    public abstract void G1(long id, ChannelType type, NetQuality location);

    public abstract void G2(long id, ChannelType type, long ipAddress, long port, long timestampMs, long rttMs, long jitterMs, long lossPercent, long bandwidthKbps, long durationSeconds,
            long linkMetric, long codecInfo, int qualityScore, int channelId);

    public abstract void G3(long id, Map<String, String[]> headers);

    public abstract void G4(long id, Map<String, String[]> trailers);

    public abstract boolean H1();

    public abstract void H2(long id, AccountBase codec);

    public abstract void H3(long id);

    public abstract void H4(long id, long target, int value);

    public abstract void H5(long id, long target);

    public abstract void H6(long id, int code, int value, int extra, float level);

    public abstract void H7(long id);

    public abstract void H8(int code, String text, String localUri, String remoteUri, String callId, String operation, String sequence, byte[] data);

    public abstract void H9(long id, long target, int index, int size, byte[] data, byte[] key, byte[] extra, int samples, int length, int value);

    public abstract void I0(long id, int value);

    public abstract void I1(long id, String type, boolean remote, boolean muted, boolean held, ZrtpSasType options, String registrationId, ZrtpHashType hash,
            ZrtpCipherType cipher, ZrtpAuthType auth, ZrtpKeyType key);

    public abstract void I2(long id, ChannelType type, SecurityLevel level);

    public abstract void I3(long id, ChannelType type, int count);

    public abstract void I4(long id);

    public abstract void I5(long id);

    public abstract void I6(long id);

    public abstract void I7(long id, long target, String text, String value, String extra);

    public abstract void I8(long id, long target, String text);

    public abstract void I9(long id, long target);

    public abstract void J0(long id, long target, String text, int value);

    public abstract void J1(long id, CallResultState state);

    public abstract void J2(long id, long target, int value);

    public abstract void J3(LibResult result, int code, int value, int extra);

    public abstract void J4(long id);

    public abstract void J5(long id, LibResult result);

    public abstract void J6(long id, LibResult result);

    public abstract void J7(long id, LibResult result);

    /**
     * Empty default like D7; overriding it is optional.
     */
    public void J8(long id, int code, long target, int value, int extra) {

    }

    public abstract void J9(long id, ContactState type, long target, String text, ContactState otherType, int value, String from, String to);

    public abstract void K0(long id, int value);

    public abstract boolean K1();

    /**
     * Empty default; a subclass that does not override it ignores these calls.
     */
    public void K2(long id, long target, String text) {

    }

    public abstract void K3(long id);

    public abstract void K4(long id);

    public abstract void K5(long id, long destinationId, long options, String dialId, String direction, String method, FileDirection fileDirection, String contentLength, long errorCode,
            String messageId, String sessionIdA, String sessionIdB, DialogType transport, byte[] body, int ackId, long messageType, long targetId);

    public abstract void K6(long id, long type, long error, byte[] data, long timestamp);

    public abstract void K7(long id, long type, long error, byte[] data, long timestamp);

    public abstract void K8(long id, int value, int[] counts);

    public abstract void K9(long id, int value);

    public abstract void L0(long id);

    public abstract void L1(long id, long target, long errorCode, String remote, String local, String message, int interval);

    public abstract void L2(long id, long target, long extra, int value, long start, long end);

    public abstract void L3(long id);

    public abstract void L4(long id, int value);

    public abstract void L5(long id, int value);

    public abstract void L6(long id, String text);

    public abstract void L7(long id, long destinationId, long target, String from, String localUri, String remoteUri, String channel, int recordType, String status,
            String statusMessage);

    public abstract void L8(long id, long account, long channel, long transferId, String message, int code, String key);

    public abstract void L9(long id, long index, long count, long sequence, String timestamp, int type, String streamId, int value);

    public abstract void M0(long id, long delay, long sequence, String payload, String startedAt, String endedAt, boolean active);

    public abstract void M1(long id);

    public abstract void M2(long id);

    public abstract void M3(long id, long target, int value, String text);

    public abstract void M4(long id, long target, int value, int extra);

    public abstract void M5(long id, int group, String remoteUri, String localUri);

    public abstract void M6(long id, ProbeType type, int code);

    public abstract void M7(long id, long period, long count, long attempt, long max, long precision);

    public abstract void M8(long id, ProbeType type);

    public abstract void M9(long id, TransportType type);

    public abstract void N0(long id, int count);

    /** config related operations */

    public abstract int getStatus();

    /**
     * configure reads each of these getters once per run and passes the value straight on:
     * getStatus with a zero to a4, getCodec with PROTO_IAX to y13, getRegistrationTtl and
     * getTimeout with a zero to i5, getMaxRetries to g0, getUsername to f5, getPassword to f6,
     * getPort to k1 and getTransport to o5.
     */
    public abstract int getCodec();

    public abstract int getPort();

    public abstract int getTransport();

    public abstract String getUsername();

    public abstract String getPassword();

    public abstract int getRegistrationTtl();

    public abstract int getMaxRetries();

    public abstract int getTimeout();

    public abstract int O2();

    public abstract int O3();

    public abstract StunSession.Config O4();

    public abstract void O5(String text, String value, AudioDeviceState type);

    public abstract void O6(String text, String value, AudioDeviceState type);

    /**
     * configure passes a non-null result to i7; returning null makes configure skip i7.
     */
    public abstract String getUserAgent();

    /**
     * attach calls this after a1 and before configure, and only when y0 returns false; a
     * RegistrationException here ends attach before configure runs.
     */
    public abstract void applyPreferences() throws RegistrationException;

    /**
     * The handler is stored before a0 runs, so getCallHandler and sendFlag already see it during
     * each later step; when y0 returns true, a1, applyPreferences and configure are all skipped.
     */
    public void attach(MessageDispatcher handler) throws RegistrationException, ProbeException {
        this.callHandler = handler;
        a0();
        if (!y0()) {
            a1();
            applyPreferences();
            this.configure();
        }
    }

    public void configure() throws RegistrationException, ProbeException {
        // Clearing first calls stopInitThread and stopRegisterThread on each account's profile,
        // then empties the list and resets current, so no account carries over into the new
        // configuration.
        accounts.clear();

        String userAgent = this.getUserAgent();
        if (userAgent != null) {
            i7(userAgent);
        }
        // A RegistrationException from t1 is reported through FailureNotifier and swallowed, so
        // configuration continues with the remaining settings.
        try {
            t1(isSecure());
        } catch (RegistrationException error){
            FailureNotifier.notifyFailure(ValnorelApp.getInstance(), "setUseReliableProvisional");
        }
        s5(EngineSettings.getBaseSetting());

        ValnorelApp instance = ValnorelApp.getInstance();
        // "connectivity" is the name Android uses for the ConnectivityManager system service.
        ConnectivityManager cm =
                (ConnectivityManager) instance.getSystemService("connectivity");
        y1(cm);
        // Reads the security protocol preference, falling back to a ConfigStore entry when it is
        // unset; SecureProtocol.valueOf throws IllegalArgumentException if the text names no
        // constant, which aborts configure before any of the account settings below are pushed.
        y15(SecureProtocol.valueOf(instance.getPrefs().getString(instance.getText(R.string.pref_key_security_protocol_suite).toString(), ConfigStore.getConfiguration().getString(313))));
        this.a4(this.getStatus(), 0);
        y13(ProtocolType.PROTO_IAX, getCodec());
        s6(EngineSettings.getExtraSetting());
        this.i5(this.getRegistrationTtl(), this.getTimeout(), 0);
        this.g0(this.getMaxRetries());
        h1(DEFAULT_INTERVAL);
        this.f5(this.getUsername());
        this.f6(this.getPassword());
        this.k1(this.getPort());
        this.o5(this.getTransport());

        this.applyCodecs();

        // The audio source preset and then the device contact list are pushed last, after codecs;
        // the contact list is loaded on the calling thread from the application context.
        this.x8(DiagnosticPreferenceFragment.getAudioSourcePreset());
        this.y7(
                ContactsLoaderKt.loadContactList(
                        ValnorelApp.getContext()
                )
        );
    }

    /**
     * Returns null until attach has run.
     */
    public MessageDispatcher getCallHandler() {
        return this.callHandler;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Forwards straight to E5 on the ObjectCache singleton and keeps no state in this object.
     */
    public void notifyEvent(long callId, NatType event) {
        ObjectCache.getInstance().E5(callId, event);
    }

    /**
     * Calls g9 with the flags first, and if that throws, nothing is returned. The result is the
     * shared lastError object, not a snapshot, so its fields change whenever setError runs later.
     */
    public ErrorInfo getLastError(int flags) throws RegistrationException {
        g9(flags);

        synchronized (lastError) {
            return lastError;
        }
    }

    public AccountRegistry getAccounts() {
        return accounts;
    }

    /**
     * Fields are written one by one under the lastError monitor. transport and source must be
     * exact enum constant names: valueOf throws IllegalArgumentException on an unknown name and
     * NullPointerException on null, and because errorCode and errorType are written before
     * transport, a bad transport leaves a half-updated record.
     */
    public void setError(int errorCode, int errorType, String transport, String text, int detailCode, String source) {
        synchronized (lastError) {
            lastError.errorCode = errorCode;
            lastError.errorType = errorType;
            lastError.transport = ProtocolType.valueOf(transport);
            lastError.text = text;
            lastError.detailCode = detailCode;
            lastError.source = ErrorSource.valueOf(source);
        }
    }

    /**
     * b3 runs before the lock is taken; if it throws, the map is left unchanged. A second put for
     * the same userId replaces its old channel id.
     */
    public void putChannelId(long channelId, int userId) throws RegistrationException {
        b3(channelId);
        synchronized (lock) {

            channelIds.put(userId, channelId);
        }
    }

    /**
     * Removes only one entry whose value equals channelId: with users 1 and 2 both mapped to
     * channel 7, one call leaves one of them still mapped.
     */
    public void removeChannelIdValue(long channelId) {
        synchronized (lock) {
            channelIds.values().remove(channelId);
        }
    }

    /**
     * Removes by key, a direct hash lookup, whereas removeChannelIdValue scans the values.
     */
    public void removeChannelId(int userId) {
        synchronized (lock) {
            channelIds.remove(userId);
        }
    }

    public void clearChannelIds() {
        synchronized (lock) {
            channelIds.clear();
        }
    }

    public boolean hasChannelId(int userId) {
        synchronized (lock) {
            return channelIds.containsKey(userId);
        }
    }

    /**
     * Scans every value, so the cost grows with the number of mapped users.
     */
    public boolean containsChannelValue(long channelId) {
        synchronized (lock) {
            return channelIds.containsValue(channelId);
        }
    }

    /**
     * Passes the flag to the handler with message code 104; throws NullPointerException if attach
     * has not yet stored a handler.
     */
    public void sendFlag(Boolean flag) {
        callHandler.dispatch(104, flag);
    }
}
