/*
 * Issues random 64-bit nonces from one shared SecureRandom and records each in a static set. A
 * later isNonceKnown call then reports whether a value was issued here and not yet removed. Adding
 * a duplicate or removing an unknown value leaves the set unchanged.
 */
package valnorel;

import java.security.SecureRandom;
import java.util.HashSet;

public class NonceUtils {
    public static final SecureRandom secureRandom = new SecureRandom();
    public static HashSet<Long> knownNonces = new HashSet<>();

    public static void removeNonce(long nonce) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("Security", " - removeNonce : nonce = " + nonce);
        }
        knownNonces.remove(nonce);
    }

    public static boolean isNonceKnown(long nonce) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("Security", " - isNonceKnown : nonce = " + nonce);
        }
        return knownNonces.contains(nonce);
    }

    public static long generateNonce() {
        long nonce = secureRandom.nextLong();
        knownNonces.add(nonce);
        if (LogFlags.isDebugLogging()) {
            Logger.log("Security", " - generateNonce : nonce = " + nonce);
        }
        return nonce;
    }
}
