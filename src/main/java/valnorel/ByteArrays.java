/*
 * A static helper that turns byte payloads from the engine into Strings.
 */
package valnorel;

import java.nio.charset.StandardCharsets;

/**
 * Byte-array helpers for engine payloads.
 */
public final class ByteArrays {
    /**
     * No instances are made; the class holds only static helpers.
     */
    private ByteArrays() {
    }

    /**
     * Decodes a message body as UTF-8 text; null stays null.
     */
    public static String toText(byte[] content) {
        if (content == null) {
            return null;
        }
        return new String(content, StandardCharsets.UTF_8);
    }
}
