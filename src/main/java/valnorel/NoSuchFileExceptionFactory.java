/*
 * Builds a java.nio NoSuchFileException from the file, other file and reason strings.
 */
package valnorel;

import java.nio.file.NoSuchFileException;

public final class NoSuchFileExceptionFactory {
    public static NoSuchFileException createNoSuchFileException(String file, String other, String reason) {
        return new NoSuchFileException(file, other, reason);
    }
}
