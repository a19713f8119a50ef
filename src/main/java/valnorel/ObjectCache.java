/*
 * Process-wide map from STUN configuration to session, keyed by config, so accounts sharing a
 * config share one session. obtain creates sessions lazily, and E5 fans an engine NAT report out
 * to every session that listens for that user id. The map is static and exposed through getCache,
 * so clearing it there drops every shared session.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The STUN sessions in use, one per STUN set-up, shared by the accounts configured with it.
 * Emptied when the engine service stops.
 */
public final class ObjectCache {
    private static final ObjectCache instance = new ObjectCache();
    private static final Map<StunSession.Config, StunSession> cache = new ConcurrentHashMap<>();

    private ObjectCache() {
    }

    public static ObjectCache getInstance() {
        return instance;
    }

    public static Map<StunSession.Config, StunSession> getCache() {
        return cache;
    }

    /**
     * The session for this set-up, created on first use.
     */
    public StunSession obtain(SipNativeEngine engine, StunSession.Config config) {
        // Fast path without locking. On a miss, two threads may both build a session; putIfAbsent
        // keeps the first one, so every caller gets the session that is in the map.
        StunSession session = cache.get(config);
        if (session == null) {
            session = new StunSession(engine, config);
            StunSession existing = ((ConcurrentHashMap<StunSession.Config, StunSession>) cache).putIfAbsent(config, session);
            if (existing != null) {
                session = existing;
            }
        }
        return session;
    }

    /**
     * Engine report of the NAT type found for an account: passed to the sessions that account
     * listens on.
     */
    public void E5(long userId, NatType natType) {
        // Iterates a copy of the values, so sessions added or removed during the callbacks do not
        // affect this pass. A user id with no listening session is ignored.
        List<StunSession> sessions = new ArrayList<>(cache.values());
        for (StunSession session : sessions) {
            if (session.hasListener(userId)) {
                session.onNatType(userId, natType);
            }
        }
    }
}
