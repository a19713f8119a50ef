/*
 * Holds the settings of one phone account as a mutable bean: every field is public, so callers can
 * use a field directly or its getter and setter, and most of those simply store and return the
 * value. Most settings are strings that other code must parse, including timers, ports, the
 * transport and the MWI choice. MwiSubscriptionHandler, for example, turns the transport into a
 * TransportType and the MWI value into a timing decision. Only isDtmfDisabled and getLevel derive
 * a result instead of returning a field as stored. toString renders most fields for logging.
 */
package valnorel;

import java.util.List;

public abstract class AccountBase {
    /**
     * Stays 0 until setAccountId or a direct write supplies a value; nothing in this class keeps
     * it unique across accounts.
     */
    public int accountId;
    public String authenticationUser;

    public String balanceUrl;
    public String callerId;
    public String callerNumber;
    /**
     * Null until set; the getter and setter pass the same list reference around, so any change
     * made to it through one holder is visible to all others.
     */
    public List<AccountEntryBase> codecList;
    public String context;
    public String customerSid;
    /**
     * Read through getDtmfStyle by isDtmfDisabled, so leaving this null makes DTMF count as
     * disabled.
     */
    public String dtmfStyle;
    /**
     * Every boolean switch starts false in a new instance, so features such as IPv6, registration
     * and presence stay off until something sets them.
     */
    public boolean enableIPv6;
    public boolean enableOnStart;
    public boolean enablePublishPresence;
    public boolean enablePushNotification;
    public boolean enableRegistration;
    public boolean enableSubscribePresence;
    public boolean enableUserRegEvent;
    public boolean enableVideoFmtp;
    public String host;
    /**
     * Written by setActive and setDefault, whose names drop the is prefix, and read back by
     * isActive and isDefault.
     */
    public boolean isActive;
    public boolean isDefault;
    /**
     * Kept as a string like registrationExpiryTime, stunPort and stunRefreshPeriod; no parsing or
     * range check happens in this class, so a malformed number only surfaces where a caller
     * converts it.
     */
    public String keepAliveTimeOut;
    public String keepAliveType;
    /**
     * Read by MwiSubscriptionHandler; when null, neither subscribeWhenEligible nor
     * subscribeWhenAllowed subscribes.
     */
    public String mwiSubscription;
    public String name;
    public ContentRecord numberRewritingEntry;
    public String outboundProxy;
    /**
     * Held and returned as given; toString does not print it.
     */
    public String password;

    public String rateUrl;
    public String registrationExpiryTime;
    public String ringtoneUrl;
    public CallThroughHandler sessionConfig;
    public String stunPort;
    public String stunRefreshPeriod;
    public String stunServer;
    /**
     * Must hold the exact name of a TransportType constant by the time
     * MwiSubscriptionHandler.subscribe runs, because that method passes it to
     * TransportType.valueOf; null or any other string throws there.
     */
    public String transportType;
    public ProtocolType type;
    public boolean usePreconditions;
    public boolean useRportForMedia;
    public boolean useRportForSignaling;
    public boolean useSpecificCodecSetup;
    public String username;
    public boolean useStrp;
    /**
     * A string, unlike the neighbouring boolean use flags; stored and returned without
     * interpretation.
     */
    public String useStun;
    public boolean useZtrp;
    public String voicemailExtensions;
    public boolean userForceMediasec;
    public boolean useStunDnsSrvReq;
    public boolean stunAllowOnPrivateAddr;
    public boolean stunAllowWithPrivateSrv;
    /**
     * May stay null; getLevel reports FREE in that case while toString still prints the raw null.
     */
    public AccountLevel level;
    public TransportSettings transportSettings;
    public RtpProfile rtcpType;

    /**
     * The tier reported by getLevel, with FREE doubling as the answer when no level was set.
     */
    public enum AccountLevel {
        FREE,
        PRO;

        /**
         * Builds a new array on every call, in the order FREE then PRO, so a caller can modify the
         * result without affecting anyone else.
         */
        public static AccountLevel[] allLevels() {
            return new AccountLevel[]{FREE, PRO};
        }
    }

    public String getRegistrationExpiryTime() {
        return registrationExpiryTime;
    }

    public String getTransportType() {
        return transportType;
    }

    public String getStunServer() {
        return stunServer;
    }

    public boolean isUseRportForSignaling() {
        return useRportForSignaling;
    }

    public boolean isUseRportForMedia() {
        return useRportForMedia;
    }

    public String getDtmfStyle() {
        return dtmfStyle;
    }

    public String getRingtoneUrl() {
        return ringtoneUrl;
    }

    public boolean isUseZtrp() {
        return useZtrp;
    }

    public boolean isUseStrp() {
        return useStrp;
    }

    public boolean isEnableSubscribePresence() {
        return enableSubscribePresence;
    }

    public boolean isEnablePublishPresence() {
        return enablePublishPresence;
    }

    public boolean isEnableIPv6() {
        return enableIPv6;
    }

    public String getKeepAliveType() {
        return keepAliveType;
    }

    public String getKeepAliveTimeOut() {
        return keepAliveTimeOut;
    }

    public boolean isUsePreconditions() {
        return usePreconditions;
    }

    public boolean isEnableUserRegEvent() {
        return enableUserRegEvent;
    }

    public String getVoicemailExtensions() {
        return voicemailExtensions;
    }

    public String getMwiSubscription() {
        return mwiSubscription;
    }

    /**
     * Returns the stored reference or null; sessionConfig never appears in toString output.
     */
    public CallThroughHandler getSessionConfig() {
        return sessionConfig;
    }

    public boolean isEnableRegistration() {
        return enableRegistration;
    }

    /**
     * Kept apart from username; both are returned as stored and neither falls back to the other
     * when null.
     */
    public String getAuthenticationUser() {
        return authenticationUser;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    public String getContext() {
        return context;
    }

    public boolean isUseSpecificCodecSetup() {
        return useSpecificCodecSetup;
    }

    public boolean isEnableOnStart() {
        return enableOnStart;
    }

    public boolean isEnableVideoFmtp() {
        return enableVideoFmtp;
    }

    /**
     * Returns the stored ContentRecord reference or null, with no copy made.
     */
    public ContentRecord getNumberRewritingEntry() {
        return numberRewritingEntry;
    }

    public boolean isEnablePushNotification() {
        return enablePushNotification;
    }

    public boolean isUseStunDnsSrvReq() {
        return useStunDnsSrvReq;
    }

    public boolean isStunAllowOnPrivateAddr() {
        return stunAllowOnPrivateAddr;
    }

    public boolean isStunAllowWithPrivateSrv() {
        return stunAllowWithPrivateSrv;
    }

    /**
     * True when the style is null or equals, case-sensitively, the string form of
     * DtmfMode.E_DTMF_DISABLE; any other string gives false. Reads through getDtmfStyle, so a
     * subclass overriding that getter changes this result too.
     */
    public boolean isDtmfDisabled() {
        String dtmf = getDtmfStyle();
        return dtmf == null || dtmf.equals(DtmfMode.E_DTMF_DISABLE.toString());
    }

    /**
     * Maps a null level to FREE, so an account that was never given a level behaves as FREE. For
     * example, a new instance returns FREE, and after setLevel(PRO) it returns PRO.
     */
    public AccountLevel getLevel() {
        return level == null ? AccountLevel.FREE : level;
    }

    public TransportSettings getTransportSettings() {
        return transportSettings;
    }

    public RtpProfile getRtcpType() {
        return rtcpType;
    }

    /**
     * Replaces the reference outright; the value is not included in toString, so log output never
     * shows it.
     */
    public void setSessionConfig(CallThroughHandler sessionConfig) {
        this.sessionConfig = sessionConfig;
    }

    /**
     * Read back by isUserForceMediasec at the end of the class; toString prints it under the label
     * setUserForceMediasec.
     */
    public void setUserForceMediasec(boolean userForceMediasec) {
        this.userForceMediasec = userForceMediasec;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public void setEnableRegistration(boolean enableRegistration) {
        this.enableRegistration = enableRegistration;
    }

    public void setType(ProtocolType type) {
        this.type = type;
    }

    public void setUseSpecificCodecSetup(boolean useSpecificCodecSetup) {
        this.useSpecificCodecSetup = useSpecificCodecSetup;
    }

    /**
     * Only changes this instance; nothing in this class clears isDefault on other accounts, so
     * keeping a single default is left to callers.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setEnableOnStart(boolean enableOnStart) {
        this.enableOnStart = enableOnStart;
    }

    public void setUseRportForSignaling(boolean useRportForSignaling) {
        this.useRportForSignaling = useRportForSignaling;
    }

    public void setUseRportForMedia(boolean useRportForMedia) {
        this.useRportForMedia = useRportForMedia;
    }

    public void setUseZtrp(boolean useZtrp) {
        this.useZtrp = useZtrp;
    }

    public void setUseStrp(boolean useStrp) {
        this.useStrp = useStrp;
    }

    public void setEnableSubscribePresence(boolean enableSubscribePresence) {
        this.enableSubscribePresence = enableSubscribePresence;
    }

    public void setEnablePublishPresence(boolean enablePublishPresence) {
        this.enablePublishPresence = enablePublishPresence;
    }

    public void setEnableIPv6(boolean enableIPv6) {
        this.enableIPv6 = enableIPv6;
    }

    public void setUsePreconditions(boolean usePreconditions) {
        this.usePreconditions = usePreconditions;
    }

    public void setEnableUserRegEvent(boolean enableUserRegEvent) {
        this.enableUserRegEvent = enableUserRegEvent;
    }

    public void setEnableVideoFmtp(boolean enableVideoFmtp) {
        this.enableVideoFmtp = enableVideoFmtp;
    }

    public void setEnablePushNotification(boolean enablePushNotification) {
        this.enablePushNotification = enablePushNotification;
    }

    public void setUseStunDnsSrvReq(boolean useStunDnsSrvReq) {
        this.useStunDnsSrvReq = useStunDnsSrvReq;
    }

    public void setStunAllowOnPrivateAddr(boolean stunAllowOnPrivateAddr) {
        this.stunAllowOnPrivateAddr = stunAllowOnPrivateAddr;
    }

    public void setStunAllowWithPrivateSrv(boolean stunAllowWithPrivateSrv) {
        this.stunAllowWithPrivateSrv = stunAllowWithPrivateSrv;
    }

    public void setCustomerSid(String customerSid) {
        this.customerSid = customerSid;
    }

    public void setKeepAliveType(String keepAliveType) {
        this.keepAliveType = keepAliveType;
    }

    public void setKeepAliveTimeOut(String keepAliveTimeOut) {
        this.keepAliveTimeOut = keepAliveTimeOut;
    }

    public void setVoicemailExtensions(String voicemailExtensions) {
        this.voicemailExtensions = voicemailExtensions;
    }

    public void setMwiSubscription(String mwiSubscription) {
        this.mwiSubscription = mwiSubscription;
    }

    public void setAuthenticationUser(String authenticationUser) {
        this.authenticationUser = authenticationUser;
    }

    public void setOutboundProxy(String outboundProxy) {
        this.outboundProxy = outboundProxy;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setRegistrationExpiryTime(String registrationExpiryTime) {
        this.registrationExpiryTime = registrationExpiryTime;
    }

    /**
     * Accepts any string, including null; the value is only validated later, when
     * MwiSubscriptionHandler converts it with TransportType.valueOf.
     */
    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public void setUseStun(String useStun) {
        this.useStun = useStun;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public void setStunPort(String stunPort) {
        this.stunPort = stunPort;
    }

    public void setStunRefreshPeriod(String stunRefreshPeriod) {
        this.stunRefreshPeriod = stunRefreshPeriod;
    }

    /**
     * Setting null or the string form of DtmfMode.E_DTMF_DISABLE makes isDtmfDisabled return true.
     */
    public void setDtmfStyle(String dtmfStyle) {
        this.dtmfStyle = dtmfStyle;
    }

    public void setBalanceUrl(String balanceUrl) {
        this.balanceUrl = balanceUrl;
    }

    public void setRateUrl(String rateUrl) {
        this.rateUrl = rateUrl;
    }

    public void setRingtoneUrl(String ringtoneUrl) {
        this.ringtoneUrl = ringtoneUrl;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    /**
     * Returns the list held in the field, not a copy, so edits made through the result change this
     * account's codec list.
     */
    public List<AccountEntryBase> getCodecList() {
        return codecList;
    }

    public String getCustomerSid() {
        return customerSid;
    }

    public String getHost() {
        return host;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public String getStunPort() {
        return stunPort;
    }

    public String getStunRefreshPeriod() {
        return stunRefreshPeriod;
    }

    public String getUseStun() {
        return useStun;
    }

    public String getUsername() {
        return username;
    }

    public String getCallerId() {
        return callerId;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored as plain text in a public field; toString leaves it out.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Leaves out password, enableRegistration, sessionConfig and transportSettings. It labels
        // enableVideoFmtp as enableVIdeoFMTP, so log searches must use that spelling.
        return "AccountBase{"
                + "accountId=" + accountId
                + ", authenticationUser='" + authenticationUser + '\''
                + ", balanceUrl='" + balanceUrl + '\''
                + ", callerId='" + callerId + '\''
                + ", callerNumber='" + callerNumber + '\''
                + ", codecList=" + codecList
                + ", context='" + context + '\''
                + ", customerSid='" + customerSid + '\''
                + ", dtmfStyle='" + dtmfStyle + '\''
                + ", mwiSubscription='" + mwiSubscription + '\''
                + ", enableIPv6=" + enableIPv6
                + ", enableOnStart=" + enableOnStart
                + ", enableSubscribePresence=" + enableSubscribePresence
                + ", enablePublishPresence=" + enablePublishPresence
                + ", enablePushNotification=" + enablePushNotification
                + ", enableUserRegEvent=" + enableUserRegEvent
                + ", enableVIdeoFMTP=" + enableVideoFmtp
                + ", host='" + host + '\''
                + ", isActive=" + isActive
                + ", isDefault=" + isDefault
                + ", keepAliveTimeOut='" + keepAliveTimeOut + '\''
                + ", keepAliveType='" + keepAliveType + '\''
                + ", name='" + name + '\''
                + ", numberRewritingEntry=" + numberRewritingEntry
                + ", outboundProxy='" + outboundProxy + '\''
                + ", rateUrl='" + rateUrl + '\''
                + ", registrationExpiryTime='" + registrationExpiryTime + '\''
                + ", ringtoneUrl='" + ringtoneUrl + '\''
                + ", stunPort='" + stunPort + '\''
                + ", stunRefreshPeriod='" + stunRefreshPeriod + '\''
                + ", stunServer='" + stunServer + '\''
                + ", transportType='" + transportType + '\''
                + ", type=" + type
                + ", usePreconditions=" + usePreconditions
                + ", useRportForMedia=" + useRportForMedia
                + ", useRportForSignaling=" + useRportForSignaling
                + ", useSpecificCodecSetup=" + useSpecificCodecSetup
                + ", useStrp=" + useStrp
                + ", useStun='" + useStun + '\''
                + ", useZtrp=" + useZtrp
                + ", username='" + username + '\''
                + ", voicemailExtensions='" + voicemailExtensions + '\''
                + ", useStunDnsSrvReq='" + useStunDnsSrvReq + '\''
                + ", stunAllowOnPrivateAddr='" + stunAllowOnPrivateAddr + '\''
                + ", stunAllowWithPrivateSrv='" + stunAllowWithPrivateSrv + '\''
                + ", level='" + level + '\''
                + ", rtcpType='" + rtcpType + '\''
                + ", setUserForceMediasec='" + userForceMediasec + '}';
    }

    /**
     * Returns null until setType is called; unlike getLevel there is no fallback value.
     */
    public ProtocolType getType() {
        return type;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getCodecList.
     */
    public void setCodecList(List<AccountEntryBase> codecList) {
        this.codecList = codecList;
    }

    public String getOutboundProxy() {
        return outboundProxy;
    }

    /**
     * The value is not printed by toString, so its contents must be inspected directly when
     * debugging.
     */
    public void setTransportSettings(TransportSettings transportSettings) {
        this.transportSettings = transportSettings;
    }

    public void setNumberRewritingEntry(ContentRecord numberRewritingEntry) {
        this.numberRewritingEntry = numberRewritingEntry;
    }

    /**
     * Passing null is allowed and puts getLevel back to reporting FREE.
     */
    public void setLevel(AccountLevel level) {
        this.level = level;
    }

    /**
     * Accepts null; getRtcpType then returns null with no default substituted.
     */
    public void setRtcpType(final RtpProfile rtcpType) {
        this.rtcpType = rtcpType;
    }

    public boolean isUserForceMediasec() {
        return userForceMediasec;
    }
}
