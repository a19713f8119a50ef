/*
 * Resets the push proxy defaults from the transport preference, then saves the notification
 * settings again for every account in the registry. apply runs these two steps in that order.
 */
package valnorel;

public class PushSetup {
    public final ValnorelDatabase accountRegistry;

    public PushSetup(ValnorelDatabase valnorelDatabase) {
        this.accountRegistry = valnorelDatabase;
    }

    public void apply() {
        applyProxyDefaults();
        reregisterAccounts();
    }

    public final void applyProxyDefaults() {
        String pushTransport = PushPreferences.getPushTransport();
        // TransportType.valueOf throws IllegalArgumentException when the preference holds a name
        // that is not an enum constant. TLS selects port 80 and every other transport 443, the
        // same choice as PushHelper.getDefaultProxyHost.
        String str = TransportType.valueOf(pushTransport) != TransportType.E_TRANSPORT_TLS ? "push.provider.example:443" : "push.provider.example:80";
        PushHelper.setDefaultProxyHost(str);
        PushHelper.setDefaultTransport(pushTransport);
    }

    public final void reregisterAccounts() {
        for (AccountRecord accountRecord : this.accountRegistry.getAccountList()) {
            // Runs once for each account that getAccountList returns, in list order.
            AccountRecordHelper.saveNotificationSettings(accountRecord);
        }
    }
}
