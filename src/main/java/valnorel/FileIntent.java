/*
 * Four FILEINT values; only their names and declaration order carry meaning here.
 */
package valnorel;

public enum FileIntent {
    FILEINT_API,
    FILEINT_CBK_POLLEVENT,
    FILEINT_CBK_VOLATILE,
    FILEINT_DIRECT
}
