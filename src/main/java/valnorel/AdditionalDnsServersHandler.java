/*
 * At the start of a network change, refreshes the DNS server set from the ConnectivityController
 * and, when it is not empty, passes each address to the SipNativeEngine. The end of a change does
 * nothing.
 */
package valnorel;

public class AdditionalDnsServersHandler implements NetworkChangeCaller.Listener {

    public ConnectivityController checker;

    public SipNativeEngine serverConfig;

    public AdditionalDnsServersHandler(ConnectivityController checker, SipNativeEngine serverConfig) {
        this.checker = checker;
        this.serverConfig = serverConfig;
    }

    @Override
    public void onNetworkChangeStart() {
        checker.clear();

        // An empty set skips the engine entirely, so w8 is not called.
        if (!checker.getEntries().isEmpty()) {
            try {
                addServers();
            } catch (RegistrationException e) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("AdditionalDnsServersHandler", "Failed to add servers." + "Exception thrown");
                }
            }
        }
    }

    @Override
    public void onNetworkChangeEnd() {
    }

    public final void addServers() throws RegistrationException {
        // w8 is called once before the loop, then w7 once per address in the set's iteration
        // order.
        serverConfig.w8();

        for (String server : checker.getEntries()) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("AdditionalDnsServersHandler", "Add server = " + server);
            }

            serverConfig.w7(server);
        }
    }
}
