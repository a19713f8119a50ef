/*
 * Maps one account element of the provisioning answer onto plain fields for Simple XML. Every
 * setting is a String named by its element in the annotation, and three sections plus the codec
 * list are nested objects. Nothing is checked or converted while parsing, so each getter hands
 * back exactly what the element held, or null when the element was missing. The Java names matter
 * only to callers; the XML mapping goes by the annotation names alone.
 */
package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * One account of the provisioning document. Every value is kept as the text the server sent;
 * ProvisioningConfig checks and converts each one and records the ones that are missing. All
 * elements are optional, and unknown elements are skipped.
 */
@Root(name = "account", strict = false)
public class AccountXml {

    /**
     * The account name, username and password are optional like the rest, so a document may yield
     * an account with none of them; deciding whether such an account is usable is left to the
     * caller.
     */
    @Element(name = "account_name", required = false)
    private String accountName;

    @Element(name = "username", required = false)
    private String username;

    @Element(name = "password", required = false)
    private String password;

    /**
     * protocol is read as sent, and nothing here chooses between the SIP and IAX2 fields from it;
     * both groups are parsed whatever it says.
     */
    @Element(name = "protocol", required = false)
    private String protocol;

    @Element(name = "sip_domain", required = false)
    private String sipDomain;

    @Element(name = "iax2_host", required = false)
    private String iax2Host;

    @Element(name = "sip_auth_username", required = false)
    private String sipAuthUsername;

    /**
     * The use flag and the proxy address arrive as separate elements and nothing here ties them
     * together: a proxy can be present with the flag off, or the flag on with no proxy.
     */
    @Element(name = "sip_use_outbound_proxy", required = false)
    private String sipUseOutboundProxy;

    @Element(name = "sip_outbound_proxy", required = false)
    private String sipOutboundProxy;

    @Element(name = "sip_caller_id", required = false)
    private String sipCallerId;

    @Element(name = "sip_transport_type", required = false)
    private String sipTransportType;

    @Element(name = "sip_use_rport", required = false)
    private String sipUseRport;

    @Element(name = "sip_use_rport_media", required = false)
    private String sipUseRportMedia;

    /**
     * The field and getter keep the spelling sopDtmfStyle while the element is sip_dtmf_style;
     * renaming the Java side leaves parsing unchanged.
     */
    @Element(name = "sip_dtmf_style", required = false)
    private String sopDtmfStyle;

    @Element(name = "mwi_subscribe_usage", required = false)
    private String mwiSubscribeUsage;

    @Element(name = "sip_srtp_mode", required = false)
    private String sipSrtpMode;

    @Element(name = "use_preconditions", required = false)
    private String usePreconditions;

    @Element(name = "enable_use_reg_event", required = false)
    private String enableUseRegEvent;

    /**
     * Likewise rtcpProfyleType, mapped from rtcp_profile_type.
     */
    @Element(name = "rtcp_profile_type", required = false)
    private String rtcpProfyleType;

    @Element(name = "use_mediasec", required = false)
    private String useMediasec;

    @Element(name = "sip_keep_alive_mode", required = false)
    private String sipKeepAliveMode;

    /**
     * The timeout stays text, so a value that is not a number still parses here.
     */
    @Element(name = "sip_keep_alive_timeout", required = false)
    private String sipKeepAliveTimeout;

    @Element(name = "sip_subscribe_presence", required = false)
    private String sipSubscribePresence;

    @Element(name = "sip_publish_presence", required = false)
    private String sipPublishPresence;

    @Element(name = "iax2_caller_id", required = false)
    private String iax2CallerId;

    @Element(name = "iax2_context", required = false)
    private String iax2Context;

    @Element(name = "iax2_caller_number", required = false)
    private String iax2CallerNumber;

    @Element(name = "iax2_dtmf_style", required = false)
    private String iax2DtmfStyle;

    /**
     * Mode and time are separate elements, and either may be missing independently of the other.
     */
    @Element(name = "reregistration_mode", required = false)
    private String reregistrationMode;

    @Element(name = "reregistration_time", required = false)
    private String reregistrationTime;

    @Element(name = "register_on_startup", required = false)
    private String registerOnStartup;

    @Element(name = "balance_url", required = false)
    private String balanceUrl;

    @Element(name = "rate_url", required = false)
    private String rateUrl;

    @Element(name = "voicemail_check_extension", required = false)
    private String voicemailCheckExtension;

    /**
     * Each switch in this group has its own value elements next to it (strip chars, rewriting
     * country and prefix); the values are parsed even when the switch is off.
     */
    @Element(name = "use_strip_dial_chars", required = false)
    private String useStripDialChars;

    @Element(name = "strip_dial_chars", required = false)
    private String stripDialChars;

    @Element(name = "use_number_rewriting", required = false)
    private String useNumberRewriting;

    @Element(name = "number_rewriting_country", required = false)
    private String numberRewritingCountry;

    @Element(name = "number_rewriting_prefix", required = false)
    private String numberRewritingPrefix;

    /**
     * token and token_url are separate optional elements; nothing here requires one when the other
     * is present.
     */
    @Element(name = "token", required = false)
    private String token;

    @Element(name = "token_url", required = false)
    private String tokenUrl;

    @Element(name = "enable_push_notifications", required = false)
    private String enablePushNotifications;

    /**
     * The field is enabledVideoFmtp and the element is enable_video_fmtp; the names differ, and
     * only the annotation counts for parsing.
     */
    @Element(name = "enable_video_fmtp", required = false)
    private String enabledVideoFmtp;

    /**
     * The three nested sections are null when their element is missing, so callers must check
     * getStun, getCallThroughXml and getZrtpXml before reading through them.
     */
    @Element(name = "stun", required = false)
    private StunXml stun;

    @Element(name = "call_through", required = false)
    private CallThroughXml callThroughXml;

    @Element(name = "zrtp", required = false)
    private ZrtpXml zrtpXml;

    /**
     * A wrapped list: the codecs element holds codec entries, each parsed into a CodecXml in
     * document order; without a codecs element the list is null.
     */
    @ElementList(name = "codecs", entry = "codec", required = false)
    private List<CodecXml> codecList;

    /**
     * Getters return the fields as stored, with no defaults, so an absent element gives null.
     */
    public String getAccountName() {
        return accountName;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getSipDomain() {
        return sipDomain;
    }

    public String getIax2Host() {
        return iax2Host;
    }

    public String getSipAuthUsername() {
        return sipAuthUsername;
    }

    public String getSipUseOutboundProxy() {
        return sipUseOutboundProxy;
    }

    public String getSipOutboundProxy() {
        return sipOutboundProxy;
    }

    public String getSipCallerId() {
        return sipCallerId;
    }

    public String getSipTransportType() {
        return sipTransportType;
    }

    public String getSipUseRport() {
        return sipUseRport;
    }

    public String getSipUseRportMedia() {
        return sipUseRportMedia;
    }

    public String getSopDtmfStyle() {
        return sopDtmfStyle;
    }

    public String getMwiSubscribeUsage() {
        return mwiSubscribeUsage;
    }

    public String getSipSrtpMode() {
        return sipSrtpMode;
    }

    public String getUsePreconditions() {
        return usePreconditions;
    }

    public String getEnableUseRegEvent() {
        return enableUseRegEvent;
    }

    public String getRtcpProfyleType() {
        return rtcpProfyleType;
    }

    public String getUseMediasec() {
        return useMediasec;
    }

    public String getSipKeepAliveMode() {
        return sipKeepAliveMode;
    }

    public String getSipKeepAliveTimeout() {
        return sipKeepAliveTimeout;
    }

    public String getSipSubscribePresence() {
        return sipSubscribePresence;
    }

    public String getSipPublishPresence() {
        return sipPublishPresence;
    }

    public String getIax2CallerId() {
        return iax2CallerId;
    }

    public String getIax2Context() {
        return iax2Context;
    }

    public String getIax2CallerNumber() {
        return iax2CallerNumber;
    }

    public String getIax2DtmfStyle() {
        return iax2DtmfStyle;
    }

    public String getReregistrationMode() {
        return reregistrationMode;
    }

    public String getReregistrationTime() {
        return reregistrationTime;
    }

    public String getRegisterOnStartup() {
        return registerOnStartup;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public String getVoicemailCheckExtension() {
        return voicemailCheckExtension;
    }

    public String getUseStripDialChars() {
        return useStripDialChars;
    }

    public String getStripDialChars() {
        return stripDialChars;
    }

    public String getUseNumberRewriting() {
        return useNumberRewriting;
    }

    public String getNumberRewritingCountry() {
        return numberRewritingCountry;
    }

    public String getNumberRewritingPrefix() {
        return numberRewritingPrefix;
    }

    public String getToken() {
        return token;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public String getEnablePushNotifications() {
        return enablePushNotifications;
    }

    public String getEnabledVideoFmtp() {
        return enabledVideoFmtp;
    }

    public StunXml getStun() {
        return stun;
    }

    public CallThroughXml getCallThroughXml() {
        return callThroughXml;
    }

    public ZrtpXml getZrtpXml() {
        return zrtpXml;
    }

    /**
     * Returns the parsed list itself rather than a copy, so changes made by one caller are seen by
     * every later reader.
     */
    public List<CodecXml> getCodecList() {
        return codecList;
    }

    /**
     * STUN section of a provisioned SIP account.
     */
    @Root(name = "stun", strict = false)
    public static class StunXml {

        /**
         * STUN switch, host, port and refresh period are all text; a port or period that is not a
         * number is not rejected here.
         */
        @Element(name = "use_stun", required = false)
        private String useStun;

        @Element(name = "stun_host", required = false)
        private String stunHost;

        @Element(name = "stun_port", required = false)
        private String stunPort;

        @Element(name = "stun_refresh_period", required = false)
        private String stunRefreshPeriod;

        public String getUseStun() {
            return useStun;
        }

        public String getStunHost() {
            return stunHost;
        }

        public String getStunPort() {
            return stunPort;
        }

        public String getStunRefreshPeriod() {
            return stunRefreshPeriod;
        }
    }
}
