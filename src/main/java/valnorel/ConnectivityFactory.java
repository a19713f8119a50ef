package valnorel;

import android.net.ConnectivityManager;

public class ConnectivityFactory {
    /**
     * Builds the DNS servers checker for the given connectivity manager.
     *
     * @param service android.net.ConnectivityManager
     * @return the checker
     */
    public static ConnectivityController create(ConnectivityManager service) {
        // Always returns the DNS servers checker, whatever the connectivity state.
        return new AdditionalDnsServersChecker(service);
    }
}
