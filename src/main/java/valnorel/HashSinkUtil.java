/*
 * Static helpers that forward each value to a Guava Hasher and return the result typed as a
 * PrimitiveSink. Guava returns that same hasher, so calls can be chained. The final hash depends
 * on the order in which values are put. For example, putInt(1) then putInt(2) gives a different
 * hash than the reverse order.
 */
package valnorel;

import com.google.common.hash.Hasher;
import com.google.common.hash.PrimitiveSink;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class HashSinkUtil {
    public static PrimitiveSink putBoolean(Hasher hasher, boolean value) {
        return hasher.putBoolean(value);
    }

    public static PrimitiveSink putByte(Hasher hasher, byte b) {
        return hasher.putByte(b);
    }

    public static PrimitiveSink putByteBuffer(Hasher hasher, ByteBuffer byteBuffer) {
        // Guava reads the buffer's remaining bytes, so its position ends at its limit.
        return hasher.putBytes(byteBuffer);
    }

    public static PrimitiveSink putBytes(Hasher hasher, byte[] bytes) {
        return hasher.putBytes(bytes);
    }

    public static PrimitiveSink putBytesRange(Hasher hasher, byte[] bytes, int offset, int length) {
        // Guava checks offset and length against the array bounds. For a 4-byte array, offset 2
        // with length 3 throws IndexOutOfBoundsException.
        return hasher.putBytes(bytes, offset, length);
    }

    public static PrimitiveSink putChar(Hasher hasher, char c) {
        return hasher.putChar(c);
    }

    public static PrimitiveSink putDouble(Hasher hasher, double d) {
        return hasher.putDouble(d);
    }

    public static PrimitiveSink putFloat(Hasher hasher, float f) {
        return hasher.putFloat(f);
    }

    public static PrimitiveSink putInt(Hasher hasher, int i) {
        return hasher.putInt(i);
    }

    public static PrimitiveSink putLong(Hasher hasher, long value) {
        return hasher.putLong(value);
    }

    public static PrimitiveSink putShort(Hasher hasher, short s) {
        return hasher.putShort(s);
    }

    /**
     * Encodes the characters with the given charset before hashing them.
     */
    public static PrimitiveSink putString(Hasher hasher, CharSequence charSequence, Charset charset) {
        return hasher.putString(charSequence, charset);
    }

    /**
     * Hashes each char's raw 16-bit value, with no charset encoding.
     */
    public static PrimitiveSink putUnencodedChars(Hasher hasher, CharSequence charSequence) {
        return hasher.putUnencodedChars(charSequence);
    }
}
