/*
 * Detects and strips a leading "sip:" or "sips:" from addresses the user enters. Matching is done
 * on a trimmed, lower-cased copy, so case and outer spaces do not matter. normalize is the entry
 * point that always trims.
 */
package valnorel;

import java.util.Locale;

/**
 * Clean-up of addresses typed or pasted by the user (hostname, outbound proxy, dialpad text): a
 * leading SIP URI scheme ("sip:" or "sips:", in any case) and surrounding spaces are dropped, so
 * that what remains is the host (with an optional port) or the number.
 */
public final class ProxyAddressUtils {

    private static final String[] SCHEMES = {"sips:", "sip:"};

    private ProxyAddressUtils() {
    }

    public static boolean hasProxyPrefix(String address) {
        if (address == null) {
            return false;
        }
        // Locale.ENGLISH keeps lower-casing independent of the device language; in a Turkish
        // locale, for instance, "I" would become a dotless i and "SIP:" would not match.
        String lower = address.trim().toLowerCase(Locale.ENGLISH);
        for (String scheme : SCHEMES) {
            if (lower.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the address without its scheme, or the address unchanged when it has none.
     */
    public static String stripProxyPrefix(String address) {
        if (address == null) {
            return null;
        }
        String trimmed = address.trim();
        String lower = trimmed.toLowerCase(Locale.ENGLISH);
        for (String scheme : SCHEMES) {
            if (lower.startsWith(scheme)) {
                return trimmed.substring(scheme.length());
            }
        }
        // Without a scheme, the argument comes back as given, spaces included.
        return address;
    }

    /**
     * The address without scheme and surrounding spaces; "" for null.
     */
    public static String normalize(String address) {
        if (address == null) {
            return "";
        }
        // Example: "  SIPS:host:5061 " becomes "host:5061".
        return stripProxyPrefix(address.trim()).trim();
    }
}
