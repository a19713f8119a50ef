/*
 * Builds a FileSystemException whose one-argument constructor stores the given string as the file.
 */
package valnorel;

import java.nio.file.FileSystemException;

public final class ExceptionFactory {

	public static FileSystemException newFileSystemException(String reason) {
		return new FileSystemException(reason);
	}
}
