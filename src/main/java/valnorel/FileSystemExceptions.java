/*
 * Builds a FileSystemException from a path, message and description without throwing it; the
 * caller must throw it.
 */
package valnorel;

import java.nio.file.FileSystemException;

public final class FileSystemExceptions {

    public static FileSystemException createFileSystemException(String path, String message, String description) {
        return new FileSystemException(path, message, description);
    }
}
