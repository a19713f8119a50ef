/*
 * Gathers the DNS server addresses of every connected network known to the ConnectivityManager, as
 * host-address strings. clear rebuilds the state in two passes: collectConnectedDnsServers stores
 * one DNS list per connected network, then collectDnsHostAddresses flattens those lists into the
 * string set that getEntries returns. Nothing is collected at construction, so getEntries is empty
 * until clear has run.
 */
package valnorel;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This class will determine if additional dns servers are present on the connected networks of the device.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AdditionalDnsServersChecker implements ConnectivityController {

    public ConnectivityManager connectivityManager;
    /**
     * A set, so a server shared by several networks appears once; getEntries hands out this live
     * set, not a copy.
     */
    public Set<String> dnsServerAddresses = new HashSet<>();
    public List<List<InetAddress>> connectedNetworkDnsLists = new LinkedList<>();

    public AdditionalDnsServersChecker(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    @Override
    public void clear() {
        // Both collections are emptied first so that addresses from networks that have since
        // dropped do not remain.
        connectedNetworkDnsLists.clear();
        dnsServerAddresses.clear();
        collectConnectedDnsServers();
        collectDnsHostAddresses();
    }

    @Override
    public Set<String> getEntries() {
        return dnsServerAddresses;
    }

    public final void collectConnectedDnsServers() {
        for (Network network: connectivityManager.getAllNetworks()) {
            NetworkInfo networkInfo;
            try {
                networkInfo = connectivityManager.getNetworkInfo(network);
            } catch (Exception e) {
                // A network that cannot be queried is logged and skipped rather than ending the
                // whole scan.
                Logger.log("AdditionalDnsServers","AdditionalDnsServersChecker exception from ConnectivityManager.getNetworkInfo " + e);
                continue;
            }
            // Only collect DNS servers of connected networks.
            if (networkInfo != null && networkInfo.isConnected()) {
                LinkProperties networkLinkProperties = connectivityManager.getLinkProperties(network);
                if (networkLinkProperties != null) {
                    connectedNetworkDnsLists.add(networkLinkProperties.getDnsServers());
                }
            }
        }
    }

    public final void collectDnsHostAddresses() {
        List<InetAddress> dnsServers;

        for (Iterator<List<InetAddress>> iterator = connectedNetworkDnsLists.iterator(); iterator.hasNext(); ) {
            dnsServers = iterator.next();

            for (InetAddress dnsServer : dnsServers) {
                dnsServerAddresses.add(dnsServer.getHostAddress());
            }
        }
    }
}
