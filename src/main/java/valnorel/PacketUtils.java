/*
 * Supplies the small value checks and conversions the engine setup needs: a random port in the
 * unprivileged range, a received-packet count read from a statistics report, host-with-port
 * validation against the Android address patterns, and the mapping of dial-pad characters to DTMF
 * keys. All methods are static, and the only shared state is one Random.
 */
package valnorel;

import android.util.Patterns;

import java.util.Random;

/**
 * Small helpers around what the engine is given: random local ports, host names and DTMF keys.
 */
public final class PacketUtils {
    private static final int MIN_PORT = 1024;
    private static final int MAX_PORT = 65535;
    private static final Random random = new Random();

    private PacketUtils() {
    }

    /**
     * A random unprivileged port number, 1024 to 65535.
     */
    public static Integer nextRandomValue() {
        // nextInt(64512) gives 0 to 64511, so adding 1024 covers 1024 to 65535 with both ends
        // included.
        return MIN_PORT + random.nextInt(MAX_PORT - MIN_PORT + 1);
    }

    /**
     * The number of packets a channel statistics report counts as received, for PacketCounter.
     */
    public static int getPacketCount(RtpStatistics report) {
        return (int) report.getPacketsReceived();
    }

    /**
     * True for a domain name or an IP address, optionally followed by ":port".
     */
    public static boolean isValidHost(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        String name = host;
        int colon = host.lastIndexOf(':');
        // A port is split off only when there is exactly one colon and it is not the first
        // character; text with several colons, such as an IPv6 address, is matched whole against
        // the patterns.
        if (colon > 0 && host.indexOf(':') == colon) {
            String port = host.substring(colon + 1);
            // The port must be 1 to 5 digits and at most 65535, so a trailing ":" with nothing
            // after it, or ":70000", makes the host invalid.
            if (!port.matches("\\d{1,5}") || Integer.parseInt(port) > MAX_PORT) {
                return false;
            }
            name = host.substring(0, colon);
        }
        return Patterns.DOMAIN_NAME.matcher(name).matches() || Patterns.IP_ADDRESS.matcher(name).matches();
    }

    /**
     * The DTMF key for a dial-pad character; DTMF_UNKNOWN for any other character.
     */
    public static DtmfKey toDtmfCode(char digit) {
        if (digit >= '0' && digit <= '9') {
            // Relies on DTMF_0 to DTMF_9 being declared consecutively in digit order: '7' gives
            // the key at DTMF_0's ordinal plus 7.
            return DtmfKey.values()[DtmfKey.DTMF_0.ordinal() + (digit - '0')];
        }
        // Upper-casing first lets lower-case 'a' to 'd' map to the same keys as 'A' to 'D'.
        switch (Character.toUpperCase(digit)) {
            case '*':
                return DtmfKey.DTMF_ASTERISK;
            case '#':
                return DtmfKey.DTMF_POUND;
            case 'A':
                return DtmfKey.DTMF_A;
            case 'B':
                return DtmfKey.DTMF_B;
            case 'C':
                return DtmfKey.DTMF_C;
            case 'D':
                return DtmfKey.DTMF_D;
            default:
                return DtmfKey.DTMF_UNKNOWN;
        }
    }
}
