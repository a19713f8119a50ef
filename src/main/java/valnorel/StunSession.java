/*
 * Config works as a value key. Two set-ups with the same host, port, period and flag are equal,
 * which lets accounts share one session. Listeners are kept per account id under the object's
 * lock. onNatType stores the reported type in the shared volatile field, looks up that account's
 * listener, and tells it success or failure according to isReady. The last type reported for any
 * account therefore decides readiness for all of them.
 */
package valnorel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One STUN server set-up (host, port, refresh period) shared by the accounts that use it. The
 * engine reports the NAT type it found for an account through AbstractAccountSession.notifyEvent;
 * ObjectCache passes it here, and the accounts listening are told whether STUN worked.
 */
public class StunSession {

    /** Server and refresh settings of a STUN session; also its key in ObjectCache. */
    public static class Config {
        public String host;
        public int port;
        public long refreshPeriod;
        public boolean enabled;

        public Config(String host, int port, long refreshPeriod, boolean enabled) {
            this.host = host;
            this.port = port;
            this.refreshPeriod = refreshPeriod;
            this.enabled = enabled;
        }

        @Override
        public boolean equals(Object o) {
            // Equality covers all four fields, and hashCode below uses the same fields, so equal
            // configs hash alike. The fields are mutable, so a config must not change while it is
            // used as a key.
            if (this == o) {
                return true;
            }
            if (!(o instanceof Config)) {
                return false;
            }
            Config other = (Config) o;
            return port == other.port && refreshPeriod == other.refreshPeriod && enabled == other.enabled
                    && Objects.equals(host, other.host);
        }

        @Override
        public int hashCode() {
            return Objects.hash(host, port, refreshPeriod, enabled);
        }
    }

    /** Told, per account, when the NAT type found through STUN arrives. */
    public interface Listener {
        void onStunUpdate();

        void onStunFailure();
    }

    public final SipNativeEngine engine;
    public final Config config;
    /**
     * Written by onNatType and read by isReady without the lock, so volatile makes the latest type
     * visible across threads.
     */
    public volatile NatType natType;
    /**
     * Guarded by this object's lock, in attachListener, hasListener and onNatType.
     */
    private final Map<Long, Listener> listeners = new HashMap<>();

    public StunSession(SipNativeEngine engine, Config config) {
        this.engine = engine;
        this.config = config;
    }

    /**
     * True once a NAT type was found through which the server could be reached.
     */
    public boolean isReady() {
        NatType type = natType;
        // No report yet (null), blocked or unknown all count as not ready.
        return type != null && type != NatType.E_NETWORK_BLOCKED && type != NatType.E_NETWORK_UNKNOWN;
    }

    public synchronized void attachListener(long userId, Listener listener) {
        // A second listener for the same account replaces the first.
        listeners.put(userId, listener);
    }

    public synchronized boolean hasListener(long userId) {
        return listeners.containsKey(userId);
    }

    /**
     * Records the NAT type found for the account and tells its listener.
     */
    public void onNatType(long userId, NatType type) {
        // Stored even when this account has no listener, so isReady reflects it for everyone.
        natType = type;
        Listener listener;
        // The lock covers only the lookup, so the listener is called outside it.
        synchronized (this) {
            listener = listeners.get(userId);
        }
        if (listener == null) {
            return;
        }
        if (isReady()) {
            listener.onStunUpdate();
        } else {
            listener.onStunFailure();
        }
    }
}
