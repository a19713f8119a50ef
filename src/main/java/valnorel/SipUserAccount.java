/*
 * Manages one VoIP account's lifecycle in the calling engine, from user creation through
 * registration to failure and unregistration. Construction starts an InitThread that creates the
 * engine user from the stored account, keeps its id in userId and applies codec, keep-alive,
 * transport, DTMF, STUN, ZRTP and TLS settings. register() starts a RegisterThread that polls
 * until initialization is done and nothing blocks it, then registers push and adds this object as
 * the engine's call listener. The engine callbacks then move status to READY or FAILED and drive
 * keep-alive. Both threads share userId, initialized and udpTransport and hold syncLock while they
 * work with the engine.
 */
package valnorel;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.VoipWakeupTimer;
import com.valnorel.android.phone.ValnorelApp;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every callback below logs and returns early when the id it receives differs from userId, so
 * events for another engine user never change this account.
 */
public class SipUserAccount implements ContactServices.CallEventListener {

    public enum AccountStatus {
        READY,
        NOT_REGISTERED,
        FAILED,
        REGISTERING,
        DISCONNECTED;

        /**
         * Returns a new array on each call, in declaration order, so callers may change it freely.
         */
        public static AccountStatus[] listStatuses() {
            return new AccountStatus[] { READY, NOT_REGISTERED, FAILED, REGISTERING, DISCONNECTED };
        }
    }

    /**
     * Shared lock that keeps InitThread's user setup and RegisterThread's registration attempt
     * from running at the same time.
     */
    public final Object syncLock = new Object();
    public AbstractAccountSession engine;
    public AccountBase account;
    public MwiSubscriptionHandler mwiHandler;
    public String rateUrl;
    public String balanceUrl;
    public String username;
    public String password;
    public RegisterThread registerThread;
    public InitThread initThread;
    public StunSession stunSession;
    public DtmfSender dtmfHandler;
    public DtmfMode dtmfBand = DtmfMode.E_DTMF_MEDIA_OUTBAND;
    public ResultMessage lastFailure;
    /**
     * Holds the error code of lastFailure; resetCallState puts it back to 0 together with clearing
     * lastFailure.
     */
    public int lastFailureCode = 0;
    public boolean flagged;
    public Set<String> addresses;
    /**
     * Set to false when InitThread starts and to true only at the end of a successful initUser;
     * RegisterThread stays blocked while it is false.
     */
    public volatile boolean initialized = false;
    public AccountStatus status = AccountStatus.NOT_REGISTERED;
    /**
     * -1 means the engine has not yet assigned a user, and sendTelEvent and applyCodecList do
     * nothing in that state.
     */
    public volatile long userId = -1L;
    /**
     * Set by checkUdpTransport when STUN is in use over UDP and cleared only by onStunFailure;
     * while true, RegisterThread treats registration as blocked.
     */
    public volatile boolean udpTransport = false;
    /**
     * These flags are set alongside each thread's own running flag; the code here reads them only
     * in log messages.
     */
    public AtomicBoolean initRunning = new AtomicBoolean(true);
    public AtomicBoolean registerRunning = new AtomicBoolean(true);

    /**
     * Initialization begins as soon as the object is built, because the init thread starts here;
     * mwiHandler is created first because initUser uses it.
     */
    public SipUserAccount(AbstractAccountSession session, AccountBase accountData) {
        this.account = accountData;
        this.engine = session;
        this.mwiHandler = new MwiSubscriptionHandler(session);
        startInitThread();
    }

    public final void startInitThread() {
        initThread = new InitThread();
        initRunning.set(true);
        initThread.start();
    }

    @Override
    public void onCallRinging(final long id) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("User", Logger.format("onUserRegistered userId=%d", id));
        }
        if (userId != id) {
            Logger.log("User", "onUserRegistered - userIds does not match");
            return;
        }
        AccountRegistry accountRegistry = ValnorelApp.getInstance().configStore;
        // When the registry knows this id, the account is brought fully online; otherwise the id
        // is passed to the engine and any RegistrationException from that call is ignored.
        if (accountRegistry.containsId(id)) {
            SipUserAccount user = accountRegistry.findProfileById(id);
            KeepAliveAccount keepAlive = (KeepAliveAccount) accountRegistry.findById(id);
            // Keep-alive is started twice: once through the registry's KeepAliveAccount entry, if
            // there is one, and once for the profile's account record.
            if (keepAlive != null) {
                keepAlive.startKeepAlive(((ContactServices) engine).getWakeupTimer());
            }
            if (user != null) {
                AccountRecord record = (AccountRecord) user.getAccountInfo();
                VoipWakeupTimer timer = ((ContactServices) engine).getWakeupTimer();
                KeepAliveAccount.startKeepAliveForAccount(record, timer);
                // READY is set and the previous failure cleared before the poll service is
                // notified, so the notified state never shows a stale failure.
                user.setStatus(AccountStatus.READY);
                user.resetCallState();
                user.notifyPollService();
            }
            SettingsNavigator.onTick(id);
            ExpiryChecker checker = new ExpiryChecker(id, account);
            checker.validate();
            mwiHandler.subscribeWhenAllowed(account, getCurrentUserId());
            PushHeadersContainer.onUserRegistered(getAccountId());
        } else {
            try {
                engine.b1(id);
            } catch (RegistrationException ignored) { }
        }
        // Runs on both branches, so a registration is logged even when the registry did not hold
        // the id; logFirstRegistration still returns if no profile is found.
        SettingsNavigator.onStopStub();
        logFirstRegistration(id);
    }

    /**
     * Logs the registration_successful analytics event at most once per account name, using a
     * string set kept in the default shared preferences as the record of names already logged.
     */
    public final void logFirstRegistration(long userIdLong) {
        SipUserAccount user = ValnorelApp.getInstance().configStore.findProfileById(userIdLong);
        if (user == null) return;
        // String.valueOf turns a null account name into the text "null", so all unnamed accounts
        // share one entry in the set.
        String accountName = String.valueOf(user.getAccountName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
        Set<String> registered = prefs.getStringSet("logged_successful_registrations", new HashSet<>());
        if (registered != null && !registered.contains(accountName)) {
            // The set returned by SharedPreferences must not be modified in place.
            registered = new HashSet<>(registered);
            AnalyticsHelper.logEvent(ValnorelApp.getContext(), "registration_successful");
            registered.add(accountName);
            prefs.edit().putStringSet("logged_successful_registrations", registered).apply();
            if (LogFlags.isDebugLogging()) {
                Logger.log("User", Logger.format("logFirstRegistration accountName: " + accountName));
            }
        }
    }

    public final void initDtmfHandler() {
        dtmfHandler = DtmfSender.create(engine, dtmfBand);
    }

    public void stopInitThread() {
        if (initThread != null) {
            initRunning.set(false);
            initThread.stopRunning();
            initThread = null;
        }
    }

    /**
     * Logs which of host and username are null or empty, then replaces the init thread with a new
     * one so that initialization is tried again.
     */
    public final void handleInvalidUser() {
        boolean isDataNull = account.getHost() == null;
        boolean isDataInvalid = isDataNull || account.getHost().isEmpty();
        boolean isMainDataNull = account.getUsername() == null;
        boolean isMainDataInvalid = isMainDataNull || account.getUsername().isEmpty();
        boolean isMainPropertyNull = account.username == null;
        Logger.log("User", Logger.format(
                "handleUserInvalidHandler isDataNull=%s isDataInvalid=%s " +
                        "isMainDataNull=%s isMainDataInvalid=%s " +
                        "isMainPropertyNull=%s",
                isDataNull, isDataInvalid,
                isMainDataNull, isMainDataInvalid,
                isMainPropertyNull));
        stopInitThread();
        startInitThread();
    }

    /**
     * Called by initUser only when the account enables ZRTP, directly before applyZrtpSecurity; a
     * RegistrationException skips the remaining calls and reaches InitThread.run.
     */
    public final void applyRtpSettings(long userIdLong) throws RegistrationException {
        engine.c7(userIdLong);
        engine.c8(userIdLong);
        engine.c9(userIdLong);
        engine.e5(userIdLong);
        engine.e6(userIdLong);
    }

    /**
     * Each listed option is passed to the engine in the order written here; an exception partway
     * through leaves the later options unset.
     */
    public final void applyZrtpSecurity(long userIdLong) throws RegistrationException {
        engine.m3(userIdLong, ZrtpHashType.E_ZRTP_HASH_S384);
        engine.m3(userIdLong, ZrtpHashType.E_ZRTP_HASH_S256);
        engine.m5(userIdLong, ZrtpCipherType.E_ZRTP_CIPHER_AES1);
        engine.m7(userIdLong, ZrtpAuthType.E_ZRTP_AUTH_HS80);
        engine.m7(userIdLong, ZrtpAuthType.E_ZRTP_AUTH_HS32);
        engine.m9(userIdLong, ZrtpKeyType.E_ZRTP_KEY_EC38);
        engine.m9(userIdLong, ZrtpKeyType.E_ZRTP_KEY_DH3K);
        engine.m9(userIdLong, ZrtpKeyType.E_ZRTP_KEY_EC25);
        engine.m9(userIdLong, ZrtpKeyType.E_ZRTP_KEY_DH2K);
        engine.n1(userIdLong, ZrtpSasType.E_ZRTP_SAS_B32);
        engine.n1(userIdLong, ZrtpSasType.E_ZRTP_SAS_B256);
        engine.n3(userIdLong, true);
        engine.n4(userIdLong, -1);
    }

    @Override
    public void onCallCauseReceived(long userIdLong, int retrySeconds) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("User", "onUserRegistrationRetrying " + "\n" + "userId=" + userIdLong + "\n" + "retrySeconds" + retrySeconds);
        }
        if (userId != userIdLong) {
            Logger.log("User", "onUserRegistrationRetrying - userIds does not match");
            return;
        }
        KeepAliveAccount keepAlive = (KeepAliveAccount) ValnorelApp.getInstance().configStore.findById(userIdLong);
        if (keepAlive != null) {
            keepAlive.startKeepAlive(((ContactServices) engine).getWakeupTimer());
        }
        // The retry delay plus two seconds decides the path: retrySeconds 40 gives a custom
        // 42-second keep-alive, while retrySeconds 10 gives 12, which is not above 30, so
        // keep-alive is restarted with its normal setting.
        int keepAliveInterval = retrySeconds + 2;
        if (keepAliveInterval > 30) {
            KeepAliveAccount.startKeepAliveWithInterval(account, keepAliveInterval, ((ContactServices) engine).getWakeupTimer());
        } else {
            KeepAliveAccount.restartKeepAlive(account);
        }
    }

    @Override
    public void onCallFailed(long userIdLong, ResultMessage message) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("User", "onUserRegistrationFailure " + "\n" + "userId=" + userIdLong + "\n" + "q931Message=" + message);
        }
        if (userId != userIdLong) {
            Logger.log("User", "onUserRegistrationFailure - userIds does not match");
            return;
        }
        // Status is written only when it changes, which keeps the debug log to one line per
        // transition into FAILED.
        if (getStatus() != AccountStatus.FAILED) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("User", "onUserRegistrationFailure - set status to " + AccountStatus.FAILED);
            }
            setStatus(AccountStatus.FAILED);
        }
        // Keep-alive stops and the failure is recorded before notifying, so the poll service sees
        // both the FAILED status and its message.
        KeepAliveAccount.stopKeepAlive();
        setLastFailure(message);
        notifyPollService();
    }

    @Override
    public void onCallReleased(long userIdLong) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("User", Logger.format("onUserUnregistered userId=%d", userIdLong));
        }
        if (userId != userIdLong) {
            Logger.log("User", "onUserUnregistered - userIds does not match");
            return;
        }
        KeepAliveAccount.stopKeepAlive();
        // Unlike a failure, this path leaves status and lastFailure as they were.
        ValnorelApp.getInstance().nativeCore.onAccountUnregistered(userIdLong);
    }

    /**
     * Only signals the thread; it stops at its next check of the running flag, and clearing the
     * field lets register() start a new one.
     */
    public void stopRegisterThread() {
        if (registerThread != null) {
            registerRunning.set(false);
            registerThread.stopRunning2();
            registerThread = null;
        }
    }

    public final void startRegisterThread() {
        registerThread = new RegisterThread();
        registerRunning.set(true);
        registerThread.start();
    }

    /**
     * Every status except NOT_REGISTERED counts, so FAILED, REGISTERING and DISCONNECTED accounts
     * all report true.
     */
    public final boolean isRegistered() {
        return !status.equals(AccountStatus.NOT_REGISTERED);
    }

    public long getCurrentUserId() {
        return userId;
    }

    public ResultMessage getLastFailure() {
        return lastFailure;
    }

    public boolean hasLastFailure() {
        return lastFailure != null;
    }

    public boolean isStunReady() {
        return stunSession != null && stunSession.isReady();
    }

    /**
     * Builds the sender on first use from the current dtmfBand; after updateDtmfBand the sender is
     * rebuilt with the new band.
     */
    public DtmfSender getDtmfHandler() {
        if (dtmfHandler == null) {
            initDtmfHandler();
        }
        return dtmfHandler;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public Set<String> getAddresses() {
        return addresses;
    }

    /**
     * addresses stays null until setAddresses is called, so clearing before that throws
     * NullPointerException.
     */
    public void clearAddresses() {
        addresses.clear();
    }

    /**
     * Only media out-of-band DTMF needs the telephone-event codec added; the signalling modes
     * return without an engine call.
     */
    public void sendTelEvent() throws RegistrationException {
        if (userId == -1L) {
            return;
        }
        if (dtmfBand.equals(DtmfMode.E_DTMF_MEDIA_OUTBAND)) {
            engine.a8(userId, CodecType.CODEC_TEL_EVENT);
        }
    }

    public void resetCallState() {
        lastFailureCode = 0;
        lastFailure = null;
    }

    public AccountBase getAccountInfo() {
        return account;
    }

    public AccountStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "User$\n" +
                "status=" + status + "\n" +
                "id=" + userId + "\n" +
                "dtmfBand=" + dtmfBand + "\n" +
                "dtmfSender=" + dtmfHandler + "\n$";
    }

    /**
     * Passes the account's use-preconditions flag for the current userId; the two methods that
     * follow each pass one other account flag in the same way.
     */
    public void applySipHeaders(AccountBase account) throws RegistrationException {
        engine.t7(userId, account.isUsePreconditions());
    }

    public void applyProxySettings(AccountBase account) throws RegistrationException {
        engine.t8(userId, account.isEnableUserRegEvent());
    }

    public void applyDnsSettings(AccountBase account) throws RegistrationException {
        engine.t9(userId, account.isEnableVideoFmtp());
    }

    public void applyAudioSettings(AccountBase account) throws RegistrationException {
        // Sends the account's RTCP type, then a fixed value of 65535, both for the current userId.
        engine.x3(userId, account.getRtcpType());
        engine.p3(userId, 65535);
    }

    /**
     * First calls a9 for the user, then calls a8 once for each codec entry that is both active and
     * enabled, in list order; entries that fail either test are skipped.
     */
    public final synchronized void applyCodecList(AccountBase account) throws RegistrationException {
        if (userId == -1L) {
            return;
        }
        engine.a9(userId);
        int size = account.codecList.size();
        for (int i = 0; i < size; i++) {
            AccountEntryBase item = account.codecList.get(i);
            if (item.isActive && item.enabled) {
                // The entry's enumName must match a CodecType constant exactly; otherwise valueOf
                // throws IllegalArgumentException and the codecs after it are not applied.
                CodecType type = CodecType.valueOf(item.enumName);
                engine.a8(userId, type);
            }
        }
    }

    /**
     * REGISTERING is published before any thread starts; a register thread that is still running
     * is left as it is, and only a missing or finished one is replaced.
     */
    public void register() throws RegistrationException {
        setStatus(AccountStatus.REGISTERING);
        notifyPollService();
        try {
            if (registerThread == null) {
                startRegisterThread();
            } else if (!registerThread.isRunning()) {
                stopRegisterThread();
                startRegisterThread();
            }
        } catch (RuntimeException rte) {
            throw new RegistrationException(rte.getMessage());
        }
    }

    /**
     * While the poll service runs, this account is dispatched to the call handler with code 101;
     * otherwise the service is started instead and nothing is dispatched.
     */
    public void notifyPollService() {
        if (PollEventsService.isRunning()) {
            engine.getCallHandler().dispatch(101, this);
        } else {
            PhoneUtils.startPollEventsService();
        }
    }

    /**
     * Returns without doing anything when the status is NOT_REGISTERED, or when a poll service
     * instance exists but is not ready; with no instance at all, it goes ahead.
     */
    public void unregister() throws RegistrationException {
        if (!isRegistered()) {
            return;
        }
        PollEventsService pollService = PollEventsService.getInstance();
        if (pollService != null && !pollService.isReady()) {
            return;
        }
        // Setting the channel id makes RegisterThread.isRegisterBlocked true for this account,
        // until InitThread.run removes it again.
        if (userId != -1L) {
            engine.putChannelId(userId, account.getAccountId());
        }
        stopRegisterThread();
    }

    public boolean unlinkFromManager(AccountRegistry registry) {
        registry.findById(userId);
        return false;
    }

    /**
     * Only ever sets the flag; a non-UDP transport leaves an earlier true value in place, and an
     * unknown transport name makes valueOf throw.
     */
    public final void checkUdpTransport(AccountBase account) {
        TransportType type = TransportType.valueOf(account.getTransportType());
        if (type.equals(TransportType.E_TRANSPORT_UDP)) {
            udpTransport = true;
        }
    }

    /**
     * The failure must not be null, since its error code is read before it is stored.
     */
    public void setLastFailure(ResultMessage failure) {
        lastFailureCode = failure.getErrorCode();
        lastFailure = failure;
    }

    public void setStatus(AccountStatus status) {
        this.status = status;
    }

    public void setAddresses(Set<String> addresses) {
        this.addresses = addresses;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setAccountName(String name) {
        account.setName(name);
    }

    public int getAccountId() {
        return account.getAccountId();
    }

    public String getAccountName() {
        return account.getName();
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public String getPassword() {
        return password;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Keeps the current band when the account gives no DTMF style, and rebuilds the DTMF sender in
     * both cases.
     */
    public void updateDtmfBand(AccountBase account) {
        if (account.getDtmfStyle() != null) {
            dtmfBand = parseDtmfBand(account.getDtmfStyle());
        }
        initDtmfHandler();
    }

    /**
     * Both signalling variants give E_DTMF_SIGNALLING_OUTBAND; any other text must be an exact
     * DtmfMode constant name, or valueOf throws IllegalArgumentException.
     */
    public final DtmfMode parseDtmfBand(String gn) {
        if (gn.equals(DtmfMode.E_DTMF_SIGNALLING_OUTBAND.toString())
                || gn.equals(DtmfMode.E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC.toString())) {
            return DtmfMode.E_DTMF_SIGNALLING_OUTBAND;
        } else {
            return DtmfMode.valueOf(gn);
        }
    }

    /**
     * The raw style string is kept in gn because parseDtmfBand merges the symbolic variant into
     * plain signalling, and applySignallingBand needs that difference.
     */
    public void applyDtmfSettings(AccountBase account) throws RegistrationException {
        String gn = account.getDtmfStyle();
        if (gn != null) {
            dtmfBand = parseDtmfBand(account.getDtmfStyle());
        }
        engine.d0(userId, dtmfBand);
        if (dtmfBand.equals(DtmfMode.E_DTMF_SIGNALLING_OUTBAND)) {
            if (gn != null) {
                applySignallingBand(gn);
            }
        }
        sendTelEvent();
    }

    /**
     * Sends 1 for the symbolic signalling style and 0 for any other style.
     */
    public final void applySignallingBand(String gn) throws RegistrationException {
        if (gn.equals(DtmfMode.E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC.toString())) {
            engine.y8(userId, 1);
        } else {
            engine.y8(userId, 0);
        }
    }

    public void reapplyCodecs(AccountBase account) throws RegistrationException {
        applyCodecList(account);
    }

    // A port of 0 falls back to the engine's default STUN port.
    public final int parsePort(String portStr) {
        // Whitespace and every character other than digits and dots are removed: " port:5060 "
        // becomes 5060, but "5060.0" or a string with no digits makes Integer.valueOf throw
        // NumberFormatException.
        String s = portStr.trim();
        s = s.replaceAll("[^0-9.]", "");
        int port = Integer.valueOf(s);
        if (port == 0) {
            port = engine.O4().port;
        }
        return port;
    }

    /**
     * One pass of user initialization; its own running flag decides only whether a failure is
     * reported once it is caught.
     */
    public class InitThread extends Thread {
        public final AtomicBoolean running = new AtomicBoolean(true);

        @Override
        public void run() {
            super.run();
            // Cleared at the start so RegisterThread cannot register while the user is being
            // rebuilt.
            initialized = false;
            Logger.log("User", Logger.format("InitThread - begin accountId=%d", account.getAccountId()));
            try {
                // The channel id left by unregister is removed under the same lock, so
                // registration is unblocked only after initUser has finished.
                synchronized (syncLock) {
                    engine.removeChannelId(account.getAccountId());
                    initUser();
                }
            } catch (RegistrationException ex) {
                Logger.log("User", "InitThread - Exception " + running.get() + " " + initRunning.get() + " " + ex.getMessage());
                // A thread that has already been stopped only logs its failure, so a replaced init
                // thread does not report errors.
                if (running.get()) {
                    PhoneUtils.handleException("User", ex);
                }
            }
        }

        /**
         * Creates the engine user for SIP or IAX, stores its id in userId, applies the account's
         * settings and at the end marks the account initialized and notifies the poll service.
         */
        public final void initUser() throws RegistrationException {
            Logger.log("User", Logger.format("InitThread - initUser start accountId=%d", account.getAccountId()));
            AccountBase data = account;
            // For SIP push accounts, a new AccountRecord built from the account is configured by
            // ProxyConfigurator, and the rest of initialization reads from data.
            if (ProxyConfigurator.isSipPushAccount(account)) {
                data = new AccountRecord((AccountRecord) account);
                ProxyConfigurator proxyConfigurator = new ProxyConfigurator(data);
                proxyConfigurator.configureAccount();
            }
            // Without a ready poll service nothing is set up, initialized stays false and
            // RegisterThread remains blocked.
            if (PollEventsService.hasInstance() && PollEventsService.getInstance().isReady()) {
                if (data.getType().equals(ProtocolType.PROTO_SIP)) {
                    String proxy = data.getOutboundProxy();
                    // A missing outbound proxy is passed to the engine as an empty string.
                    if (proxy == null) {
                        proxy = "";
                    }
                    long id;
                    try {
                        id = engine.b0(data.getType(), data.getUsername(),
                                data.getPassword(), proxy, data.getHost(),
                                data.getCallerId(), data.getCallerId());
                    } catch (ProbeException e) {
                        // A ProbeException when creating the user starts a fresh init thread
                        // through handleInvalidUser, and this pass ends.
                        handleInvalidUser();
                        return;
                    }
                    // userId must be set before the calls below, because applyCodecList,
                    // applyDtmfSettings and the other helpers read the field, not the local id.
                    userId = id;
                    if (data.isUseSpecificCodecSetup()) {
                        applyCodecList(data);
                    }
                    String authData = data.getAuthenticationUser();
                    // An authentication user is sent only when it is present and not empty.
                    if (authData != null && !authData.equals("")) {
                        engine.s1(id, authData);
                    }
                    // Keep-alive: NO gives timeout 0, USE_CUSTOM uses the keep-alive timeout, and anything
                    // else passes -1.
                    if (data.getKeepAliveType().equals(CustomOption.NO.toString())) {
                        engine.s2(id, 0);
                    } else if (data.getKeepAliveType().equals(CustomOption.USE_CUSTOM.toString())) {
                        engine.s2(id, Integer.valueOf(data.getKeepAliveTimeOut()));
                    } else {
                        engine.s2(id, -1);
                    }
                    // Expiry time and the custom keep-alive timeout must be numeric text; a
                    // NumberFormatException passes out of run, which catches only
                    // RegistrationException.
                    engine.o7(id, Integer.valueOf(data.getRegistrationExpiryTime()));
                    engine.d3(id, TransportType.valueOf(data.getTransportType()));
                    engine.o8(id, data.isUseRportForSignaling() ? 1 : 0);
                    engine.o9(id, data.isUseRportForMedia() ? 1 : 0);
                    applyDtmfSettings(data);
                    StunSession.Config stunConfig = null;
                    // USE_CUSTOM builds the config from the account's STUN fields and sends the
                    // combined flags; USE_DEFAULT takes the engine's config; any other mode leaves
                    // it null.
                    if (StunMode.valueOf(data.getUseStun()).equals(StunMode.USE_CUSTOM)) {
                        stunConfig = new StunSession.Config(
                                data.getStunServer(), parsePort(data.getStunPort()),
                                Long.valueOf(data.getStunRefreshPeriod()),
                                data.isUseStunDnsSrvReq());
                        int flags = combineFlags(data.isStunAllowOnPrivateAddr(), data.isStunAllowWithPrivateSrv());
                        engine.p0(id, flags);
                    } else if (StunMode.valueOf(data.getUseStun()).equals(StunMode.USE_DEFAULT)) {
                        stunConfig = engine.O4();
                    }
                    // A refresh period of 60 becomes 60000 here.
                    if (stunConfig != null) {
                        // The refresh period is configured in seconds.
                        stunConfig.refreshPeriod *= 1000L;
                    }
                    // A null config clears stunSession, so accounts without STUN get no listener
                    // and never set udpTransport.
                    applyStunSettings(stunConfig, data);
                    if (data.isUseZtrp()) {
                        applyRtpSettings(id);
                        applyZrtpSecurity(id);
                    }
                    if (engine.H1()) {
                        engine.t0(userId, true);
                    }
                    if (account.transportType.equals(TransportType.E_TRANSPORT_TLS.toString())) {
                        engine.m0(id, ServerCertUsage.E_SCUSR_COMMON, "0", "0");
                        if (data.useStrp) {
                            engine.o2(id, SrtpMode.E_SRTP_SDES);
                            engine.n6(userId, data.userForceMediasec);
                        }
                    }
                    applySipHeaders(data);
                    applyProxySettings(data);
                    applyDnsSettings(data);
                    mwiHandler.subscribeWhenEligible(data, getCurrentUserId());
                    // Sends the value 1 for userId before the audio settings are applied.
                    engine.p2(userId, 1);
                    applyAudioSettings(account);
                } else if (data.getType().equals(ProtocolType.PROTO_IAX)) {
                    long id;
                    try {
                        id = engine.b0(data.getType(), data.getUsername(),
                                data.getPassword(), data.getHost(),
                                data.getContext(), data.getCallerId(),
                                data.getCallerNumber());
                    } catch (ProbeException e) {
                        handleInvalidUser();
                        return;
                    }
                    userId = id;
                    if (data.isUseSpecificCodecSetup()) {
                        applyCodecList(data);
                    }
                    engine.o7(id, Integer.valueOf(data.getRegistrationExpiryTime()));
                }
                updateDtmfBand(data);
                balanceUrl = data.getBalanceUrl();
                rateUrl = data.getRateUrl();
                username = data.getUsername();
                password = data.getPassword();
                // Set only after every field above is stored, so RegisterThread reads a complete
                // account once it unblocks.
                initialized = true;
                notifyPollService();
                Logger.log("User", Logger.format(
                        "InitThread - initUser finish \naccountId=%d; \nuserId=%d",
                        account.getAccountId(), userId));
            } else {
                Logger.log("User", "PollEventsService is not running");
            }
        }

        public void stopRunning() {
            running.set(false);
        }

        /**
         * Gets a session for the engine and config from ObjectCache, checks the transport and
         * attaches a listener for the current userId that updates udpTransport on later STUN
         * results.
         */
        public final void applyStunSettings(StunSession.Config config, AccountBase account)
                throws RegistrationException {
            if (config == null) {
                stunSession = null;
                return;
            }
            ObjectCache cache = ObjectCache.getInstance();
            stunSession = cache.obtain(engine, config);
            checkUdpTransport(account);
            stunSession.attachListener(userId, new StunResultListener(account));
        }

        // Bit 0 and bit 1 carry the two STUN flags.
        public final int combineFlags(boolean disablePadLite, boolean disableRpFlag) {
            // Both true gives 3, only disablePadLite gives 1, and only disableRpFlag gives 2.
            int flags = 0;
            if (disablePadLite) {
                flags |= 1;
            }
            if (disableRpFlag) {
                flags |= 2;
            }
            return flags;
        }
    }

    /**
     * Polls until isRegisterBlocked is false, then tries registration once under syncLock and
     * ends.
     */
    public class RegisterThread extends Thread {
        public final AtomicBoolean running = new AtomicBoolean(true);

        @Override
        public void run() {
            super.run();
            Logger.log("User", Logger.format(
                    "RegisterThread - start \naccountId=%d \nuserId=%d",
                    account.getAccountId(), userId));
            final long startTime = System.currentTimeMillis();
            long elapsed = 0;
            int sleepTime = 100;
            boolean resized = false;
            while (running.get()) {
                // The attempt happens at most once: the break below ends the loop whether
                // registration happened or was skipped.
                if (!isRegisterBlocked()) {
                    synchronized (syncLock) {
                        try {
                            // Push registration and adding the listener happen only when the
                            // engine user exists and K1 returns true; otherwise the thread ends
                            // without registering.
                            if (userId != -1L && engine.K1()) {
                                new PushAccountHandler(account).registerPushForAccount(userId, engine);
                                Logger.log("User", Logger.format(
                                        "RegisterThread - registerUser \naccountId=%d \nuserId=%d",
                                        account.getAccountId(), userId));
                                ((ContactServices) engine).addCallListener(userId, SipUserAccount.this);
                            }
                        } catch (NumberFormatException ex) {
                            throw new RuntimeException(ex.getMessage());
                        } catch (RegistrationException ex) {
                            if (running.get()) {
                                // An INVALID ARGUMENT error quietly stops the thread, and the WAIT
                                // message is ignored; any other error is rethrown as a
                                // RuntimeException, but only while the thread is still running.
                                if (ex.getMessage().endsWith("INVALID ARGUMENT")
                                        || ex.getMessage().contains("INVALID ARGUMENT")) {
                                    running.set(false);
                                } else if (!ex.getMessage().equals("registerUser | WAIT")) {
                                    Logger.log("User", "RegisterThread exception registerUser "
                                            + running.get() + " " + registerRunning.get());
                                    throw new RuntimeException(ex.getMessage());
                                }
                            }
                        }
                    }
                    break;
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException ex) {
                    throw new RuntimeException(ex.getMessage());
                }
                // After five minutes the polling interval doubles; after fifteen the thread gives up.
                if (elapsed >= 300000 && !resized) {
                    sleepTime *= 2;
                    resized = true;
                }
                if (resized && elapsed >= 900000) {
                    break;
                }
                // elapsed is updated after the threshold checks, so each check uses the time
                // measured on the previous pass.
                elapsed = System.currentTimeMillis() - startTime;
            }
            // A finished thread no longer counts as running, so register() can start a new one.
            running.set(false);
        }

        /**
         * Blocked while a channel id is set for the account, while initialization is unfinished,
         * or while udpTransport is true.
         */
        public final boolean isRegisterBlocked() {
            return engine.hasChannelId(account.getAccountId()) || !initialized || udpTransport;
        }

        public void stopRunning2() {
            running.set(false);
        }

        public boolean isRunning() {
            return running.get();
        }
    }

    /**
     * Keeps udpTransport in line with STUN results: an update can set it when the transport is
     * UDP, and a failure always clears it, which can unblock RegisterThread.
     */
    public class StunResultListener implements StunSession.Listener {
        public AccountBase account;

        public StunResultListener(AccountBase account) {
            this.account = account;
        }

        @Override
        public void onStunUpdate() {
            checkUdpTransport(account);
        }

        @Override
        public void onStunFailure() {
            udpTransport = false;
        }
    }
}
