/*
 * Points an account at its push proxy. It loads the stored push config, sets the transport from
 * PushHelper, uses the current endpoint's hostname as the outbound proxy, and sets the
 * registration expiry to 2592000 seconds.
 */
package valnorel;

public class ProxyConfigurator {
    public AccountBase account;

    public ProxyConfigurator(AccountBase accountBase) {
        this.account = accountBase;
    }

    /**
     * True only for AccountRecord instances with push enabled and the SIP protocol type.
     */
    public static boolean isSipPushAccount(AccountBase accountBase) {
        return (accountBase instanceof AccountRecord) && accountBase.isEnablePushNotification() && accountBase.getType().equals(ProtocolType.PROTO_SIP);
    }

    public final void applyFeatureConfig(FeatureConfig featureConfig) {
        ProxyEndpoint currentEndpoint = featureConfig.getCurrentEndpoint();
        AccountBase accountBase = this.account;
        // resolvePushProtocol reads the account's transport settings, so configureAccount sets
        // those first.
        accountBase.setTransportType(PushHelper.resolvePushProtocol(accountBase));
        this.account.setOutboundProxy(currentEndpoint.getHostname());
    }

    public void configureAccount() {
        AccountPushConfig pushConfig = ValnorelDatabase.getInstance().getPushConfig(this.account.getAccountId());
        // This must run before applyFeatureConfig, because resolvePushProtocol reads these
        // settings from the account.
        this.account.setTransportSettings(pushConfig);
        applyFeatureConfig(pushConfig.getConfig(FeatureConfigs.FeatureType.PUSH_NOTIFICATIONS));
        // The expiry is stored as a decimal string of seconds, "2592000".
        this.account.setRegistrationExpiryTime(String.valueOf(ExpiryChecker.REFRESH_INTERVAL_SECONDS));
    }
}
