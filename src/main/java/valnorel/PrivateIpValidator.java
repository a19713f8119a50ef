/*
 * Decides whether an account's outbound proxy or host is a non-private address by resolving it
 * through InetAddress. A lookup failure counts as private and records a pending check in
 * PrivateIpCheckState.
 */
package valnorel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PrivateIpValidator {
    public final PrivateIpCheckState pendingState;

    public PrivateIpValidator(PrivateIpCheckState pendingState) {
        this.pendingState = pendingState;
    }

    public static String stripPort(@NonNull String target) {
        int portIndex = target.indexOf(":");
        if (portIndex == -1) {
            return target;
        }
        return target.substring(0, portIndex);
    }

    public boolean isPrivateAddress(@NonNull String target) {
        String host = stripPort(target);
        try {
            InetAddress byAddress = InetAddress.getByAddress(InetAddress.getByName(host).getAddress());
            return byAddress.isSiteLocalAddress();
        } catch (UnknownHostException uhe) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("PrivateIpValidator", "UnknownHostException " + uhe.getMessage());
            }
            pendingState.requestPrivateIpCheck();
            // An unresolvable host counts as private, so it can never by itself make the target
            // routable.
            return true;
        }
    }

    public boolean isRoutableTarget(AccountRecord account) {
        boolean allowRfc1918 = ConfigStore.getConfiguration()
                .getBoolean(2111);
        // When this configuration boolean is false, no address is checked and the target counts as
        // routable.
        if (!allowRfc1918) {
            return true;
        }

        String host = account.getHost();
        String proxy = account.getOutboundProxy();
        // The proxy is checked first: a public proxy is enough even when the host is private or
        // empty, and only then does the host decide.
        if (!TextUtils.isEmpty(proxy) && !isPrivateAddress(proxy)) {
            return true;
        }
        return !TextUtils.isEmpty(host) && !isPrivateAddress(host);
    }
}
