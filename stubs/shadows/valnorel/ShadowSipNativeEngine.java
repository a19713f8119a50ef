/*
 * Every native answers from static collections that all SipNativeEngine instances share under
 * LOCK, so one engine state lasts through a run until Robolectric calls reset between tests.
 * Natives that change state post Event callbacks with a due tick. The poll native h0 binds the
 * first AbstractAccountSession it is called on, advances the tick and raises the due callbacks
 * outside the lock. Natives with no modelled effect only store their latest arguments under their
 * own name for getSetting. Accounts, calls, messages, contacts and the transcription service all
 * draw handles from the one counter nextId, so no two share a value within a run.
 */
package valnorel;

import android.net.ConnectivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for the native SIP engine (libjniwrapper with libLAME), which is not in the tree and is
 * not served: a Robolectric shadow of valnorel.SipNativeEngine, listed in
 * src/test/resources/robolectric.properties so that every Robolectric run (the tests and the start
 * command) uses it. The static block's System.loadLibrary calls are replaced by
 * __staticInitializer__.
 *
 * It keeps the engine's plain state: the accounts created and whether they are registered, the
 * calls and their handles, the messages sent, the codecs enabled, and the last arguments of every
 * other setting. It answers the way the Java callers expect, always through the session's own
 * engine callbacks (ContactServices), raised from the poll call (h0) the way the engine raises
 * them from PollEventsThread:
 *   - registering a user (b2) raises B7 (registered); unregistering (b3) raises B8;
 *   - an outgoing call (b5, or b6 for video) raises C2 (dialing), then J5 (remote ringing), then, five polls
 *     later, C4 (answered); a hang-up or reject (b8, c0) raises D0 (call ended);
 *   - holding a call (c1) raises C6 (held, which Call2.onStop reads to resume it); resuming it (b9) raises
 *     C9 (resumed); c4 (the call's audio start) clears the held flag;
 *   - answering an incoming call (b7) raises C4; a sent message (i3) raises F8 (sent);
 *   - parsing a SIP URI (k4) fails for a plain number.
 * deliverIncoming(...) is the one call through which a run delivers an incoming call or message,
 * hangUpRemote(...) ends a call from the far end;
 * deliverMessagesWaiting(...) raises a voicemail message-waiting report; failTlsSetUp() makes the
 * TLS transport set-up fail for one run.
 *
 * Which native does which work was worked out from the Java callers (ContactServices,
 * AbstractAccountSession, SipUserAccount, the *Command classes, PollEventsThread and others).
 */
@Implements(SipNativeEngine.class)
public class ShadowSipNativeEngine {

    private static final String REVISION = "stand-in";
    private static final Object LOCK = new Object();

    private static AbstractAccountSession session;
    private static boolean initialized;
    /**
     * Handles start at 1, which keeps 0 and below free: deliverIncoming and deliverMessagesWaiting
     * read an id of 0 or less as "first registered account".
     */
    private static long nextId = 1;
    /**
     * Counts calls to deliverDueEvents, one per poll; an event is raised on the first poll that
     * moves tick past its due value.
     */
    private static long tick;

    private static final Map<Long, Account> accounts = new LinkedHashMap<>();
    private static final Map<Long, Call> calls = new LinkedHashMap<>();
    private static final List<Message> messages = new ArrayList<>();
    private static final Map<String, Long> contacts = new HashMap<>();
    /** The user (account handle) that looked each contact handle up; messages to a contact go out from it. */
    private static final Map<Long, Long> contactUsers = new HashMap<>();
    private static final Set<CodecType> enabledCodecs = new LinkedHashSet<>();
    private static final Map<String, Object[]> settings = new HashMap<>();
    private static final List<Event> events = new ArrayList<>();
    /** Set by failTlsSetUp: the TLS transport set-up (l9) fails until the engine is destroyed (a7). */
    private static boolean tlsSetUpFails;

    @RealObject
    private SipNativeEngine realObject;

    /** An engine account (a "user"): its handle, credentials and registration. */
    public static final class Account {
        public final long id;
        public ProtocolType protocol;
        public String username;
        public String password;
        public String host;
        public boolean registered;
        public final Set<CodecType> codecs = new LinkedHashSet<>();

        Account(long id) {
            this.id = id;
        }
    }

    /** A call and its handle. */
    public static final class Call {
        public final long id;
        public final long accountId;
        public final String peer;
        public final boolean incoming;
        public boolean answered;
        public boolean held;
        public boolean video;

        Call(long id, long accountId, String peer, boolean incoming) {
            this.id = id;
            this.accountId = accountId;
            this.peer = peer;
            this.incoming = incoming;
        }
    }

    /** A SIP message, sent or received. */
    public static final class Message {
        public final long id;
        public final long accountId;
        public final String text;
        public final boolean incoming;

        Message(long id, long accountId, String text, boolean incoming) {
            this.id = id;
            this.accountId = accountId;
            this.text = text;
            this.incoming = incoming;
        }
    }

    private static final class Event {
        final long due;
        final Consumer<AbstractAccountSession> callback;

        Event(long due, Consumer<AbstractAccountSession> callback) {
            this.due = due;
            this.callback = callback;
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
        // No libraries to load; y2 (the native set-up) has nothing to do either.
    }

    @Resetter
    public static void reset() {
        synchronized (LOCK) {
            session = null;
            initialized = false;
            nextId = 1;
            tick = 0;
            accounts.clear();
            calls.clear();
            messages.clear();
            contacts.clear();
            contactUsers.clear();
            enabledCodecs.clear();
            settings.clear();
            events.clear();
            transcription = null;
            issuedTokens.clear();
            tlsSetUpFails = false;
        }
    }

    /** Makes the TLS transport set-up (l9) fail, as on a device without TLS support, until the engine is destroyed. */
    public static void failTlsSetUp() {
        synchronized (LOCK) {
            tlsSetUpFails = true;
        }
    }

    /**
     * Delivers an incoming call (body null) or an incoming text message (body set) from the given
     * number to an account; accountId 0 or less picks the first registered account. The engine
     * callback (C3 for a call, F7 for a message) is raised on the next poll. Returns the call or
     * message handle.
     */
    public static long deliverIncoming(long accountId, String from, String body) {
        synchronized (LOCK) {
            Account account = accountId > 0 ? accounts.get(accountId) : firstRegisteredAccount();
            if (account == null) {
                throw new IllegalStateException("no engine account to deliver to");
            }
            final long userId = account.id;
            final long id = nextId++;
            if (body == null) {
                calls.put(id, new Call(id, userId, from, true));
                post(0, s -> s.C3(userId, id, from, from, "", "", 0));
            } else {
                final byte[] content = body.getBytes(StandardCharsets.UTF_8);
                final String to = account.username;
                messages.add(new Message(id, userId, body, true));
                post(0, s -> s.F7(userId, id, from, to, "text/plain", content.length, content));
            }
            return id;
        }
    }

    /**
     * Raises the engine's message-waiting report (C1) for an account's mailbox on the next poll;
     * accountId 0 or less picks the first registered account.
     */
    public static void deliverMessagesWaiting(long accountId, int newMsg, int oldMsg) {
        synchronized (LOCK) {
            Account account = accountId > 0 ? accounts.get(accountId) : firstRegisteredAccount();
            final long userId = account.id;
            final String mailbox = account.username;
            post(0, s -> s.C1(userId, newMsg > 0 ? 1 : 0, newMsg, oldMsg, 0, 0, mailbox));
        }
    }

    /**
     * The far end hangs up a call: D0 on the next poll. An incoming call not yet answered is
     * cancelled, reported with cause 55, which the app reads as missed (Call2.isEndable).
     */
    public static void hangUpRemote(long callId) throws RegistrationException {
        synchronized (LOCK) {
            Call call = call(callId);
            calls.remove(callId);
            int cause = call.incoming && !call.answered ? 55 : 0;
            post(0, s -> s.D0(callId, cause));
        }
    }

    public static List<Account> getAccounts() {
        synchronized (LOCK) {
            return new ArrayList<>(accounts.values());
        }
    }

    public static List<Call> getCalls() {
        synchronized (LOCK) {
            return new ArrayList<>(calls.values());
        }
    }

    public static List<Message> getMessages() {
        synchronized (LOCK) {
            return new ArrayList<>(messages);
        }
    }

    /** Last arguments passed to a native that only takes a setting, by native name. */
    public static Object[] getSetting(String nativeName) {
        synchronized (LOCK) {
            return settings.get(nativeName);
        }
    }

    private void bind() {
        synchronized (LOCK) {
            // Only the first engine that is an AbstractAccountSession becomes the callback target;
            // a later session never replaces it, and polls on an engine of another type still
            // deliver to the bound session.
            if (session == null && realObject instanceof AbstractAccountSession) {
                session = (AbstractAccountSession) realObject;
            }
        }
    }

    private static Account firstRegisteredAccount() {
        Account first = null;
        for (Account account : accounts.values()) {
            if (account.registered) {
                return account;
            }
            if (first == null) {
                first = account;
            }
        }
        return first;
    }

    /**
     * The due value is relative to the polls so far: posted at tick 3 with delay 0, an event is
     * due at 3 and is raised by the next poll, which moves tick to 4; delay 1 waits one poll more.
     */
    private static void post(long delay, Consumer<AbstractAccountSession> callback) {
        events.add(new Event(tick + delay, callback));
    }

    /** Raises the callbacks that are due, outside the lock, in the order they were posted. */
    private static void deliverDueEvents() {
        List<Consumer<AbstractAccountSession>> due = new ArrayList<>();
        AbstractAccountSession target;
        synchronized (LOCK) {
            // The tick advances even while no session is bound, and the events stay queued, so
            // delays keep counting from the polls already made.
            tick++;
            target = session;
            if (target == null) {
                return;
            }
            for (Iterator<Event> it = events.iterator(); it.hasNext(); ) {
                Event event = it.next();
                // The test is strict, so an event posted during a poll is never raised by that
                // same poll.
                if (event.due < tick) {
                    due.add(event.callback);
                    it.remove();
                }
            }
        }
        // Callbacks run after LOCK is released because they call back into the app, which may call
        // other natives here that take LOCK again.
        for (Consumer<AbstractAccountSession> callback : due) {
            callback.accept(target);
        }
    }

    private static Account account(long id) throws RegistrationException {
        Account account = accounts.get(id);
        if (account == null) {
            throw new RegistrationException("no user " + id + " | INVALID ARGUMENT");
        }
        return account;
    }

    private static Call call(long id) throws RegistrationException {
        Call call = calls.get(id);
        if (call == null) {
            throw new RegistrationException("no call " + id + " | INVALID ARGUMENT");
        }
        return call;
    }

    private static CodecType firstCodec(long accountId) {
        Account account = accounts.get(accountId);
        // An account's own codecs win over the global list, and the first one added counts because
        // both are insertion-ordered sets; with neither set, PCMU is reported.
        if (account != null && !account.codecs.isEmpty()) {
            return account.codecs.iterator().next();
        }
        if (!enabledCodecs.isEmpty()) {
            return enabledCodecs.iterator().next();
        }
        return CodecType.CODEC_PCMU;
    }

    private static long startOutgoingCall(long accountId, String number) throws RegistrationException {
        synchronized (LOCK) {
            account(accountId);
            final long callId = nextId++;
            calls.put(callId, new Call(callId, accountId, number, false));
            post(0, s -> s.C2(accountId, callId, number));
            post(1, s -> s.J5(callId, LibResult.E_LIBRESULT_OK));
            // Posted at tick T this is due at T+5 and raised on the sixth poll, five polls after
            // C2; the call is looked up again so that a call ended in between is not answered, and
            // C4 is raised after the lock is released.
            post(5, s -> {
                CodecType codec;
                synchronized (LOCK) {
                    Call call = calls.get(callId);
                    if (call == null) {
                        return;
                    }
                    call.answered = true;
                    codec = firstCodec(accountId);
                }
                s.C4(callId, codec, CallDirection.OUTGOING_CALL);
            });
            return callId;
        }
    }

    /** Whether a call is still up when its event comes due: an ended call reports nothing more. */
    private static boolean isLive(long callId) {
        synchronized (LOCK) {
            return calls.containsKey(callId);
        }
    }

    private static void endCall(long callId) throws RegistrationException {
        synchronized (LOCK) {
            call(callId);
            calls.remove(callId);
            post(0, s -> s.D0(callId, 0));
        }
    }

    private static void record(String nativeName, Object... args) {
        synchronized (LOCK) {
            settings.put(nativeName, args);
        }
    }

    @Implementation
    protected static void y2() {
        // Stands in for the load of libLAME and libjniwrapper and the native set-up: nothing to do.
    }

    @Implementation
    protected void y3(String inrouteContext) {
        record("y3", inrouteContext);
    }

    @Implementation
    protected void y4(String localIP, String iPv6LocalIP) {
        record("y4", localIP, iPv6LocalIP);
    }

    @Implementation
    protected void y5(long around) throws RegistrationException {
        record("y5", around);
    }

    @Implementation
    protected void y6(long argv, RecordingFormat out, int len) throws RegistrationException {
        record("y6", argv, out, len);
    }

    @Implementation
    protected void y7(String inrouteContext) {
        record("y7", inrouteContext);
    }

    @Implementation
    protected void y8(long frameSize, int outbandDTMFPayload) throws RegistrationException {
        record("y8", frameSize, outbandDTMFPayload);
    }

    @Implementation
    protected void y9(long audioSubRoutine, int audioFrameSize) throws RegistrationException {
        record("y9", audioSubRoutine, audioFrameSize);
    }

    @Implementation
    protected void y10(long context, String deviceName) throws RegistrationException {
        record("y10", context, deviceName);
    }

    @Implementation
    protected void y11(long audioSubRoutine) throws RegistrationException {
        record("y11", audioSubRoutine);
    }

    @Implementation
    protected void y12(long context, int value1, int v2, int v3, int v4, int v5) throws RegistrationException {
        record("y12", context, value1, v2, v3, v4, v5);
    }

    @Implementation
    protected void y13(ProtocolType out, int size) throws RegistrationException {
        record("y13", out, size);
    }

    @Implementation
    protected int y14(ProtocolType pt) throws RegistrationException {
        record("y14", pt);
        return 0;
    }

    @Implementation
    protected void y15(SecureProtocol outbound) throws RegistrationException {
        record("y15", outbound);
    }

    /**
     * The call-transcription service (y16 starts it with its scheme and authority, base path and
     * client id; y17 stops it). It reports through the session's service-state callback (_09) on
     * the next polls: configuring, then ready. On authenticate (y18) it reports authorizing, with a
     * user code and a verification URI made from the configured values; the sign-in at that URI
     * is the run's call completeTranscriptionSignIn(userCode), after which it reports authorized
     * with new tokens. Tokens handed in (y20) are accepted when this stand-in issued them, else
     * the service reports an error. y19 drops a waiting sign-in.
     */
    private static final class TranscriptionService {
        final long id;
        final String schemeAndAuthority;
        final String basePath;
        final String clientId;
        boolean ready;
        String userCode;

        TranscriptionService(long id, String schemeAndAuthority, String basePath, String clientId) {
            this.id = id;
            this.schemeAndAuthority = schemeAndAuthority;
            this.basePath = basePath;
            this.clientId = clientId;
        }
    }

    private static TranscriptionService transcription;
    /** Refresh token by access token, for the tokens the stand-in issued. */
    private static final Map<String, String> issuedTokens = new HashMap<>();

    /**
     * Completes the transcription service's waiting sign-in, as the user entering the user code
     * at the verification URI: authorized (_09, with new tokens) on the next poll.
     */
    public static void completeTranscriptionSignIn(String userCode) {
        synchronized (LOCK) {
            TranscriptionService service = transcription;
            if (service == null || userCode == null || !userCode.equals(service.userCode)) {
                throw new IllegalStateException("no sign-in waits for code " + userCode);
            }
            service.userCode = null;
            String accessToken = UUID.randomUUID().toString();
            String refreshToken = UUID.randomUUID().toString();
            issuedTokens.put(accessToken, refreshToken);
            postServiceState(service, BanafoServiceStateType.E_BANAFO_SERVICE_STATE_AUTHORIZED, null, accessToken, refreshToken);
        }
    }

    private static void postServiceState(TranscriptionService service, BanafoServiceStateType type, ServiceErrorType error, String... values) {
        post(0, s -> {
            synchronized (LOCK) {
                // A service stopped by y17 or replaced by a newer y16 drops the states still
                // queued for it, so nothing is reported for a handle the app gave up.
                if (transcription != service) {
                    return;
                }
                // ready becomes true only when the READY state is delivered on a poll, not when
                // y16 posts it, so y18, y19 or y20 right after y16 and before the next poll throw
                // ProbeException.
                service.ready |= type == BanafoServiceStateType.E_BANAFO_SERVICE_STATE_READY;
            }
            // Pads the values to four with nulls: CONFIGURING passes none, so all four are null;
            // AUTHORIZED passes the access and refresh tokens, leaving the last two null.
            String[] v = Arrays.copyOf(values, 4);
            s._09(service.id, new BanafoServiceState(type, 0, error, "", v[0], v[1], v[2], v[3]));
        });
    }

    private static TranscriptionService readyTranscription(long id) throws ProbeException {
        TranscriptionService service = transcription;
        if (service == null || service.id != id || !service.ready) {
            throw new ProbeException();
        }
        return service;
    }

    @Implementation
    protected long y16(String uri, String type, String result) throws ProbeException {
        record("y16", uri, type, result);
        synchronized (LOCK) {
            TranscriptionService service = new TranscriptionService(nextId++, uri, type, result);
            transcription = service;
            postServiceState(service, BanafoServiceStateType.E_BANAFO_SERVICE_STATE_CONFIGURING, null);
            postServiceState(service, BanafoServiceStateType.E_BANAFO_SERVICE_STATE_READY, null);
            return service.id;
        }
    }

    @Implementation
    protected void y17() throws RegistrationException {
        record("y17");
        synchronized (LOCK) {
            transcription = null;
        }
    }

    @Implementation
    protected void y18(long argv) throws ProbeException {
        record("y18", argv);
        synchronized (LOCK) {
            TranscriptionService service = readyTranscription(argv);
            // %X prints a negative int as its two's complement, so the hex string is always eight
            // digits and both substrings are in range; a hash of 0x1A2B3C4D gives the user code
            // 1A2B-3C4D.
            String code = String.format("%08X", (service.clientId + "/" + service.id).hashCode());
            service.userCode = code.substring(0, 4) + "-" + code.substring(4);
            postServiceState(service, BanafoServiceStateType.E_BANAFO_SERVICE_STATE_AUTHORIZING, null, null, null,
                    service.userCode, service.schemeAndAuthority + service.basePath + "/device?client_id=" + service.clientId);
        }
    }

    @Implementation
    protected void y19(long tps) throws ProbeException {
        record("y19", tps);
        synchronized (LOCK) {
            readyTranscription(tps).userCode = null;
        }
    }

    @Implementation
    protected void y20(long audioSubRoutine, String subRoutine, String route) throws ProbeException {
        record("y20", audioSubRoutine, subRoutine, route);
        synchronized (LOCK) {
            TranscriptionService service = readyTranscription(audioSubRoutine);
            if (route != null && route.equals(issuedTokens.get(subRoutine))) {
                postServiceState(service, BanafoServiceStateType.E_BANAFO_SERVICE_STATE_AUTHORIZED, null, subRoutine, route);
            } else {
                postServiceState(service, BanafoServiceStateType.E_BANAFO_SERVICE_STATE_BANAFO_ERROR,
                        ServiceErrorType.E_BANAFO_SERVICE_ERROR_AUTHORIZATION_TOKEN);
            }
        }
    }

    @Implementation
    protected long y21(long context, RequestType type, String api) throws RegistrationException {
        record("y21", context, type, api);
        return 0L;
    }

    @Implementation
    protected void y22(long handle1, long handle2) throws ProbeException {
        record("y22", handle1, handle2);
    }

    @Implementation
    protected void y23(long argv, long output) throws ProbeException {
        record("y23", argv, output);
    }

    @Implementation
    protected void y24(long dialplanCtx, long output, HttpParameterType inbound, String out, String inboundCallForwardValue) throws RegistrationException {
        record("y24", dialplanCtx, output, inbound, out, inboundCallForwardValue);
    }

    @Implementation
    protected void y25(long context, long output, String method, byte[] httpRequestBody) throws ProbeException {
        record("y25", context, output, method, httpRequestBody);
    }

    @Implementation
    protected void y26(long error, long zctxCookie, String host, String etag, String xmlns, String httpReq) throws ProbeException {
        record("y26", error, zctxCookie, host, etag, xmlns, httpReq);
    }

    @Implementation
    protected void y27(long error, BanafoContact result) throws ProbeException {
        record("y27", error, result);
    }

    @Implementation
    protected long y28(BanafoContactSearchCriteriaContainer id) throws RegistrationException {
        record("y28", id);
        // The transcription service's contact directory is not stood in for: a search fails, and
        // the callers answer at once without it.
        throw new RegistrationException("no transcription contact directory | NOT SUPPORTED");
    }

    @Implementation
    protected long y29() throws RegistrationException {
        record("y29");
        return 0L;
    }

    @Implementation
    protected long y30(long connection, String type) throws RegistrationException {
        record("y30", connection, type);
        return 0L;
    }

    @Implementation
    protected void y31(long param, boolean predicate) {
        record("y31", param, predicate);
    }

    @Implementation
    protected void a0() throws RegistrationException {
        bind();
    }

    @Implementation
    protected void a1() throws RegistrationException {
        bind();
        initialized = true;
    }

    @Implementation
    protected void a2() throws RegistrationException {
        synchronized (LOCK) {
            // The pending events are dropped with the calls, so callbacks not yet raised, such as
            // a C4 still waiting for its poll, never come; accounts are kept but marked
            // unregistered.
            calls.clear();
            events.clear();
            for (Account account : accounts.values()) {
                account.registered = false;
            }
        }
    }

    @Implementation
    protected void a3(String uri) {
        record("a3", uri);
    }

    @Implementation
    protected void a4(int min, int max) throws RegistrationException {
        record("a4", min, max);
    }

    @Implementation
    protected void a5() throws RegistrationException {
        synchronized (LOCK) {
            accounts.clear();
            messages.clear();
        }
    }

    @Implementation
    protected void a6(CodecType out) throws RegistrationException {
        synchronized (LOCK) {
            enabledCodecs.add(out);
        }
    }

    @Implementation
    protected void a7() throws RegistrationException {
        synchronized (LOCK) {
            // Accounts, calls and messages are left in place; only settings, codecs, the
            // initialized flag and the TLS failure switch are cleared.
            settings.clear();
            enabledCodecs.clear();
            initialized = false;
            tlsSetUpFails = false;
        }
    }

    @Implementation
    protected void a8(long host, CodecType aec) throws RegistrationException {
        synchronized (LOCK) {
            account(host).codecs.add(aec);
        }
    }

    @Implementation
    protected void a9(long routineA) throws RegistrationException {
        synchronized (LOCK) {
            account(routineA).codecs.clear();
        }
    }

    @Implementation
    protected long b0(ProtocolType out, String theta, String charBuffer, String gamma, String groupName, String dstBuf, String message) throws ProbeException {
        synchronized (LOCK) {
            Account account = new Account(nextId++);
            account.protocol = out;
            account.username = theta;
            account.password = charBuffer;
            // The host is taken from a different argument for SIP than for the other protocols.
            account.host = out == ProtocolType.PROTO_SIP ? groupName : gamma;
            accounts.put(account.id, account);
            return account.id;
        }
    }

    @Implementation
    protected void b1(long theta) throws RegistrationException {
        synchronized (LOCK) {
            accounts.remove(theta);
        }
    }

    @Implementation
    protected void b2(long param) throws RegistrationException {
        synchronized (LOCK) {
            Account account = account(param);
            account.registered = true;
            post(0, s -> s.B7(param, "OK", 200, 0));
        }
    }

    @Implementation
    protected void b3(long ctx) throws RegistrationException {
        synchronized (LOCK) {
            Account account = account(ctx);
            account.registered = false;
            post(0, s -> s.B8(ctx));
        }
    }

    @Implementation
    protected void b4() throws RegistrationException {
        record("b4");
    }

    @Implementation
    protected long b5(long context, String host) throws RegistrationException {
        return startOutgoingCall(context, host);
    }

    @Implementation
    protected long b6(long context, String sender) throws RegistrationException {
        long callId = startOutgoingCall(context, sender);
        synchronized (LOCK) {
            calls.get(callId).video = true;
        }
        return callId;
    }

    @Implementation
    protected void b7(long context) throws RegistrationException {
        synchronized (LOCK) {
            Call call = call(context);
            call.answered = true;
            post(0, s -> s.C4(context, firstCodec(call.accountId), CallDirection.INCOMMING_CALL));
        }
    }

    @Implementation
    protected void b8(long hwnd) throws RegistrationException {
        endCall(hwnd);
    }

    @Implementation
    protected void b9(long result) throws RegistrationException {
        synchronized (LOCK) {
            call(result).held = false;
            post(0, s -> {
                // A resume on a call ended before the next poll reports nothing; the held flag has
                // already been cleared, though.
                if (isLive(result)) {
                    s.C9(result);
                }
            });
        }
    }

    @Implementation
    protected void c0(long out) throws RegistrationException {
        endCall(out);
    }

    @Implementation
    protected void c1(long result) throws RegistrationException {
        synchronized (LOCK) {
            call(result).held = true;
            post(0, s -> {
                // Likewise, a hold on a call ended before the next poll raises no C6.
                if (isLive(result)) {
                    s.C6(result);
                }
            });
        }
    }

    @Implementation
    protected void c2(long context, String dstBuf) throws RegistrationException {
        record("c2", context, dstBuf);
    }

    @Implementation
    protected void c3(long map, long container) throws RegistrationException {
        record("c3", map, container);
    }

    @Implementation
    protected void c4(long rep) throws RegistrationException {
        synchronized (LOCK) {
            call(rep).held = false;
        }
    }

    @Implementation
    protected void c5(long buffer, DtmfKey dtmf) throws RegistrationException {
        record("c5", buffer, dtmf);
    }

    @Implementation
    protected void c6(long audioSubRoutine, String recording, RecordingMode stream) throws RegistrationException {
        record("c6", audioSubRoutine, recording, stream);
    }

    @Implementation
    protected void c7(long status) throws RegistrationException {
        record("c7", status);
    }

    @Implementation
    protected void c8(long channel) throws RegistrationException {
        record("c8", channel);
    }

    @Implementation
    protected void c9(long res) throws RegistrationException {
        record("c9", res);
    }

    @Implementation
    protected void d0(long theta, DtmfMode thetta) throws RegistrationException {
        record("d0", theta, thetta);
    }

    @Implementation
    protected void d1(int begin, int end) throws RegistrationException {
        record("d1", begin, end);
    }

    @Implementation
    protected int d2(short[] in, short[] out, int inSize) throws RegistrationException {
        record("d2", in, out, inSize);
        return 0;
    }

    @Implementation
    protected void d3(long context, TransportType proxyProtocol) throws RegistrationException {
        record("d3", context, proxyProtocol);
    }

    @Implementation
    protected void d4(long audioSubRoutine, String deviceName) throws RegistrationException {
        record("d4", audioSubRoutine, deviceName);
    }

    @Implementation
    protected void d5(long ctx, int functions) throws RegistrationException {
        record("d5", ctx, functions);
    }

    @Implementation
    protected void d6(long result, int param) throws RegistrationException {
        record("d6", result, param);
    }

    @Implementation
    protected void d7(long dialog, int size) throws RegistrationException {
        record("d7", dialog, size);
    }

    @Implementation
    protected void d8() throws RegistrationException {
        record("d8");
    }

    @Implementation
    protected void d9(long context) throws RegistrationException {
        record("d9", context);
    }

    @Implementation
    protected void e0(long context, long id) throws RegistrationException {
        record("e0", context, id);
    }

    @Implementation
    protected void e1(long audioSubRoutine) throws RegistrationException {
        record("e1", audioSubRoutine);
    }

    @Implementation
    protected void e2(long audioSubRoutine, String routeName) throws RegistrationException {
        record("e2", audioSubRoutine, routeName);
    }

    @Implementation
    protected void e3(long audioSubRoutine, int routeId) throws RegistrationException {
        record("e3", audioSubRoutine, routeId);
    }

    @Implementation
    protected void e4(long param, long manager) throws RegistrationException {
        record("e4", param, manager);
    }

    @Implementation
    protected void e5(long p) throws RegistrationException {
        record("e5", p);
    }

    @Implementation
    protected void e6(long ctx) throws RegistrationException {
        record("e6", ctx);
    }

    @Implementation
    protected String e7(long ctx) {
        record("e7", ctx);
        return null;
    }

    @Implementation
    protected int e8(long context) {
        record("e8", context);
        return 0;
    }

    @Implementation
    protected int e9(long m) {
        record("e9", m);
        return 0;
    }

    @Implementation
    protected int f0(long param) {
        record("f0", param);
        return 0;
    }

    @Implementation
    protected NatType f1(long param) {
        record("f1", param);
        return null;
    }

    @Implementation
    protected void f10() throws RegistrationException {
        record("f10");
    }

    @Implementation
    protected boolean f2(long ctx) {
        record("f2", ctx);
        return false;
    }

    @Implementation
    protected boolean f3(long out) {
        record("f3", out);
        return false;
    }

    @Implementation
    protected void f4(long state, String matchresult) throws RegistrationException {
        record("f4", state, matchresult);
    }

    @Implementation
    protected void f5(String dest) throws RegistrationException {
        record("f5", dest);
    }

    @Implementation
    protected void f6(String path) throws RegistrationException {
        record("f6", path);
    }

    @Implementation
    protected void f7(boolean valid) throws RegistrationException {
        record("f7", valid);
    }

    @Implementation
    protected void f8(boolean valid) throws RegistrationException {
        record("f8", valid);
    }

    @Implementation
    protected void f9(String route) throws RegistrationException {
        record("f9", route);
    }

    @Implementation
    protected void g0(int newPath) throws RegistrationException {
        record("g0", newPath);
    }

    @Implementation
    protected void g1(String inrouteContext) throws RegistrationException {
        record("g1", inrouteContext);
    }

    @Implementation
    protected void g2(boolean value) throws RegistrationException {
        record("g2", value);
    }

    @Implementation
    protected void g3(boolean value) throws RegistrationException {
        record("g3", value);
    }

    @Implementation
    protected String g4() {
        return REVISION;
    }

    @Implementation
    protected String g5() {
        return REVISION;
    }

    @Implementation
    protected void g6(boolean enable) throws RegistrationException {
        record("g6", enable);
    }

    @Implementation
    protected void g7(boolean enable) throws RegistrationException {
        record("g7", enable);
    }

    @Implementation
    protected void g8(boolean enable) throws RegistrationException {
        record("g8", enable);
    }

    @Implementation
    protected void g9(int argv) throws RegistrationException {
        record("g9", argv);
        // Fills the session's last error for the cause the engine reported; the stand-in's causes
        // are their own detail codes.
        ReflectionHelpers.<AbstractAccountSession.ErrorInfo>getField(realObject, "lastError").detailCode = argv;
    }

    @Implementation
    protected void h0() throws RegistrationException {
        bind();
        deliverDueEvents();
    }

    @Implementation
    protected void h1(short cmAxis) throws ProbeException {
        record("h1", cmAxis);
    }

    @Implementation
    protected void h2() {
        record("h2");
    }

    @Implementation
    protected void h3(DtmfKey values) throws RegistrationException {
        record("h3", values);
    }

    @Implementation
    protected void h4(String transport, String name, String domain, String accessCode, String number, String country, String onlineNumber, String credential, String proxyOn, int argv) throws RegistrationException {
        record("h4", transport, name, domain, accessCode, number, country, onlineNumber, credential, proxyOn, argv);
    }

    @Implementation
    protected void h5(AbstractAccountSession prompt, String s1, String s2, String s3) throws RegistrationException {
        record("h5", prompt, s1, s2, s3);
    }

    @Implementation
    protected void h6() throws RegistrationException {
        record("h6");
    }

    @Implementation
    protected long h7(long destinationIndex) throws RegistrationException {
        synchronized (LOCK) {
            Call transferred = call(destinationIndex);
            Call call = new Call(nextId++, transferred.accountId, transferred.peer, false);
            calls.put(call.id, call);
            return call.id;
        }
    }

    @Implementation
    protected void h8(long ctx, int number) throws RegistrationException {
        record("h8", ctx, number);
    }

    @Implementation
    protected void h9(long ctx, String request, StringBuffer verdict, int upload, int expiry) throws RegistrationException {
        record("h9", ctx, request, verdict, upload, expiry);
    }

    @Implementation
    protected long i0(long p, String pmsgFeaturePubID, int pOctoNbBytesToSend, int pOctoMrpValue, int pOctoRtValue) throws RegistrationException {
        synchronized (LOCK) {
            Long id = contacts.get(pmsgFeaturePubID);
            if (id == null) {
                id = nextId++;
                contacts.put(pmsgFeaturePubID, id);
            }
            // A number that was looked up before keeps its handle, but the account of the latest
            // lookup is the one its messages go out from.
            contactUsers.put(id, p);
            return id;
        }
    }

    @Implementation
    protected void i1(long file) throws RegistrationException {
        record("i1", file);
    }

    @Implementation
    protected void i2(long x) throws RegistrationException {
        record("i2", x);
    }

    @Implementation
    protected long i3(long id, int attachSize, String attachInfo) throws RegistrationException {
        synchronized (LOCK) {
            // The app sends to a contact handle from i0; an account handle is taken too.
            final long userId = account(contactUsers.getOrDefault(id, id)).id;
            // contactId is 0 when the message was sent straight to an account handle.
            final long contactId = contactUsers.containsKey(id) ? id : 0L;
            long messageId = nextId++;
            byte[] body = attachInfo == null ? new byte[0] : attachInfo.getBytes(StandardCharsets.UTF_8);
            messages.add(new Message(messageId, userId, attachInfo, false));
            // F8 comes one poll later than the other callbacks: posted at tick T it is due at T+1
            // and raised by the second poll.
            post(1, s -> s.F8(userId, contactId, messageId, attachSize, body));
            return messageId;
        }
    }

    @Implementation
    protected void i4(long widthTarget, boolean value) throws RegistrationException {
        record("i4", widthTarget, value);
    }

    @Implementation
    protected void i5(int sencode, int defaultMessage, int defaultFileFormat) throws RegistrationException {
        record("i5", sencode, defaultMessage, defaultFileFormat);
    }

    @Implementation
    protected void i6() throws RegistrationException {
        record("i6");
    }

    @Implementation
    protected void i7(String filename) throws RegistrationException {
        record("i7", filename);
    }

    @Implementation
    protected void i9(long location) throws RegistrationException {
        record("i9", location);
    }

    @Implementation
    protected void j0(long p) throws RegistrationException {
        record("j0", p);
    }

    @Implementation
    protected void j1(long value, byte[] buf, int len) throws RegistrationException {
        record("j1", value, buf, len);
    }

    @Implementation
    protected void j2(long index, byte[] dst, int offset, int len, int maxNumZerosToInsertBetweenBlocks, int mode) throws RegistrationException {
        record("j2", index, dst, offset, len, maxNumZerosToInsertBetweenBlocks, mode);
    }

    @Implementation
    protected void j3(int argc, int argv, float val) throws RegistrationException {
        record("j3", argc, argv, val);
    }

    @Implementation
    protected void j4() throws RegistrationException {
        record("j4");
    }

    @Implementation
    protected void j5(int packetLookAhead) throws RegistrationException {
        record("j5", packetLookAhead);
    }

    @Implementation
    protected void j6(long maxNumZerosToInsertBetweenBlocks, int arg1, int arg2, float threshold, int minBlockSize) throws RegistrationException {
        record("j6", maxNumZerosToInsertBetweenBlocks, arg1, arg2, threshold, minBlockSize);
    }

    @Implementation
    protected void j7(String host, String user, int port, String password, String userID, String passwd, String networkSubsystem, String username, String serviceName, String version, String api, String service, int index) throws RegistrationException {
        record("j7", host, user, port, password, userID, passwd, networkSubsystem, username, serviceName, version, api, service, index);
    }

    @Implementation
    protected void j8(long id, boolean value) throws RegistrationException {
        record("j8", id, value);
    }

    @Implementation
    protected void j9(long ringGroupName, boolean enable, String password, String login) throws RegistrationException {
        record("j9", ringGroupName, enable, password, login);
    }

    @Implementation
    protected void k0(long ctx) throws RegistrationException {
        record("k0", ctx);
    }

    @Implementation
    protected void k1(int pse_list_id) throws RegistrationException {
        record("k1", pse_list_id);
    }

    @Implementation
    protected void k2(long audioSubRoutine, String userID, String password) throws RegistrationException {
        record("k2", audioSubRoutine, userID, password);
    }

    @Implementation
    protected void k3(long offset, String value) throws RegistrationException {
        record("k3", offset, value);
    }

    @Implementation
    protected void k4(String string, StringBuffer res1, StringBuffer res2) throws RegistrationException {
        record("k4", string, res1, res2);
        // Parses a SIP URI ("sip:user@host", "user@host"); a plain number is no SIP URI.
        String uri = string == null ? "" : string.trim();
        String lower = uri.toLowerCase(java.util.Locale.US);
        // A string passes if it has a sip or sips prefix or contains '@'; "user@host" gives scheme
        // "sip" and "host", while "sip:bob" has no '@', so indexOf gives -1 and the whole string
        // is appended.
        if (!lower.startsWith("sip:") && !lower.startsWith("sips:") && uri.indexOf('@') < 0) {
            throw new RegistrationException("not a SIP URI | INVALID ARGUMENT");
        }
        res1.append(lower.startsWith("sips:") ? "sips" : "sip");
        res2.append(uri.substring(uri.indexOf('@') + 1));
    }

    @Implementation
    protected long k5() {
        synchronized (LOCK) {
            return nextId++;
        }
    }

    @Implementation
    protected void k6(long rs) throws RegistrationException {
        record("k6", rs);
    }

    @Implementation
    protected void k7(long node) throws RegistrationException {
        record("k7", node);
    }

    @Implementation
    protected void k8(long ctx) throws RegistrationException {
        record("k8", ctx);
    }

    @Implementation
    protected void k9(long drawMenuStrategy) throws RegistrationException {
        record("k9", drawMenuStrategy);
    }

    @Implementation
    protected void l0(long hwnd) throws RegistrationException {
        record("l0", hwnd);
    }

    @Implementation
    protected void l1(long dst, long endpoint) throws RegistrationException {
        record("l1", dst, endpoint);
    }

    @Implementation
    protected void l2(long document, long zd) throws RegistrationException {
        record("l2", document, zd);
    }

    @Implementation
    protected void l3(long map, long matrix) throws RegistrationException {
        record("l3", map, matrix);
    }

    @Implementation
    protected void l4(long data, long node) throws RegistrationException {
        record("l4", data, node);
    }

    @Implementation
    protected boolean l5(long k1, long k2) {
        record("l5", k1, k2);
        return false;
    }

    @Implementation
    protected short l6(long outbandDTMFPayload) throws RegistrationException {
        record("l6", outbandDTMFPayload);
        return (short) 0;
    }

    @Implementation
    protected void l7(String str) throws RegistrationException {
        record("l7", str);
    }

    @Implementation
    protected void l8(byte[] buffer) throws RegistrationException {
        record("l8", buffer);
    }

    @Implementation
    protected void l9(boolean disable, SecureProtocol byteArray, String selectedCipher, String key, String value) throws RegistrationException {
        // The failure is checked before record, so a failed set-up leaves no l9 entry for
        // getSetting.
        if (tlsSetUpFails) {
            throw new RegistrationException("TLS transport set-up failed | NOT SUPPORTED");
        }
        record("l9", disable, byteArray, selectedCipher, key, value);
    }

    @Implementation
    protected void m0(long argument, ServerCertUsage pattern, String hint, String val) throws RegistrationException {
        record("m0", argument, pattern, hint, val);
    }

    @Implementation
    protected void m1(byte[] src) throws RegistrationException {
        record("m1", src);
    }

    @Implementation
    protected void m2(String src) throws RegistrationException {
        record("m2", src);
    }

    @Implementation
    protected void m3(long src, ZrtpHashType pattern) throws RegistrationException {
        record("m3", src, pattern);
    }

    @Implementation
    protected void m4(long l) throws RegistrationException {
        record("m4", l);
    }

    @Implementation
    protected void m5(long holder, ZrtpCipherType pattern) throws RegistrationException {
        record("m5", holder, pattern);
    }

    @Implementation
    protected void m6(long ctx) throws RegistrationException {
        record("m6", ctx);
    }

    @Implementation
    protected void m7(long router, ZrtpAuthType pattern) throws RegistrationException {
        record("m7", router, pattern);
    }

    @Implementation
    protected void m8(long audioSubRoutine) throws RegistrationException {
        record("m8", audioSubRoutine);
    }

    @Implementation
    protected void m9(long holder, ZrtpKeyType pattern) throws RegistrationException {
        record("m9", holder, pattern);
    }

    @Implementation
    protected void n0(long src) throws RegistrationException {
        record("n0", src);
    }

    @Implementation
    protected void n1(long dialog, ZrtpSasType offerType) throws RegistrationException {
        record("n1", dialog, offerType);
    }

    @Implementation
    protected void n2(long l) throws RegistrationException {
        record("n2", l);
    }

    @Implementation
    protected void n3(long input, boolean flag) throws RegistrationException {
        record("n3", input, flag);
    }

    @Implementation
    protected void n4(long readerConfig, int flags) throws RegistrationException {
        record("n4", readerConfig, flags);
    }

    @Implementation
    protected void n5(long dialog, boolean enableLoop) throws RegistrationException {
        record("n5", dialog, enableLoop);
    }

    @Implementation
    protected void n6(long context, boolean enable) throws RegistrationException {
        record("n6", context, enable);
    }

    @Implementation
    protected void n7(long ctx, RejectionType values, String pattern) throws RegistrationException {
        record("n7", ctx, values, pattern);
    }

    @Implementation
    protected void n8(long ctx, ContactState sr, String pts) throws RegistrationException {
        record("n8", ctx, sr, pts);
    }

    @Implementation
    protected void n9(long call, ContactState reason, String text, int size) throws RegistrationException {
        record("n9", call, reason, text, size);
    }

    @Implementation
    protected void o0(long route) throws RegistrationException {
        record("o0", route);
    }

    @Implementation
    protected void o1(long p, int val) throws RegistrationException {
        record("o1", p, val);
    }

    @Implementation
    protected void o2(long context, SrtpMode mode) throws RegistrationException {
        record("o2", context, mode);
    }

    @Implementation
    protected int o3() throws RegistrationException {
        record("o3");
        return 0;
    }

    @Implementation
    protected int o4() throws RegistrationException {
        record("o4");
        return 0;
    }

    @Implementation
    protected void o5(int i) throws RegistrationException {
        record("o5", i);
    }

    @Implementation
    protected int o6() throws RegistrationException {
        record("o6");
        return 0;
    }

    @Implementation
    protected void o7(long ctx, int size) throws RegistrationException {
        record("o7", ctx, size);
    }

    @Implementation
    protected void o8(long ctx, int size) throws RegistrationException {
        record("o8", ctx, size);
    }

    @Implementation
    protected void o9(long ctx, int size) throws RegistrationException {
        record("o9", ctx, size);
    }

    @Implementation
    protected void p0(long result, int val) throws RegistrationException {
        record("p0", result, val);
    }

    @Implementation
    protected void p1(long result, int len, String aec_mode) throws RegistrationException {
        record("p1", result, len, aec_mode);
    }

    @Implementation
    protected void p2(long result, int size) throws RegistrationException {
        record("p2", result, size);
    }

    @Implementation
    protected void p3(long result, int flags) throws RegistrationException {
        record("p3", result, flags);
    }

    @Implementation
    protected void p4(long context, TimerRole timerRole, int size) throws RegistrationException {
        record("p4", context, timerRole, size);
    }

    @Implementation
    protected long p5(long ctx, String address, String localAddress) throws RegistrationException {
        record("p5", ctx, address, localAddress);
        return 0L;
    }

    @Implementation
    protected void p7(String inrouteContext) throws RegistrationException {
        record("p7", inrouteContext);
    }

    @Implementation
    protected void p8(String inrouteContext) throws RegistrationException {
        record("p8", inrouteContext);
    }

    @Implementation
    protected void p9(long ctx, int arg) throws RegistrationException {
        record("p9", ctx, arg);
    }

    @Implementation
    protected void q0(long p, int val) throws RegistrationException {
        record("q0", p, val);
    }

    @Implementation
    protected int q1() {
        record("q1");
        return 0;
    }

    @Implementation
    protected void q2(long ses, CodecType enabled, int type, int transport, int freq) throws RegistrationException {
        record("q2", ses, enabled, type, transport, freq);
    }

    @Implementation
    protected long q3(String name, int freq, int i, int flags) throws RegistrationException {
        record("q3", name, freq, i, flags);
        return 0L;
    }

    @Implementation
    protected long q4(byte[] sampleBuffer, int audioSubRoutine, int outputBufferSize, int length, int inputBufferSize) throws RegistrationException {
        record("q4", sampleBuffer, audioSubRoutine, outputBufferSize, length, inputBufferSize);
        return 0L;
    }

    @Implementation
    protected void q5(long format, int ptr) throws RegistrationException {
        record("q5", format, ptr);
    }

    @Implementation
    protected void q6(long context) throws RegistrationException {
        record("q6", context);
    }

    @Implementation
    protected void q7(long amr, int value) throws RegistrationException {
        record("q7", amr, value);
    }

    @Implementation
    protected void q8() throws RegistrationException {
        record("q8");
    }

    @Implementation
    protected void q9(long address, int val) throws RegistrationException {
        record("q9", address, val);
    }

    @Implementation
    protected void r0(int min) {
        record("r0", min);
    }

    @Implementation
    protected long r1(int audioSubRoutine) throws RegistrationException {
        record("r1", audioSubRoutine);
        return 0L;
    }

    @Implementation
    protected long r2(int argument, int mode, int type) throws RegistrationException {
        record("r2", argument, mode, type);
        return 0L;
    }

    @Implementation
    protected void r3(long device) throws RegistrationException {
        record("r3", device);
    }

    @Implementation
    protected void r4(long target) throws RegistrationException {
        record("r4", target);
    }

    @Implementation
    protected long r5(long res) throws RegistrationException {
        record("r5", res);
        return 0L;
    }

    @Implementation
    protected void r6(long context) {
        record("r6", context);
    }

    @Implementation
    protected void r7(int type, int mode, int ptime, int iVersion) throws RegistrationException {
        record("r7", type, mode, ptime, iVersion);
    }

    @Implementation
    protected void r8(boolean sp) throws RegistrationException {
        record("r8", sp);
    }

    @Implementation
    protected void r9(double timeout) throws RegistrationException {
        record("r9", timeout);
    }

    @Implementation
    protected String s0(int counter_id) throws RegistrationException {
        record("s0", counter_id);
        return null;
    }

    @Implementation
    protected void s1(long accCtx, String number) throws RegistrationException {
        record("s1", accCtx, number);
    }

    @Implementation
    protected void s2(long ctx, int context) throws RegistrationException {
        record("s2", ctx, context);
    }

    @Implementation
    protected void s3(long device) throws RegistrationException {
        record("s3", device);
    }

    @Implementation
    protected void s5(int sets) throws RegistrationException {
        record("s5", sets);
    }

    @Implementation
    protected void s6(int timeStamp) throws RegistrationException {
        record("s6", timeStamp);
    }

    @Implementation
    protected CodecDescriptor s7(CodecType codecType) throws RegistrationException {
        record("s7", codecType);
        return null;
    }

    @Implementation
    protected void s8() throws RegistrationException {
        record("s8");
    }

    @Implementation
    protected void s9(long dialog, boolean userEnabled) throws RegistrationException {
        record("s9", dialog, userEnabled);
    }

    @Implementation
    protected void t0(long dialplanCtx, boolean enabled) throws RegistrationException {
        record("t0", dialplanCtx, enabled);
    }

    @Implementation
    protected void t1(boolean enabled) throws RegistrationException {
        record("t1", enabled);
    }

    @Implementation
    protected void t2(long ch, boolean enabled) throws RegistrationException {
        record("t2", ch, enabled);
    }

    @Implementation
    protected void t3(long id, boolean onOff) throws RegistrationException {
        record("t3", id, onOff);
    }

    @Implementation
    protected void t4(int mode) throws RegistrationException {
        record("t4", mode);
    }

    @Implementation
    protected long t5(long event, String routineName, int argv, String nativeString) throws RegistrationException {
        record("t5", event, routineName, argv, nativeString);
        return 0L;
    }

    @Implementation
    protected void t7(long dest, boolean useProxy) throws RegistrationException {
        record("t7", dest, useProxy);
    }

    @Implementation
    protected void t8(long channel, boolean enable) throws RegistrationException {
        record("t8", channel, enable);
    }

    @Implementation
    protected void t9(long hwnd, boolean enable) throws RegistrationException {
        record("t9", hwnd, enable);
    }

    @Implementation
    protected void u0(long route, boolean enabled) throws RegistrationException {
        record("u0", route, enabled);
    }

    @Implementation
    protected void u1(long audioSubRoutine, String status) throws RegistrationException {
        record("u1", audioSubRoutine, status);
    }

    @Implementation
    protected void u2(long i, String env) throws RegistrationException {
        record("u2", i, env);
    }

    @Implementation
    protected void u3(long ctx, String second) throws RegistrationException {
        record("u3", ctx, second);
    }

    @Implementation
    protected void u4(long dialog) throws RegistrationException {
        record("u4", dialog);
    }

    @Implementation
    protected void u5(long sid, String host, boolean enableSharedCaps) throws RegistrationException {
        record("u5", sid, host, enableSharedCaps);
    }

    @Implementation
    protected void u6(long m, boolean useInbandDTMF) throws RegistrationException {
        record("u6", m, useInbandDTMF);
    }

    @Implementation
    protected void u7(long channel, boolean useOutboundFile) throws RegistrationException {
        record("u7", channel, useOutboundFile);
    }

    @Implementation
    protected long u8(long result, FileDirection direction, String src, String tgtAddr, long tgtPort, String text, String matchResult, String path, FileTransferOption repeatCount, byte[] byteArray, long destAddr, long timeVal, FileIntent message, String hash) throws RegistrationException {
        record("u8", result, direction, src, tgtAddr, tgtPort, text, matchResult, path, repeatCount, byteArray, destAddr, timeVal, message, hash);
        return 0L;
    }

    @Implementation
    protected long u9(long context, String file, String line, String func, FileTransferOption privHash, String envName) throws RegistrationException {
        record("u9", context, file, line, func, privHash, envName);
        return 0L;
    }

    @Implementation
    protected void v0(long msg, FileIntent message, String hash) throws RegistrationException {
        record("v0", msg, message, hash);
    }

    @Implementation
    protected void v1(long result) throws RegistrationException {
        record("v1", result);
    }

    @Implementation
    protected void v2(long result, long ctx, byte[] gen) throws RegistrationException {
        record("v2", result, ctx, gen);
    }

    @Implementation
    protected void v3(long msg, long gen, byte[] hash, long size) throws RegistrationException {
        record("v3", msg, gen, hash, size);
    }

    @Implementation
    protected void v4(long handle) throws RegistrationException {
        record("v4", handle);
    }

    @Implementation
    protected void v5(long route) throws RegistrationException {
        record("v5", route);
    }

    @Implementation
    protected void v6(long call, DeclineReason reason) throws RegistrationException {
        record("v6", call, reason);
    }

    @Implementation
    protected void v7(long value, int res) throws RegistrationException {
        record("v7", value, res);
    }

    @Implementation
    protected void v8(long callCtx) throws RegistrationException {
        synchronized (LOCK) {
            // The call is dropped without posting D0, unlike b8 and c0.
            calls.remove(callCtx);
        }
    }

    @Implementation
    protected long v9(long eventMask, int autoregister, int prepare) throws RegistrationException {
        record("v9", eventMask, autoregister, prepare);
        return 0L;
    }

    @Implementation
    protected long w0(long clazz, String cName, int arg0, String cSig) throws RegistrationException {
        record("w0", clazz, cName, arg0, cSig);
        return 0L;
    }

    @Implementation
    protected void w1(long reason, boolean succesfull) throws RegistrationException {
        record("w1", reason, succesfull);
    }

    @Implementation
    protected void w2(long signal, boolean userEnabled) throws RegistrationException {
        record("w2", signal, userEnabled);
    }

    @Implementation
    protected void w3(long route, String vars) throws RegistrationException {
        record("w3", route, vars);
    }

    @Implementation
    protected long w4(long event, String routineName, int val, String nativeString, int strategy) throws RegistrationException {
        record("w4", event, routineName, val, nativeString, strategy);
        return 0L;
    }

    @Implementation
    protected UserLookupResult w5(String userID, int type) throws RegistrationException {
        record("w5", userID, type);
        return null;
    }

    @Implementation
    protected void w6(long rc, String host, String ut, int nt) throws RegistrationException {
        record("w6", rc, host, ut, nt);
    }

    @Implementation
    protected void w7(String host) throws RegistrationException {
        record("w7", host);
    }

    @Implementation
    protected void w8() throws RegistrationException {
        record("w8");
    }

    @Implementation
    protected void w9() throws RegistrationException {
        record("w9");
    }

    @Implementation
    protected long x0(String context, String o, String num, String filename, String group) throws RegistrationException {
        synchronized (LOCK) {
            Account account = new Account(nextId++);
            account.protocol = ProtocolType.PROTO_SIP;
            account.host = context;
            account.username = num;
            account.password = group;
            accounts.put(account.id, account);
            return account.id;
        }
    }

    @Implementation
    protected void x1(String p, String usernameId, LogLevel msg, long console) throws RegistrationException {
        record("x1", p, usernameId, msg, console);
    }

    @Implementation
    protected void x2() throws RegistrationException {
        record("x2");
    }

    @Implementation
    protected void x3(long subject, RtpProfile outbound) throws RegistrationException {
        record("x3", subject, outbound);
    }

    @Implementation
    protected void x4(long ctx, int param) throws RegistrationException {
        record("x4", ctx, param);
    }

    @Implementation
    protected int x5(long map) throws RegistrationException {
        record("x5", map);
        return 0;
    }

    @Implementation
    protected void x6() throws RegistrationException {
        record("x6");
    }

    @Implementation
    protected void x7() {
        record("x7");
    }

    @Implementation
    protected void x8(int num) throws RegistrationException {
        record("x8", num);
    }

    @Implementation
    protected void x9(long accessLevel, int bufferSize) throws RegistrationException {
        record("x9", accessLevel, bufferSize);
    }

    @Implementation
    protected boolean y0() {
        return initialized;
    }

    @Implementation
    protected void y1(ConnectivityManager connectivityManager) {
        record("y1", connectivityManager);
    }
}
