/*
 * Checks whether a typed host is reachable and reports once to a ValidationListener. The
 * constructor parses the text into a domain and an optional port and starts the check right away.
 * With a port it opens a direct socket connection on a new thread; without one it starts a
 * DnsLookupTask, which reports back through the NetworkEventListener callbacks. Every path ends in
 * notifyResult, which drops the result once stop has been called.
 */
package valnorel;

import java.io.IOException;
import java.net.Socket;

/**
 * Class checks if domain passed as constructor parameter is resolvable.
 */
public class HostnameValidator implements Runnable, NetworkEventListener {

    public interface ValidationListener {

        /**
         * Called to notify if host can be resolved.
         */
        void onHostnameValidated(boolean resolved);
    }

    // Listener notifying the validation result
    public final ValidationListener listener;

    public final DomainAndPort domainPort;

    /**
     * Volatile because stop is called from the UI thread while the result may come from the socket
     * thread.
     */
    public volatile boolean stopped = false;

    /**
     * Starts checking 'domain': by a socket connection when it has a port,
     * otherwise by a DNS lookup.
     */
    public HostnameValidator(String domain, ValidationListener listener) {
        this.listener = listener;
        domainPort = new DomainAndPort(domain);

        if (domainPort.getHasPort()) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("HostnameValidator", "Start socket connection");
            }
            new Thread(this, "HostnameValidator").start();
        } else {
            if (LogFlags.isDebugLogging()) {
                Logger.log("HostnameValidator", "Start dns resolve for " + domain);
            }
            // The lookup task gets this object as its listener. Its answer arrives through
            // onPollStart (resolved) or onPollStop (not resolved).
            new DnsLookupTask(domain, this);
        }
    }

    /**
     * Stopping only suppresses delivery; a socket attempt or lookup already under way runs to
     * completion.
     */
    public final void notifyResult(boolean result) {

        if (stopped) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("HostnameValidator",
                        "HostnameValidator is stopped. Ignore the result.");
            }
            return;
        }

        listener.onHostnameValidated(result);
    }

    @Override
    public void run() {
        Socket socket = null;
        try {
            if (LogFlags.isDebugLogging()) {
                Logger.log("HostnameValidator", "Try socket connection to " +
                        "dstName=" + domainPort.getDomain() + " " +
                        "dstPort=" + Integer.valueOf(domainPort.getPort()));
            }
            // The Socket constructor blocks until the connection is made or fails. Any exception,
            // such as an unknown host or a refused connection, lands in the catch and reports
            // false.
            socket = new Socket(domainPort.getDomain(), Integer.valueOf(domainPort.getPort()));
            if (socket.isConnected()) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("HostnameValidator", "Socket connected");
                }
                notifyResult(true);
            } else {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("HostnameValidator", "Socket not connected");
                }
                notifyResult(false);
            }
        } catch (Exception e) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("HostnameValidator", "Socket not connected. Exception occurred.");
            }
            notifyResult(false);
        } finally {
            // The socket is closed in every case, because it only served as a probe.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void onPollStart() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("HostnameValidator", "Resolved: domainPort=" + domainPort);
        }
        notifyResult(true);
    }

    @Override
    public void onPollStop() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("HostnameValidator", "Invalid: domainPort=" + domainPort);
        }
        notifyResult(false);
    }
}
