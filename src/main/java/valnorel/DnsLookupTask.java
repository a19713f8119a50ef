package valnorel;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsLookupTask implements Runnable {

    public final String hostName;
    public final NetworkEventListener callback;

    /**
     * Creates a DnsLookupTask and starts resolving on a new thread
     *
     * @param hostName the host name which will be resolved
     * @param callback called on success and failure
     */
    public DnsLookupTask(String hostName, NetworkEventListener callback) {
        this.hostName = hostName;
        this.callback = callback;

        // The thread starts inside the constructor, so run may begin before the caller finishes.
        new Thread(this, "DnsResolver").start();
    }

    @Override
    public void run() {
        try {
            // Blocking lookup, which is why it runs off the caller's thread.
            InetAddress address = InetAddress.getByName(hostName);

            if (LogFlags.isDebugLogging()) {
                Logger.log("DnsResolver",
                        Logger.format("%s resolved to %s", hostName, address.getHostAddress()));
            }

            // The callback runs on the resolver thread; a successful lookup signals start and a
            // failure signals stop.
            callback.onPollStart();
        } catch (UnknownHostException ex) {
            callback.onPollStop();
        }
    }
}
