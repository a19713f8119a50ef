/*
 * Base type for native crash files: it wraps a File and derives the shared base name that pairs a
 * dump with its descriptor.
 */
package valnorel;

import java.io.File;

/**
 * A file that a native crash leaves behind: the dump itself (NativeCrashDump) or its JSON descriptor
 * (CrashDescriptor). A dump and its descriptor share the base name, the file name without its extension,
 * e.g. "abc.dmp" and "abc.json".
 */
public abstract class CrashFile {
    public final File file;

    public CrashFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * The file name up to its last dot; a name without a dot (or with only a leading one) is returned whole.
     */
    public String getBaseName() {
        String name = file.getName();
        int idx = name.lastIndexOf('.');

        // For ".hidden" the index is 0 and the whole name is kept; for "a.b.dmp" the result is
        // "a.b".
        if (idx <= 0) {
            return name;
        }

        return name.substring(0, idx);
    }
}
