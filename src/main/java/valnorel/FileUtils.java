/*
 * Reads a whole file into a string. It copies the file in 8 KB chunks into a memory buffer and
 * decodes the bytes as UTF-8 once, at the end.
 */
package valnorel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for the crash descriptors.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Reads the whole file as UTF-8 text.
     */
    public static String readFile(File file) throws IOException {
        // The stream is closed by try-with-resources whether the read succeeds or throws
        // IOException.
        try (InputStream inputStream = new FileInputStream(file)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;

            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            // Decoding once after all reads avoids splitting a multi-byte character across two
            // chunks. Invalid byte sequences become replacement characters rather than an
            // exception.
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
