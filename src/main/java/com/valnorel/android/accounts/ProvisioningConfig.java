/*
 * Converts a parsed provisioning document into AccountRecord objects, one per account element,
 * filling each setting from the document or from numbered Configuration2 defaults. getAccountList
 * is the entry point: it validates the version and customer SID, applies the diagnostics setting,
 * then for each account calls the small get* parsers and set* helpers. Those helpers write into
 * the record and into a per-account map of settings that were missing or rejected. The maps are
 * stored by account index in accountsUnavalableValues for callers to read after getAccountList
 * returns. For SIP, keep-alive and registration expiry read the transport type already written to
 * the record, so that step must come first.
 */
package com.valnorel.android.accounts;

import android.content.Context;
import android.text.TextUtils;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Response;

import valnorel.ApiService;
import valnorel.ContactServices;
import valnorel.AccountException;
import valnorel.AppDebugSettings;
import valnorel.Logger;
import valnorel.CallThroughHandler;
import valnorel.ToastHelper;
import valnorel.RtpProfile;
import valnorel.CustomOption;
import valnorel.StoragePaths;
import valnorel.StoragePathsFactory;
import valnorel.AccountEntryBase;
import valnorel.ContentRecord;
import valnorel.RegistrationException;
import valnorel.DtmfMode;
import valnorel.ProtocolType;
import valnorel.TransportType;
import valnorel.StunMode;
import valnorel.ConfigStore;
import valnorel.Configuration2;
import valnorel.AccountRecord;
import valnorel.AccountCodecTable;
import valnorel.LogFlags;
import valnorel.FeatureFlags2;

public class ProvisioningConfig {
    public ProvisioningXml xml;
    /**
     * Keyed by the account's index in the document's account list. Each value maps a preference
     * label to either the missing-value text or the raw value that was rejected. getAccountList
     * writes the entries, and processing the same index again overwrites them.
     */
    public Map<Integer, Map<String, String >> accountsUnavalableValues = new HashMap<>();
    public ValnorelApp app = ValnorelApp.getInstance();
    public Configuration2 configuration = ConfigStore.getConfiguration();

    /**
     * Not assigned anywhere in this class. It is annotated for field injection, and the
     * constructor passes this instance to injectProvisioningConfig. getAccountList uses it only
     * for token requests.
     */
    @Inject
    public ApiService restApi;

    public ProvisioningConfig(ProvisioningXml xml) {
        this.xml = xml;

        ValnorelApp.getInstance().getSessionManager().injectProvisioningConfig(this);
    }

    /**
     * Maps the IAX2 DTMF style. Both INBAND and OUTBAND give E_DTMF_MEDIA_OUTBAND, and any other
     * non-null text gives E_DTMF_DISABLE without being recorded as unavailable. Only a null value
     * falls back to the configured default band and is recorded as missing.
     */
    public final DtmfMode evaluateIax2DTMFType(final String dtmfStyleValue, final String prefMessage, final Map<String, String> unavailableValues) {
        final DtmfMode default_iax2_dtmfMode = getDefaultConfigDtmfBand();
        if (dtmfStyleValue == null) {
            unavailableValues.put(prefMessage, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return default_iax2_dtmfMode;
        } else if (dtmfStyleValue.equalsIgnoreCase("INBAND") || dtmfStyleValue.equalsIgnoreCase("OUTBAND")) {
            return DtmfMode.E_DTMF_MEDIA_OUTBAND;
        } else {
            return DtmfMode.E_DTMF_DISABLE;
        }
    }

    /**
     * Builds one AccountRecord per account element in document order, or returns null when the
     * document has no account list. Throws AccountException before any account is read if the
     * version is absent or not numeric after stripping dots, or if the customer SID conflicts with
     * the configured providers. Token requests run synchronously inside the loop, so the call
     * blocks once for each account that carries a token.
     */
    public List<AccountRecord> getAccountList() throws AccountException {
        List<AccountRecord> result = new ArrayList<>();

        String version = xml.getProvVersion();
        if(version == null || version.equals("")) {
            throw new AccountException(app.getString(R.string.provisioning_version_is_missing));
        }
        // Dots are removed before the integer check, so "1.1.3" becomes "113". The same stripped
        // text is later compared with 113 in versionSpecificUpdates.
        version = version.replace(".","");
        version = version.trim();

        //we throw exception when version is not integer value
        if(!isInteger(version)) {
            throw new AccountException(app.getString(R.string.provisioning_version_is_missing));
        }

        String urlProvider = xml.getCustomerSid();
        // A null customer SID skips the provider check. Otherwise the SID passes when
        // configuration key 2502 is null or empty, or when it equals the value of key 2502 or key
        // 2503.
        if(urlProvider != null) {
            String  defaultUrlProvider = configuration.getString(2502);
            if( !(defaultUrlProvider != null && !defaultUrlProvider.equals("")) ||
                    urlProvider.equals(defaultUrlProvider) ||
                    urlProvider.equals(configuration.getString(2503))) {
                    /*we can continue*/
            } else {
                throw new AccountException(app.getString(R.string.toast_qr_provider_mismatch));
            }
        }

        // Runs after both header checks succeed and before the account list is read, so the
        // diagnostics setting is applied even when the document has no accounts.
        setDiagnostic();

        List<AccountXml> accList = xml.getAccountList();

        if(accList == null) {
            return null;
        }

        // Loop through the accounts list
        for(int i = 0; i < accList.size(); i++) {
            AccountXml curAcc = accList.get(i);

            AccountRecord accountRecord = new AccountRecord();

            // A fresh map for each account. Every helper below records missing or rejected values
            // here, and the map is stored under index i at the end of the iteration.
            Map<String, String> unavailableValues = new HashMap<>();
            accountRecord.setAccountId(-1);
            accountRecord.setCustomerSid(urlProvider);

            // account name
            accountRecord.setName(getPrimaryValue(curAcc.getAccountName(), app.getString(R.string.pref_label_account_name), unavailableValues, ""));

            // username
            accountRecord.setUsername(getPrimaryValue(curAcc.getUsername(), app.getString(R.string.pref_label_username), unavailableValues, ""));

            /* password field is the password of the account */
            accountRecord.setPassword(getPrimaryValue(curAcc.getPassword(), app.getString(R.string.pref_label_password), unavailableValues, ""));

            // protocol type
            final ProtocolType accType = getAccountType(curAcc.getProtocol(), unavailableValues);
            accountRecord.setType(accType);

            // host fixed by configuration
            if (configuration.getStringList(2202).contains(app.getString(R.string.pref_key_host))) {
                // When the host key is listed in configuration key 2202, the host comes from key
                // 201 and the document is ignored. Otherwise SIP reads the SIP domain and IAX2 the
                // IAX2 host, both falling back to key 201. An account of unknown protocol gets no
                // host set here.
                accountRecord.setHost(configuration.getString(201));
            } else {
                // host name
                if (accType.equals(ProtocolType.PROTO_SIP)) {
                    accountRecord.setHost(getPrimaryValue(curAcc.getSipDomain(), app.getString(R.string.pref_label_host), unavailableValues, configuration.getString(201)));
                } else if (accType.equals(ProtocolType.PROTO_IAX)) {
                    accountRecord.setHost(getPrimaryValue(curAcc.getIax2Host(), app.getString(R.string.pref_label_host), unavailableValues, configuration.getString(201)));
                }
            }

            // SIP settings
            if (accType.equals(ProtocolType.PROTO_SIP)) {
                // authentication user
                accountRecord.setAuthenticationUser(getStringValue(curAcc.getSipAuthUsername()));

                // outbound proxy
                final boolean isEnabled = Boolean.parseBoolean(curAcc.getSipUseOutboundProxy());
                // isEnabled comes from Boolean.parseBoolean, which gives false for null or any
                // text other than "true" in any case. A missing flag therefore selects the proxy
                // from key 203, as does listing the proxy key in key 2202.
                if (configuration.getStringList(2202).contains(app.getString(R.string.pref_key_outbound_proxy))) {
                    accountRecord.setOutboundProxy(configuration.getString(203));
                } else {
                    accountRecord.setOutboundProxy(isEnabled ? getStringValue(curAcc.getSipOutboundProxy()) : configuration.getString(203));
                }

                // caller id
                accountRecord.setCallerId(getStringValue(curAcc.getSipCallerId()));

                // transport type
                accountRecord.setTransportType(getTransportType(curAcc.getSipTransportType(), app.getString(R.string.pref_label_transport_type), unavailableValues).toString());

                // stun
                StunMode stunType;
                // An absent stun element is passed as an empty string rather than null.
                // getStunType then records it as an unavailable empty value instead of as missing,
                // and key 228 still supplies the mode.
                if (curAcc.getStun() != null)
                    stunType = getStunType(curAcc.getStun().getUseStun(), app.getString(R.string.pref_label_use_stun), unavailableValues);
                else
                    stunType = getStunType("", app.getString(R.string.pref_label_use_stun), unavailableValues);
                accountRecord.setUseStun(stunType.toString());

                // USE_CUSTOM can also come from configuration 228 when the stun element is absent;
                // the stun values are then treated as missing and use the configured defaults.
                if (stunType.equals(StunMode.USE_CUSTOM)) {
                    accountRecord.setStunServer(getPrimaryValue(curAcc.getStun() != null ? curAcc.getStun().getStunHost() : null, app.getString(R.string.pref_label_stun_server), unavailableValues, configuration.getString(229)));
                    // Port text outside 1025 to 65535, or non-numeric text, falls back to key 230;
                    // see isPort.
                    accountRecord.setStunPort(getStunPort(curAcc.getStun() != null ? curAcc.getStun().getStunPort() : null, app.getString(R.string.pref_label_stun_port), unavailableValues));
                    // The refresh period falls back to key 220 through getTime when it is absent
                    // or not an integer.
                    accountRecord.setStunRefreshPeriod(getTime(curAcc.getStun() != null ? curAcc.getStun().getStunRefreshPeriod() : null, app.getString(R.string.pref_label_stun_refresh_period), unavailableValues));
                }

                // use rport for signaling
                accountRecord.setUseRportForSignaling(getBooleanValue(curAcc.getSipUseRport(), app.getString(R.string.pref_label_use_rport_for_signalling), unavailableValues, configuration.getBoolean(232)));

                // use rport for media
                accountRecord.setUseRportForMedia(getBooleanValue(curAcc.getSipUseRportMedia(), app.getString(R.string.pref_label_use_rport_for_media), unavailableValues, configuration.getBoolean(233)));

                // dtmf style
                accountRecord.setDtmfStyle(getDTMFType(curAcc.getSopDtmfStyle(), app.getString(R.string.pref_label_dtmf_style), unavailableValues).toString());

                // mwi subscription
                final String mwiSub = curAcc.getMwiSubscribeUsage();
                // With no subscription usage in the document, the record's subscription is not set
                // here. Otherwise it is stored upper-cased, so "auto" becomes "AUTO".
                if (mwiSub != null) {
                    accountRecord.setMwiSubscription(mwiSub.toUpperCase());
                }

                // setPresence and setKeepAlive write directly into the record. setKeepAlive
                // compares the transport type string written above, so the transport must be set
                // before this point.
                setPresence(curAcc, accountRecord, unavailableValues);

                //keep alive type/interval
                setKeepAlive(curAcc, accountRecord, unavailableValues);

                // SRTP
                accountRecord.setUseStrp(getSRTP(curAcc.getSipSrtpMode(), app.getString(R.string.pref_label_srtp_enable), unavailableValues));

                // SIP preconditions
                accountRecord.setUsePreconditions(getBooleanValue(curAcc.getUsePreconditions(), app.getString(R.string.pref_label_use_preconditions), unavailableValues, configuration.getBoolean(217)));

                // SIP Use Event REG
                accountRecord.setEnableUserRegEvent(getBooleanValue(curAcc.getEnableUseRegEvent(), app.getString(R.string.pref_label_enable_user_reg_event), unavailableValues, configuration.getBoolean(218)));

                //IPv6
                accountRecord.setEnableIPv6(configuration.getBoolean(227));

                //RTCP Feedback
                accountRecord.setRtcpType(getRtcpFeedback(curAcc, unavailableValues));

                // mediasec
                accountRecord.setUserForceMediasec(getBooleanValue(curAcc.getUseMediasec(), app.getString(R.string.pref_label_enable_mediasec), unavailableValues, configuration.getBoolean(244)));

            } else if (accType.equals(ProtocolType.PROTO_IAX)) {
                // IAX2 accounts take only caller id, context, caller number and DTMF style from
                // the document. No transport type is set for them.
                accountRecord.setCallerId(getStringValue(curAcc.getIax2CallerId()));

                // context
                accountRecord.setContext(getStringValue(curAcc.getIax2Context()));

                // caller number
                accountRecord.setCallerNumber(getStringValue(curAcc.getIax2CallerNumber()));

                // dtmf style
                accountRecord.setDtmfStyle(evaluateIax2DTMFType(curAcc.getIax2DtmfStyle(), app.getString(R.string.pref_label_dtmf_style), unavailableValues).toString());
            }

            // Runs for every protocol. For SIP it reads the transport type written above, and for
            // IAX2 it never reads one. For an unknown protocol in default mode, no expiry is set.
            setRegistratrionExpireTime(curAcc, accType, accountRecord,unavailableValues);

            // register on start
            accountRecord.setEnableOnStart(getBooleanValue(curAcc.getRegisterOnStartup(), app.getString(R.string.pref_label_enable_on_start), unavailableValues, configuration.getBoolean(208)));

            //balance url
            accountRecord.setBalanceUrl(configuration.getBoolean(1716) ? curAcc.getBalanceUrl() : null);
            //rate url
            accountRecord.setRateUrl(configuration.getBoolean(1717) ? curAcc.getRateUrl() : null);

            // When key 1716 or 1717 is on, these second assignments turn a null URL into an empty
            // string. When the key is off, the URL stays null from the lines above.
            if (configuration.getBoolean(1716)) accountRecord.setBalanceUrl(getStringValue(curAcc.getBalanceUrl()));
            if (configuration.getBoolean(1717)) accountRecord.setRateUrl(getStringValue(curAcc.getRateUrl()));

            //voicemail check extensions
            accountRecord.setVoicemailExtensions(getStringValue(curAcc.getVoicemailCheckExtension()));

            // number rewriting
            accountRecord.setNumberRewritingEntry(getNumberRewritingValues(curAcc, unavailableValues));

            //call through
            accountRecord.setSessionConfig(getCallThroughValues(curAcc.getCallThroughXml(), unavailableValues));

            String token       = curAcc.getToken();
            String tokenApiUrl = curAcc.getTokenUrl();

            // A token request is made only when both the token and the URL are non-empty. The
            // token is appended directly to the URL text with no separator added.
            if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenApiUrl)) {
                try {
                    tokenApiUrl += token;

                    if (LogFlags.isDebugLogging()) {
                        Logger.log("ProvConf", "starting token request");
                    }

                    // execute() is Retrofit's synchronous call and blocks this thread until the
                    // response arrives or fails.
                    Response<TokenXml> tokenResult = restApi.getToken(tokenApiUrl).execute();

                    if (tokenResult.isSuccessful()) {
                        final TokenXml tokenXml = tokenResult.body();

                        if (tokenXml != null) {
                            // The token response overrides the username, password and
                            // authentication user read earlier. The missing-value entries that
                            // getPrimaryValue may have recorded for username and password are
                            // removed because those fields are now filled.
                            accountRecord.setUsername(tokenXml.getTokenConfig().getUsername());
                            accountRecord.setPassword(tokenXml.getTokenConfig().getPassword());
                            accountRecord.setAuthenticationUser(tokenXml.getTokenConfig().getAuthenticationUsername());

                            unavailableValues.remove(app.getString(R.string.pref_label_username));
                            unavailableValues.remove(app.getString(R.string.pref_label_password));
                        } else {
                            // A null body, a non-success response and any exception all end in the
                            // same "Token" entry. In each case the record keeps the values from
                            // the document.
                            onProvisioningRequestError(unavailableValues);
                        }
                    } else {
                        onProvisioningRequestError(unavailableValues);
                    }
                } catch (Exception ex) {
                    if (LogFlags.isDebugLogging()) {
                        Logger.log("ProvisioningConfig", "Provisioning error getting token");
                    }

                    onProvisioningRequestError(unavailableValues);
                }
            }

            //codecs
            accountRecord.setCodecList(getCodecList(curAcc.getCodecList()));

            // push notifications only when the feature flag allows them
            if(FeatureFlags2.isAnyCallFeatureActive()) {
                accountRecord.setEnablePushNotification(getBooleanValue(curAcc.getEnablePushNotifications(), app.getString(R.string.pref_label_enable_push_notification), unavailableValues, configuration.getBoolean(225)));
            } else{
                accountRecord.setEnablePushNotification(false);
            }

            //other version specific settings
            versionSpecificUpdates(version, accountRecord, curAcc, accType, unavailableValues);

            result.add(accountRecord);

            // Stored only after the record is added, so an exception thrown for this account
            // leaves no entry for index i.
            accountsUnavalableValues.put(i, unavailableValues);
        }
        return result;
    }

    /**
     * Matches case-insensitively, so "sip" and "Iax2" are accepted. Null is recorded as missing
     * under the account-type label, and any other text is recorded as given. Both return
     * PROTO_UNKNOWN, which the protocol-specific branches in getAccountList skip.
     */
    public final ProtocolType getAccountType(final String accType, final Map<String, String> unavailableValues) {

        if (accType == null) {
            unavailableValues.put(ValnorelApp.getInstance().getString(R.string.account_type), ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return ProtocolType.PROTO_UNKNOWN;
        } else if (accType.equalsIgnoreCase("SIP")) {
            return ProtocolType.PROTO_SIP;
        } else if (accType.equalsIgnoreCase("IAX2")) {
            return ProtocolType.PROTO_IAX;
        } else {
            unavailableValues.put(ValnorelApp.getInstance().getString(R.string.account_type), accType);
            return ProtocolType.PROTO_UNKNOWN;
        }
    }

    /**
     * Only "true" or "false" in any case are accepted, so "TRUE" gives true. Anything else, such
     * as "yes" or "1", is recorded with its raw text (null for a missing value) and defaultValue
     * is returned.
     */
    public final boolean getBooleanValue(final String s, final String prefMessage, final Map<String, String> unavailableValues, final boolean defaultValue) {
        if (s == null || (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false"))) {
            unavailableValues.put(prefMessage, s);
            return defaultValue;
        }
        return Boolean.valueOf(s);
    }

    /**
     * With no call-through element, the handler is returned as constructed and nothing is
     * recorded. The enable flag is recorded under the literal key "enable" rather than a localized
     * label, and it defaults to false.
     */
    public final CallThroughHandler getCallThroughValues(CallThroughXml callThroughXml, Map<String, String> unavailableValues) {

        CallThroughHandler callThrough = new CallThroughHandler();

        if(callThroughXml == null) {
            return callThrough;
        }

        callThrough.setEnabled(getBooleanValue(callThroughXml.getEnable(), "enable", unavailableValues, false));
        callThrough.setAccessNumber(getStringValue(callThroughXml.getAccessNumber()));
        callThrough.setMobileNumber(getStringValue(callThroughXml.getMobileNumber()));
        callThrough.setPin(getStringValue(callThroughXml.getPin()));

        return callThrough;
    }

    /**
     * Builds one codec row per element in document order, copying priority into order. The
     * selected flag is true only for "true" in any case; any other text, including null, gives
     * false.
     */
    public final List<AccountEntryBase> getCodecList(final List<CodecXml> codecList) {
        List<AccountEntryBase> result = new ArrayList<>();

        for(int i = 0; i < codecList.size(); i++ ) {
            CodecXml curCodec = codecList.get(i);

            AccountEntryBase codecEntryValue = new AccountCodecTable().new AccountCodecRow();
            codecEntryValue.order = curCodec.getPriority();
            codecEntryValue.isActive = Boolean.valueOf(curCodec.getSelected());
            // A non-numeric codec id makes Integer.valueOf throw NumberFormatException. Nothing in
            // this class catches it, so it propagates out of getAccountList.
            codecEntryValue.confId = Integer.valueOf(curCodec.getCodecId());

            result.add(codecEntryValue);
        }
        return result;
    }

    /**
     * Maps the five SIP DTMF names case-insensitively. Null is recorded as missing and unknown
     * text is recorded as given; both fall back to getDefaultConfigDtmfBand.
     */
    public final DtmfMode getDTMFType(final String dtmfStyle, final String prefMessage, final Map<String, String> unavailableValues) {

        final DtmfMode default_dtmfMode = getDefaultConfigDtmfBand();
        if (dtmfStyle == null) {
            unavailableValues.put(prefMessage, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return default_dtmfMode;
        } else if (dtmfStyle.equalsIgnoreCase("RFC_2833")) {
            return DtmfMode.E_DTMF_MEDIA_OUTBAND;
        } else if (dtmfStyle.equalsIgnoreCase("SIP_INFO_NUMERIC")) {
            return DtmfMode.E_DTMF_SIGNALLING_OUTBAND;
        } else if (dtmfStyle.equalsIgnoreCase("SIP_INFO_ASCII")) {
            return DtmfMode.E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC;
        } else if (dtmfStyle.equalsIgnoreCase("INBAND")) {
            return DtmfMode.E_DTMF_MEDIA_INBAND;
        } else if (dtmfStyle.equalsIgnoreCase("DISABLED")) {
            return DtmfMode.E_DTMF_DISABLE;
        } else {
             unavailableValues.put(prefMessage, dtmfStyle);
             return default_dtmfMode;
        }
    }

    /**
     * Key 234 must hold a DtmfMode constant name exactly. A null or unknown value is logged, and
     * E_DTMF_MEDIA_OUTBAND is returned instead.
     */
    public final DtmfMode getDefaultConfigDtmfBand() {
        final String pref_dtmfband = configuration.getString(234);
        DtmfMode dtmfMode = DtmfMode.E_DTMF_MEDIA_OUTBAND;
        try {
            dtmfMode = DtmfMode.valueOf(pref_dtmfband);
        } catch (final IllegalArgumentException | NullPointerException nfe) {
            Logger.log("ProvisioningConfig", "Error while parsing default dtmfband: " + nfe.getMessage());
        }
        return dtmfMode;
    }

    /**
     * Normalises the mode to "default", "custom" or "disabled", matching case-insensitively. Null
     * and unknown text are recorded and yield "default", so setKeepAlive always receives one of
     * the three values.
     */
    public final String getKeepAliveMode(final String keepAliveMode, final String prefMessage, final Map<String, String> unavailableValues) {
        String keepAlive = "default";
        if(keepAliveMode == null) {
            unavailableValues.put(prefMessage, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
        } else {
            if(keepAliveMode.equalsIgnoreCase("default")) {
                keepAlive = "default";
            } else if(keepAliveMode.equalsIgnoreCase("custom")) {
                keepAlive = "custom";
            } else if(keepAliveMode.equalsIgnoreCase("disabled")) {
                keepAlive = "disabled";
            } else {
                unavailableValues.put(prefMessage, keepAliveMode);
            }
        }
        return keepAlive;
    }

    /**
     * Key 212 is the default for the strip-dial-characters switch and key 214 for the
     * number-rewriting switch. The strip switch and its character list go to setRewritingEnabled
     * and setNumberRewritingPattern. The rewriting switch, country and prefix go to the remaining
     * setters. The three text values are never recorded as unavailable, and null becomes an empty
     * string.
     */
    public final ContentRecord getNumberRewritingValues(AccountXml curAcc, Map<String, String> unavailableValues) {

        boolean default_stripSymbols      = configuration.getBoolean(212);
        boolean default_numberRewrite     = configuration.getBoolean(214);

        ContentRecord parser = new ContentRecord();

        //Strip Dial Symbols
        parser.setRewritingEnabled(getBooleanValue(curAcc.getUseStripDialChars(), app.getString(R.string.pref_label_enable_strip_dial_characters), unavailableValues, default_stripSymbols));
        parser.setNumberRewritingPattern(getStringValue(curAcc.getStripDialChars()));

        //Number Rewriting
        parser.setRewritingActive(getBooleanValue(curAcc.getUseNumberRewriting(), app.getString(R.string.pref_label_enable_number_rewriting), unavailableValues, default_numberRewrite));
        parser.setNumberRewritingCountry(getStringValue(curAcc.getNumberRewritingCountry()));
        parser.setNumberRewritingPrefix(getStringValue(curAcc.getNumberRewritingPrefix()));

        return parser;
    }

    /**
     * Whitespace-only text counts as missing: "  " records the missing-value text and returns
     * defaultValue. Any other text is returned untrimmed.
     */
    public final String getPrimaryValue(final String s, final String prefMessage, final Map<String, String> unavailableValues, final String defaultValue) {
        if (s == null || s.trim().equals("")) {
            unavailableValues.put(prefMessage, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return defaultValue;
        }
        return s;
    }

    /**
     * Unlike most helpers, this one records entries under the preference key string rather than
     * the label. Matching is case-insensitive, and null or unknown text gives E_RTP_PROFILE_AVP.
     */
    public final RtpProfile getRtcpFeedback(AccountXml curAcc, Map<String, String> unavailableValues) {
        String rtcpType = curAcc.getRtcpProfyleType();

        if(rtcpType == null) {
            unavailableValues.put(app.getString(R.string.pref_key_rtcp_feedback), app.getString(R.string.provisioning_missing_value));
            return RtpProfile.E_RTP_PROFILE_AVP;
        }

        String lowerType = rtcpType.toLowerCase();

        switch(lowerType) {
            case "avp":
                return RtpProfile.E_RTP_PROFILE_AVP;
            case "avpf":
                return RtpProfile.E_RTP_PROFILE_AVPF;
            case "both":
                return RtpProfile.E_RTP_PROFILE_BOTH;
            default:
                unavailableValues.put(app.getString(R.string.pref_key_rtcp_feedback), rtcpType);
                return RtpProfile.E_RTP_PROFILE_AVP;
        }
    }

    /**
     * When FeatureFlags2.isCallRecordingAllowed() is false, returns false before the value is
     * examined, so nothing is recorded. Otherwise only "SDES" enables SRTP. "NONE" disables it
     * silently, while null or other text is recorded and also disables it.
     */
    public final boolean getSRTP(final String sipSrtpMode, final String prefMessage, final Map<String, String> unavailableValues) {
        if (!FeatureFlags2.isCallRecordingAllowed()) {
            /*feature not available: the provisioned value is ignored*/
            return false;
        }

        if (sipSrtpMode == null) {
            unavailableValues.put(prefMessage, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return false;
        } else if (sipSrtpMode.equalsIgnoreCase("NONE")) {
            return false;
        } else if (sipSrtpMode.equalsIgnoreCase("SDES")) {
            return true;
        } else {
            unavailableValues.put(prefMessage, sipSrtpMode);
            return false;
        }
    }

    /**
     * Maps null to an empty string and returns any other value unchanged, including blank text. It
     * never records an unavailable value.
     */
    public final String getStringValue(final String s) {
        return (s == null) ? "" : s;
    }

    /**
     * Null is recorded as missing, and text that fails isPort is recorded as given; both return
     * key 230. A valid port is returned exactly as written.
     */
    public final String getStunPort(final String stunPort, final String prefMessage, final Map<String, String> unavailableValues) {
        if (stunPort == null) {
            unavailableValues.put(prefMessage, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return configuration.getString(230);
        }
        if (!isPort(stunPort)) {
            unavailableValues.put(prefMessage, stunPort);
            return configuration.getString(230);
        }
        return stunPort;
    }

    /**
     * Null and unknown text are recorded and fall back to the mode named by key 228. That key is
     * parsed with StunMode.valueOf, so it must hold a StunMode constant name.
     */
    public final StunMode getStunType(final String stunType, final String prefMessage, final Map<String, String> unavailableValues) {
        if (stunType == null) {
            unavailableValues.put(prefMessage, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return StunMode.valueOf(configuration.getString(228));
        } else if (stunType.equalsIgnoreCase("DISABLED")) {
            return StunMode.NO;
        } else if (stunType.equalsIgnoreCase("DEFAULT")) {
            return StunMode.USE_DEFAULT;
        } else if (stunType.equalsIgnoreCase("CUSTOM")) {
            return StunMode.USE_CUSTOM;
        } else {
            unavailableValues.put(prefMessage, stunType);
            return StunMode.valueOf(configuration.getString(228));
        }
    }

    /**
     * Shared by STUN refresh, keep-alive interval and registration expiry, and every fallback is
     * key 220. Null is recorded as a null value rather than as the missing-value text. Any text
     * Integer.parseInt accepts passes unchanged, for example "-30" or "0".
     */
    public final String getTime(final String registration, final String prefMessage, final Map<String, String> unavailableValues) {
        if (registration == null || !isInteger(registration)) {
            unavailableValues.put(prefMessage, registration);
            return configuration.getString(220);
        }
        return registration;
    }

    /**
     * Accepts only "default" or "custom", case-insensitively. Null and anything else, including
     * "disabled", are recorded and yield "default".
     */
    public final String getTimeMode(final String mode, final String prefMessage, final Map<String, String> unavailableValues) {
        String result = "default";
        if(mode == null) {
            unavailableValues.put(prefMessage, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
        } else {
            if(mode.equalsIgnoreCase("default")) {
                result = "default";
            } else if(mode.equalsIgnoreCase("custom")) {
                result = "custom";
            } else {
                unavailableValues.put(prefMessage, mode);
            }
        }
        return result;
    }

    /**
     * TLS is returned only when FeatureFlags2.isAutoAnswerEnabled() is true; otherwise the
     * not-supported text is recorded and UDP is used. Null and unknown names are also recorded and
     * give UDP, so the result is never null.
     */
    public final TransportType getTransportType(final String transportType, final String prefMessage, final Map<String, String> unavailableValues) {
        if (transportType == null) {
            unavailableValues.put(prefMessage, ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            return TransportType.E_TRANSPORT_UDP;
        } else if (transportType.equalsIgnoreCase("UDP")) {
            return TransportType.E_TRANSPORT_UDP;
        } else if (transportType.equalsIgnoreCase("TCP")) {
            return TransportType.E_TRANSPORT_TCP;
        } else if (transportType.equalsIgnoreCase("TLS")) {
            if(FeatureFlags2.isAutoAnswerEnabled()) {
                return TransportType.E_TRANSPORT_TLS;
            } else {
                unavailableValues.put(prefMessage, ValnorelApp.getInstance().getString(R.string.transport_type_not_supported));
                return TransportType.E_TRANSPORT_UDP;
            }
        } else {
            unavailableValues.put(prefMessage, transportType);
            return TransportType.E_TRANSPORT_UDP;
        }
    }

    /**
     * Returns the field itself rather than a copy, so the map reflects later getAccountList calls.
     */
    public Map<Integer, Map<String, String>> getUnavailableValues() {
        return accountsUnavalableValues;
    }

    /**
     * Accepts anything Integer.parseInt accepts, such as "007" and "-5". Rejects null, empty text
     * and values beyond the int range such as "3000000000".
     */
    public final boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Only values from 1025 to 65535 pass, so "1024" and "65536" both fail.
     */
    public final boolean isPort(String s) {
        return (isInteger(s) && Integer.valueOf(s) < 65536 && Integer.valueOf(s) > 1024);
    }

    /**
     * Uses the fixed key "Token", so repeated token failures for one account leave a single entry.
     */
    public final void onProvisioningRequestError(Map<String, String> unavailableValues) {
        unavailableValues.put("Token", "Provisioning error");
    }

    /**
     * Acts only when the diagnostics element holds "true" or "false" in any case. Enabling first
     * checks for external storage; if none is present, it shows a warning and returns without
     * changing the debug setting. Disabling skips that check. Start or stop errors from the
     * logging service are logged and not thrown, so getAccountList continues.
     */
    public final void setDiagnostic() {
        DiagnosticsXml diagnosticsXml = xml.getDiagnostics();
        if(diagnosticsXml != null) {
            String enableDebugLogging = diagnosticsXml.getEnableDebugLog();
            if(enableDebugLogging != null && (enableDebugLogging.equalsIgnoreCase("true")
                    || enableDebugLogging.equalsIgnoreCase("false"))) {

                final boolean val = Boolean.valueOf(enableDebugLogging);
                StoragePaths paths = StoragePathsFactory.createStoragePaths();

                if (val) {
                    if (!paths.hasExternalStorage()) {
                        ToastHelper.showWarning(app, "Cannot start debug log. Storage media might be unmounted");
                        return;
                    }
                }
                AppDebugSettings.setDebugLogEnabled(val);
                if (val) {
                    try {
                        ContactServices.getInstance().startResipLog();
                    } catch (RegistrationException e) {
                        Logger.log("ProvisioningConfig", e.getMessage());
                    }
                } else {
                    try {
                        ContactServices.getInstance().stopResipLog();
                    } catch (RegistrationException e) {
                        Logger.log("ProvisioningConfig", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Disabled stores NO with key 237. Default stores USE_DEFAULT with key 237 for UDP and key 236
     * for TCP or TLS. Custom stores USE_CUSTOM with the document interval, read through getTime.
     * Called only for SIP accounts, after their transport type is set.
     */
    public final void setKeepAlive(AccountXml curAcc, AccountRecord accountRecord, Map<String, String> unavailableValues) {
        Context context = ValnorelApp.getInstance();
        String keepAliveType = getKeepAliveMode(curAcc.getSipKeepAliveMode(),context.getString(R.string.pref_label_keep_alive_type), unavailableValues);

        if(keepAliveType.equals("disabled")) {
            accountRecord.setKeepAliveType(CustomOption.NO.toString());
            accountRecord.setKeepAliveTimeOut(configuration.getString(237));
        } else if(keepAliveType.equals("default")) {
            accountRecord.setKeepAliveType(CustomOption.USE_DEFAULT.toString());

            if(accountRecord.getTransportType().equals(TransportType.E_TRANSPORT_UDP.toString())) {
                accountRecord.setKeepAliveTimeOut(configuration.getString(237));
            } else if(accountRecord.getTransportType().equals(TransportType.E_TRANSPORT_TCP.toString())) {
                accountRecord.setKeepAliveTimeOut(configuration.getString(236));
            } else if(accountRecord.getTransportType().equals(TransportType.E_TRANSPORT_TLS.toString())) {
                accountRecord.setKeepAliveTimeOut(configuration.getString(236));
            }
        } else if(keepAliveType.equals("custom")) {
            accountRecord.setKeepAliveType(CustomOption.USE_CUSTOM.toString());
            accountRecord.setKeepAliveTimeOut(
                    getTime(curAcc.getSipKeepAliveTimeout(), context.getString(R.string.pref_label_keep_alive_custom_interval), unavailableValues));
        }
    }

    /**
     * When FeatureFlags2.isSecureCallingEnabled() is false, both presence flags are forced off and
     * nothing is recorded. Otherwise each flag is parsed, with keys 207 and 241 as defaults.
     */
    public final void setPresence(AccountXml curAcc, AccountRecord accountRecord, Map<String, String> unavailableValues) {
        if(FeatureFlags2.isSecureCallingEnabled()) {
            boolean default_enablePresense    = configuration.getBoolean(207);
            boolean default_enablePublishPresense   = configuration.getBoolean(241);

            accountRecord.setEnableSubscribePresence(getBooleanValue(curAcc.getSipSubscribePresence(), app.getString(R.string.pref_label_enable_presence), unavailableValues, default_enablePresense));
            accountRecord.setEnablePublishPresence(getBooleanValue(curAcc.getSipPublishPresence(), app.getString(R.string.pref_label_enable_publish_presence), unavailableValues, default_enablePublishPresense));
        } else {
            accountRecord.setEnableSubscribePresence(false);
            accountRecord.setEnablePublishPresence(false);
        }
    }

    /**
     * Whatever the problem with the mode, it is recorded under the missing-reregistration-mode
     * text as its key. Default mode picks key 220 for SIP over UDP and for IAX2, and key 221 for
     * SIP over TCP or TLS. Custom mode takes the document time through getTime.
     */
    public final void setRegistratrionExpireTime(AccountXml curAcc, ProtocolType protocolType, AccountRecord accountRecord, Map<String, String> unavailableValues) {
        Context context = ValnorelApp.getInstance();
        String regExpTimeMode = getTimeMode(curAcc.getReregistrationMode(), context.getString(R.string.provisioning_missing_reregistration_mode), unavailableValues);

        String currentShortInterval = configuration.getString(220);
        String currentLongInterval = configuration.getString(221);

        if(regExpTimeMode.equals("default")) {
            if(protocolType.equals(ProtocolType.PROTO_SIP)) {
                if(accountRecord.getTransportType().equals(TransportType.E_TRANSPORT_UDP.toString())) {
                    accountRecord.setRegistrationExpiryTime(currentShortInterval);
                } else if(accountRecord.getTransportType().equals(TransportType.E_TRANSPORT_TCP.toString())) {
                    accountRecord.setRegistrationExpiryTime(currentLongInterval);
                } else if(accountRecord.getTransportType().equals(TransportType.E_TRANSPORT_TLS.toString())) {
                    accountRecord.setRegistrationExpiryTime(currentLongInterval);
                }
            } else if(protocolType.equals(ProtocolType.PROTO_IAX)) {
                accountRecord.setRegistrationExpiryTime(currentShortInterval);
            }
        } else if(regExpTimeMode.equals("custom")) {
            accountRecord.setRegistrationExpiryTime(getTime(curAcc.getReregistrationTime(), context.getString(R.string.pref_label_registration_expiry_time), unavailableValues));
        }
    }

    // ZRTP setting, applied only when the feature flag allows it
    public final void setZrtp(ZrtpXml zrtpXml, AccountRecord accountRecord, Map<String, String> unavailableValues) {
        // When the flag is on but the element or its value is absent, the missing value is
        // recorded and the record's ZRTP setting is left untouched, so key 210 is not applied in
        // that case.
        if(FeatureFlags2.isCodecSelectable()) {
            if (zrtpXml != null && zrtpXml.getEnabled() != null) {
                accountRecord.setUseZtrp(getBooleanValue(zrtpXml.getEnabled(), app.getString(R.string.pref_label_zrtp_enable), unavailableValues, configuration.getBoolean(210)));
            } else {
                // missing ZRTP value is reported as unavailable
                unavailableValues.put(app.getString(R.string.pref_label_zrtp_enable), ValnorelApp.getInstance().getString(R.string.provisioning_missing_value));
            }
        } else {
            // ZRTP not available
            accountRecord.setUseZtrp(false);
        }
    }

    /**
     * The version arrives already stripped, so "1.12" gives 112 and takes the first branch: SIP
     * accounts get video fmtp from key 219 and ZRTP is not read. From 113 on, SIP accounts read
     * video fmtp from the document with key 219 as the default, then apply setZrtp. IAX2 and
     * unknown accounts are not changed here.
     */
    public final void versionSpecificUpdates(String version, AccountRecord accountRecord, AccountXml curAcc, ProtocolType accType, Map<String, String> unavailableValues) {
        if(Integer.valueOf(version.replace(".", "").trim()) < 113) {
            if (accType.equals(ProtocolType.PROTO_SIP)) {
                accountRecord.setEnableVideoFmtp(configuration.getBoolean(219));
            }
        } else {
            if (accType.equals(ProtocolType.PROTO_SIP)) {

                accountRecord.setEnableVideoFmtp(
                        getBooleanValue(curAcc.getEnabledVideoFmtp(),
                                app.getString(R.string.pref_label_enable_video_fmtp), unavailableValues, configuration.getBoolean(219)));

                setZrtp(curAcc.getZrtpXml(), accountRecord, unavailableValues);
            }
        }
    }
}
