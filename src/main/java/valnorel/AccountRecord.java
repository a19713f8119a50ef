/*
 * Maps one account row between an object and the database. toContentValues flattens the fields
 * into ContentValues keyed by column name, fromCursor reads the cursor's current row back by
 * column name, and the copy constructor duplicates another record through its getters. Booleans
 * are stored as 1 or 0 integers, and enum-like fields as their toString text, parsed back with
 * valueOf. The class also supplies the content URI, the column projection and an insert trigger
 * that seeds rows in related tables whenever an account row is inserted.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.valnorel.android.context.database.ValnorelContentProvider;

/**
 * Account row of the "account" table, with conversion to and from
 * ContentValues.
 */
public class AccountRecord extends AccountBase {

    /**
     * Content URI for account rows, built by appending the path segment account to the provider's
     * base URI.
     */
    public final static Uri ACCOUNT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "account");

    /**
     * Runs after every insert into account and fills the dependent tables for new.account_id. It
     * copies every audio_codec row of general_codec into account_codec. It copies video_codec rows
     * into account_video_codec only when the new row's type text equals
     * ProtocolType.PROTO_SIP.toString(), the same form toContentValues writes. It then adds one
     * number_prefix row of defaults, one call_through row with enabled 0, and two push_config
     * rows, one per listed feature type. The statements are joined into one string, so each must
     * end in its own semicolon before END.
     */
    public static final String CREATE_TRIGGER_SQL =
            "CREATE TRIGGER account_insert_tgr AFTER INSERT ON account BEGIN"
            + " INSERT INTO account_codec (account_id, name, enum_name, codec_order,"
            + " is_active, is_enabled, codec_conf_id)"
                    + " SELECT new.account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id"
                    + " FROM general_codec WHERE codec_type = 'audio_codec';"
            + "INSERT INTO account_video_codec (account_id, name, enum_name, codec_order,"
            + " is_active, is_enabled, codec_conf_id)" +
                    " SELECT new.account_id, name, enum_name, codec_order, is_active, is_enabled, codec_conf_id" +
                    " FROM general_codec WHERE codec_type = 'video_codec' AND new.type='" + ProtocolType.PROTO_SIP.toString() + "'; "
                    + "INSERT INTO number_prefix (account_id, enable_strip_dial_characters,"
                    + " characters_to_strip, enablen_number_rewriting,"
                    + " number_routing_country, number_rewriting_prefix, remove_country_code) VALUES (new.account_id, 1, "
                    + NumberPrefixColumns.quotedStringResource + ", 0, "
                    + NumberPrefixColumns.quotedDialCharacters + ", '+', 0); "
                    + "INSERT INTO call_through (account_id, enabled) VALUES (new.account_id, 0)"
                    + "; INSERT INTO push_config (account_id, push_feature_type) VALUES (new.account_id, '"
                    + FeatureConfigs.FeatureType.PUSH_NOTIFICATIONS + "')"
                    + ",(new.account_id, '" + FeatureConfigs.FeatureType.RTP_MEDIA_PROXY + "'); END;";

    /**
     * Columns in positional order, 48 in all, and the trailing numbers give each index: account_id
     * is 0, and is_active, is_default and enable_on_start are 12 to 14. fromCursor looks values up
     * by name, so it does not rely on this order, but code that reads the cursor by index does.
     */
    public final static String[] PROJECTION = new String[] { 
            "account_id", 
            "name",//1
            "username", //2
            "password",//3
            "host", //4
            "authentication_user",//5
            "outbound_proxy",//6
            "caller_id", //7
            "caller_number",//8
            "context",//9
            "type", //10
            "use_specific_codec_setup",//11
            "is_active", 
            "is_default", 
            "enable_on_start", 
            "registration_expiry_time", //15
            "transport_type", //16
            "use_stun", //17
            "stun_server", //18
            "stun_port", //19
            "stun_refresh_period", //20 
            "use_rport_for_signaling",//21
            "use_rport_for_media",//22
            "dtmf_style", //23 
            "mwi_subscription",//24
            "balance_url", //25
            "rate_url", //26
            "ringtone_url",//27
            "customer_sid", //28
            "use_zrtp",//29
            "use_srtp",//30
            "enable_presence",//31
            "enable_ipv6", //32
            "keep_alive_type", //33
            "keep_alive_time_out", //34
            "use_preconditions", //35
            "enable_user_reg_event", //36
            "voicemail_extensions", //37
            "enable_video_fmtp", //38
            "enable_push_notification", //39
            "enable_rtp_proxy", //40
            "stun_dns_srv_requests", //41
            "stun_allow_on_private_addr", //42
            "stun_allow_with_private_srv",//43
            "level", //44
            "enable_publish_presence", //45
            "rtcp_feedback_type", //46
            "set_user_force_mediasec" //47

    };

    public AccountRecord() {
        super();
    }

    /**
     * Builds the values for an insert or update of this account. The nullable text fields
     * authenticationUser, outboundProxy, balanceUrl, rateUrl and customerSid are left out entirely
     * when null, so an update keeps the stored column instead of clearing it. Boolean fields
     * become 1 or 0.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        // -1 means the record has no id yet, and in that case account_id is put as null rather
        // than as -1.
        if (accountId != -1) {
            contentValues.put("account_id", accountId);
        } else {
            contentValues.putNull("account_id");
        }

        // Unlike the optional fields further down, these are put even when null, which writes NULL
        // into the column.
        contentValues.put("name", name);
        contentValues.put("host", host);
        contentValues.put("username", username);
        contentValues.put("password", password);
        if (authenticationUser != null) {
            contentValues.put("authentication_user", authenticationUser);
        }
        if(outboundProxy != null ){
            contentValues.put("outbound_proxy", outboundProxy);
        }
        contentValues.put("caller_id", callerId);
        contentValues.put("caller_number", callerNumber);
        contentValues.put("context", context);
        // Stored as toString text; fromCursor parses it back with ProtocolType.valueOf, and the
        // insert trigger compares against the same text.
        contentValues.put("type", type.toString());
        // Written as 1 whatever useSpecificCodecSetup holds; on reading, fromCursor takes this
        // field from configuration instead.
        contentValues.put("use_specific_codec_setup", 1);
        contentValues.put("enable_on_start", enableOnStart ? 1 : 0);
        contentValues.put("registration_expiry_time", registrationExpiryTime);
        contentValues.put("transport_type", transportType);
        contentValues.put("use_stun", useStun);
        contentValues.put("stun_server", stunServer);
        if (stunServer != null && !stunServer.equals("")) {
            contentValues.put("stun_server", stunServer);
        }
        // Empty strings count as absent: a stunPort of "" adds no stun_port key, just as null
        // does, and the refresh period below follows the same rule.
        if (stunPort != null && !stunPort.equals("")) {
            contentValues.put("stun_port", stunPort);
        }
        if (stunRefreshPeriod != null && !stunRefreshPeriod.equals("")) {
            contentValues.put("stun_refresh_period", stunRefreshPeriod);
        }
        contentValues.put("dtmf_style", dtmfStyle);
        contentValues.put("mwi_subscription", mwiSubscription);
        contentValues.put("use_rport_for_signaling", useRportForSignaling ? 1 : 0);
        contentValues.put("use_rport_for_media", useRportForMedia ? 1 : 0);
        if (balanceUrl != null) {
            contentValues.put("balance_url", balanceUrl);
        }
        if (rateUrl != null) {
            contentValues.put("rate_url", rateUrl);
        }
        contentValues.put("ringtone_url", ringtoneUrl);
        if (customerSid != null) {
            contentValues.put("customer_sid", customerSid);
        }
        contentValues.put("use_zrtp", useZtrp);
        contentValues.put("use_srtp", useStrp);
        contentValues.put("enable_presence", enableSubscribePresence);
        contentValues.put("enable_publish_presence", enablePublishPresence);
        contentValues.put("enable_ipv6", enableIPv6 ? 1 : 0);
        contentValues.put("keep_alive_type", keepAliveType);
        contentValues.put("keep_alive_time_out", keepAliveTimeOut);
        contentValues.put("use_preconditions", usePreconditions);
        contentValues.put("enable_user_reg_event", enableUserRegEvent);
        contentValues.put("voicemail_extensions", voicemailExtensions);
        contentValues.put("enable_video_fmtp", enableVideoFmtp);
        contentValues.put("enable_push_notification", enablePushNotification);
        // The enable_rtp_proxy column pairs with the enableRegistration field here, in fromCursor
        // and in the copy constructor, so the three stay consistent.
        contentValues.put("enable_rtp_proxy", enableRegistration ? 1 : 0);
        contentValues.put("stun_dns_srv_requests", useStunDnsSrvReq ? 1 : 0);
        contentValues.put("stun_allow_on_private_addr", stunAllowOnPrivateAddr ? 1
                : 0);
        contentValues.put("stun_allow_with_private_srv", stunAllowWithPrivateSrv ? 1
                : 0);
        // level is written as its toString name and read back with AccountLevel.valueOf;
        // rtcp_feedback_type works the same way with RtpProfile.valueOf, but it is written only
        // when rtcpType is set.
        contentValues.put("level", getLevel().toString());
        if (rtcpType != null) {
            contentValues.put("rtcp_feedback_type", rtcpType.toString());
        }
        contentValues.put("set_user_force_mediasec", userForceMediasec ? 1: 0);
        return contentValues;
    }

    /**
     * Reads the cursor's current row, so the caller must first move the cursor onto a row. The row
     * is copied into ContentValues so each column can be fetched by name. A column that is null,
     * or missing from the cursor's projection, leaves the matching field as it was before the
     * call.
     */
    public void fromCursor(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, contentValues);

        Integer in = contentValues.getAsInteger("account_id");
        accountId = in != null ? in : accountId;

        String st = contentValues.getAsString("name");
        name = st != null ? st : name;

        st = contentValues.getAsString("host");
        host = st != null ? st : host;

        st = contentValues.getAsString("username");
        username = st != null ? st : username;

        st = contentValues.getAsString("password");
        password = st != null ? st : password;

        st = contentValues.getAsString("authentication_user");
        authenticationUser = st != null ? st : authenticationUser;

        st = contentValues.getAsString("outbound_proxy");
        outboundProxy = st != null ? st : outboundProxy;

        st = contentValues.getAsString("caller_id");
        callerId = st != null ? st : callerId;

        st = contentValues.getAsString("caller_number");
        callerNumber = st != null ? st : callerNumber;

        st = contentValues.getAsString("context");
        context = st != null ? st : context;

        st = contentValues.getAsString("type");
        // Parses the toString text that toContentValues writes for type.
        type = st != null ? ProtocolType.valueOf(st) : type;

        // the stored value is ignored; the setting decides
        in = contentValues.getAsInteger("use_specific_codec_setup");
        // The column's value only decides whether configuration is consulted: null keeps the
        // current field, while any integer, 0 or 1 alike, gives the configuration's boolean at key
        // 209.
        useSpecificCodecSetup = in != null ? ConfigStore.getConfiguration().getBoolean(
                209) : useSpecificCodecSetup;

        in = contentValues.getAsInteger("is_active");
        // Only the integer 1 gives true; 0, or any other stored number such as 2, gives false.
        // Every boolean column below follows the same rule.
        isActive = in != null ? (in == 1) : isActive;

        in = contentValues.getAsInteger("is_default");
        isDefault = in != null ? (in == 1) : isDefault;

        in = contentValues.getAsInteger("enable_on_start");
        enableOnStart = in != null ? (in == 1) : enableOnStart;

        st = contentValues.getAsString("registration_expiry_time");
        // Kept as text even when the column holds a number, since getAsString turns a stored
        // integer such as 3600 into "3600".
        registrationExpiryTime = st != null ? st : registrationExpiryTime;

        st = contentValues.getAsString("transport_type");
        transportType = st != null ? st : transportType;

        st = contentValues.getAsString("use_stun");
        useStun = st != null ? st : useStun;

        st = contentValues.getAsString("stun_server");
        stunServer = st != null ? st : stunServer;

        st = contentValues.getAsString("stun_port");
        stunPort = st != null ? st : stunPort;

        st = contentValues.getAsString("stun_refresh_period");
        stunRefreshPeriod = st != null ? st : stunRefreshPeriod;

        st = contentValues.getAsString("dtmf_style");
        dtmfStyle = st != null ? st : dtmfStyle;

        st = contentValues.getAsString("mwi_subscription");
        mwiSubscription = st != null ? st : mwiSubscription;

        st = contentValues.getAsString("balance_url");
        balanceUrl = st != null ? st : balanceUrl;

        st = contentValues.getAsString("rate_url");
        rateUrl = st != null ? st : rateUrl;

        in = contentValues.getAsInteger("use_rport_for_signaling");
        useRportForSignaling = in != null ? (in == 1) : useRportForSignaling;

        in = contentValues.getAsInteger("use_rport_for_media");
        useRportForMedia = in != null ? (in == 1) : useRportForMedia;

        st = contentValues.getAsString("ringtone_url");
        ringtoneUrl = st != null ? st : ringtoneUrl;

        st = contentValues.getAsString("customer_sid");
        customerSid = st != null ? st : customerSid;

        in = contentValues.getAsInteger("use_zrtp");
        useZtrp = in != null ? (in == 1) : useZtrp;

        in = contentValues.getAsInteger("use_srtp");
        useStrp = in != null ? (in == 1) : useStrp;

        in = contentValues.getAsInteger("enable_presence");
        enableSubscribePresence = in != null ? (in == 1) : enableSubscribePresence;

        in = contentValues.getAsInteger("enable_publish_presence");
        enablePublishPresence = in != null ? (in == 1) : enablePublishPresence;

        in = contentValues.getAsInteger("enable_ipv6");
        enableIPv6 = in != null ? (in == 1) : enableIPv6;

        st = contentValues.getAsString("keep_alive_type");
        keepAliveType = st != null ? st : keepAliveType;

        st = contentValues.getAsString("keep_alive_time_out");
        keepAliveTimeOut = st != null ? st : keepAliveTimeOut;

        in = contentValues.getAsInteger("use_preconditions");
        usePreconditions = in != null ? (in == 1) : usePreconditions;

        in = contentValues.getAsInteger("enable_user_reg_event");
        enableUserRegEvent = in != null ? (in == 1) : enableUserRegEvent;

        st = contentValues.getAsString("voicemail_extensions");
        voicemailExtensions = st != null ? st : voicemailExtensions;

        in = contentValues.getAsInteger("enable_video_fmtp");
        enableVideoFmtp = in != null ? (in == 1) : enableVideoFmtp;

        in = contentValues.getAsInteger("enable_push_notification");
        enablePushNotification = in != null ? (in == 1) : enablePushNotification;

        in = contentValues.getAsInteger("enable_rtp_proxy");
        enableRegistration = in != null ? (in == 1) : enableRegistration;

        in = contentValues.getAsInteger("stun_dns_srv_requests");
        useStunDnsSrvReq = in != null ? (in == 1) : useStunDnsSrvReq;

        in = contentValues.getAsInteger("stun_allow_on_private_addr");
        stunAllowOnPrivateAddr = in != null ? (in == 1) : stunAllowOnPrivateAddr;

        in = contentValues.getAsInteger("stun_allow_with_private_srv");
        stunAllowWithPrivateSrv = in != null ? (in == 1) : stunAllowWithPrivateSrv;

        st = contentValues.getAsString("level");
        // Parses the name written by toContentValues through getLevel().toString().
        level = st != null ? AccountLevel.valueOf(st) : level;
        
        st = contentValues.getAsString("rtcp_feedback_type");
        rtcpType = st != null ? RtpProfile.valueOf(st) : rtcpType;

        in = contentValues.getAsInteger("set_user_force_mediasec");
        userForceMediasec = in != null ? (in == 1) : userForceMediasec;
    }

    /**
     * Field-by-field copy taken through the source's getters, so the source must not be null.
     * codecList is carried across as well, although toContentValues and fromCursor both leave it
     * out.
     */
    public AccountRecord(AccountRecord object) {
        this.accountId = object.getAccountId();
        this.name = object.getName();
        this.host = object.getHost();
        this.username = object.getUsername();
        this.password = object.getPassword();
        this.authenticationUser = object.getAuthenticationUser();
        this.outboundProxy = object.getOutboundProxy();
        this.callerId = object.getCallerId();
        this.callerNumber = object.getCallerNumber();
        this.context = object.getContext();
        this.type = object.getType();
        this.useSpecificCodecSetup = object.isUseSpecificCodecSetup();
        this.isActive = object.isActive();
        this.isDefault = object.isDefault();
        this.enableOnStart = object.isEnableOnStart();
        this.registrationExpiryTime = object.getRegistrationExpiryTime();
        this.transportType = object.getTransportType();
        this.useStun = object.getUseStun();
        this.stunServer = object.getStunServer();
        this.stunPort = object.getStunPort();
        this.stunRefreshPeriod = object.getStunRefreshPeriod();
        this.useRportForSignaling = object.isUseRportForSignaling();
        this.useRportForMedia = object.isUseRportForMedia();
        this.dtmfStyle = object.getDtmfStyle();
        this.mwiSubscription = object.getMwiSubscription();
        this.balanceUrl = object.getBalanceUrl();
        this.rateUrl = object.getRateUrl();
        this.ringtoneUrl = object.getRingtoneUrl();
        this.codecList = object.getCodecList();
        this.customerSid = object.getCustomerSid();
        this.useZtrp = object.isUseZtrp();
        this.useStrp = object.isUseStrp();
        this.enableSubscribePresence = object.isEnableSubscribePresence();
        this.enablePublishPresence = object.isEnablePublishPresence();
        this.enableIPv6 = object.isEnableIPv6();
        this.keepAliveType = object.getKeepAliveType();
        this.keepAliveTimeOut = object.getKeepAliveTimeOut();
        this.usePreconditions = object.isUsePreconditions();
        this.enableUserRegEvent = object.isEnableUserRegEvent();
        this.voicemailExtensions = object.getVoicemailExtensions();
        this.enableVideoFmtp = object.isEnableVideoFmtp();
        this.enablePushNotification = object.isEnablePushNotification();
        this.enableRegistration = object.isEnableRegistration();
        this.useStunDnsSrvReq = object.isUseStunDnsSrvReq();
        this.stunAllowOnPrivateAddr = object.isStunAllowOnPrivateAddr();
        this.stunAllowWithPrivateSrv = object.isStunAllowWithPrivateSrv();
        this.level = object.getLevel();
        this.rtcpType = object.getRtcpType();
        this.userForceMediasec = object.isUserForceMediasec();
    }
}
