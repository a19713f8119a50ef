/*
 * Prepares push registration for a SIP account with push enabled. registerPushForAccount runs its
 * steps in order: it clears the stop header, adds the user binding params, writes the X-Push and
 * X-RTP-Relay headers, applies any pending header from PushHeadersContainer, and then points the
 * session at the push proxy endpoint. The long argument is the user id passed to every push
 * manager, engine and session call.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

public class PushAccountHandler {
    public AccountBase account;

    public PushAccountHandler(AccountBase accountBase) {
        this.account = accountBase;
    }

    /**
     * Does nothing for accounts that are not SIP or have push disabled. A RegistrationException
     * from the binding, header or session steps stops the later steps and reaches the caller.
     * refreshCustomHeader logs its own failures instead of throwing.
     */
    public void registerPushForAccount(long j, AbstractAccountSession abstractAccountSession) throws RegistrationException {
        if (this.account.isEnablePushNotification() && this.account.getType().equals(ProtocolType.PROTO_SIP)) {
            // Runs before the binding and header steps that follow.
            ValnorelApp.getInstance().getPushManager().clearXPushStopHeader(j);
            addPushToken(j);
            addCustomHeaders(j);
            refreshCustomHeader(j);
            updatePushCallInfo(j, abstractAccountSession);
        }
    }

    public final void addPushToken(long j) throws RegistrationException {
        if (LogFlags.isDebugLogging()) {
            // Logged only when debug logging is on.
            Logger.log("PushAccountHandler", "addPushTokenAndPNType - userId - " + j);
        }
        ValnorelApp.getInstance().getPushManager().addUserBindingParams(j);
    }

    public final void addCustomHeaders(long j) throws RegistrationException {
        SipNativeEngine sipNativeEngine = ContactServices.getInstance();
        Map<String, String> buildHeaders = buildHeaders();
        for (String str : buildHeaders.keySet()) {
            // Each header name gets w3 and then w6, the same pair that refreshCustomHeader uses.
            // Here the last argument is -1, while refreshCustomHeader passes the header's SIP
            // request flags.
            sipNativeEngine.w3(j, str);
            sipNativeEngine.w6(j, str, buildHeaders.get(str), -1);
        }
    }

    public final void refreshCustomHeader(long j) {
        // Acts only when headers are pending for the account, and takeHeaders removes that pending
        // set. Each engine call has its own try, so a failed w3 still lets w6 run, and neither
        // failure stops registration.
        if (PushHeadersContainer.hasHeaders(this.account.getAccountId())) {
            PushContentHeader takeHeaders = PushHeadersContainer.takeHeaders(this.account.getAccountId());
            SipNativeEngine sipNativeEngine = ContactServices.getInstance();
            try {
                sipNativeEngine.w3(j, takeHeaders.getHeaderFieldName());
            } catch (RegistrationException unused) {
                Logger.log("PushAccountHandler", "Error while clearing custom header for userId - " + j);
            }
            try {
                sipNativeEngine.w6(j, takeHeaders.getHeaderFieldName(), takeHeaders.getHeaderFieldValue(), takeHeaders.getSipReqFlags());
            } catch (RegistrationException unused2) {
                Logger.log("PushAccountHandler", "Error while adding custom header for userId - " + j);
            }
        }
    }

    public final void updatePushCallInfo(long j, AbstractAccountSession abstractAccountSession) throws RegistrationException {
        // A missing push config or a missing PUSH_NOTIFICATIONS feature ends the method quietly
        // and leaves the session unchanged. The event is logged only in debug mode.
        FeatureConfigs pushConfig = ValnorelDatabase.getInstance().getPushConfig(this.account.getAccountId());
        if (pushConfig == null) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("PushAccountHandler", "Push config null for account " + this.account.getAccountId());
            }
            return;
        }
        FeatureConfig config = pushConfig.getConfig(FeatureConfigs.FeatureType.PUSH_NOTIFICATIONS);
        if (config == null) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("PushAccountHandler", "Push feature null for account " + this.account.getAccountId());
            }
            return;
        }
        // Next, the session gets the current endpoint's hostname and the resolved transport.
        // TransportType.valueOf throws IllegalArgumentException if the resolved protocol is not an
        // enum name.
        abstractAccountSession.u4(j);
        abstractAccountSession.u2(j, config.getCurrentEndpoint().getHostname());
        abstractAccountSession.d3(j, TransportType.valueOf(PushHelper.resolvePushProtocol(this.account)));
    }

    public final String toYesNo(boolean z) {
        return z ? "yes" : "no";
    }

    /**
     * Falls back to UDP when the string is null or not a TransportType name, and logs the parse
     * failure. For example, "E_TRANSPORT_TLS" gives "TLS" and "bogus" gives "UDP".
     */
    public final String transportLabel(String str) {
        TransportType transportType = TransportType.E_TRANSPORT_UDP;
        try {
            transportType = TransportType.valueOf(str);
        } catch (IllegalArgumentException | NullPointerException unused) {
            Logger.log("PushAccountHandler", "Error while parsing transport type");
        }
        switch (transportType) {
            case E_TRANSPORT_TCP:
                return "TCP";
            case E_TRANSPORT_TLS:
                return "TLS";
            default:
                return "UDP";
        }
    }

    /**
     * Uses the outbound proxy, or the account host when the proxy is null or empty. For example,
     * TCP transport with proxy "p:5060" gives "TCP:p:5060".
     */
    public final String buildProxyAddress() {
        String outboundProxy = this.account.getOutboundProxy();
        if (outboundProxy == null || outboundProxy.equals("")) {
            outboundProxy = this.account.getHost();
        }
        return transportLabel(this.account.getTransportType()) + ":" + outboundProxy;
    }

    public final Map<String, String> buildHeaders() {
        // X-RTP-Relay carries isEnableRegistration as "yes" or "no".
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("X-Push", buildProxyAddress());
        hashMap.put("X-RTP-Relay", toYesNo(this.account.isEnableRegistration()));
        return hashMap;
    }
}
