/*
 * Maps each report kind to its file suffix and back. fromSuffix must match exactly, including the
 * dot and letter case.
 */
package valnorel;

/**
 * The kinds of stored report. Each is kept in app-private storage as "<start time><suffix>", and
 * {@link #toString()} gives that suffix (it starts with a dot, as CrashReport.getReportType expects).
 */
public enum ReportType {
    JAVA_CRASH(".javacrash"),
    NATIVE_CRASH(".nativecrash"),
    EXCEPTION(".exception"),
    LOG(".log");

    private final String suffix;

    ReportType(String suffix) {
        this.suffix = suffix;
    }

    /**
     * The type whose suffix is the given text, e.g. ".log" gives LOG.
     */
    public static ReportType fromSuffix(String suffix) {
        for (ReportType type : values()) {
            if (type.suffix.equals(suffix)) {
                return type;
            }
        }

        // An unknown or differently cased suffix throws. name() still gives the constant's name,
        // since only toString is changed.
        throw new IllegalArgumentException("Unknown report suffix: " + suffix);
    }

    @Override
    public String toString() {
        return suffix;
    }
}
