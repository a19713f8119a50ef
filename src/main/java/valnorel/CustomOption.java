/*
 * Three-way choice: no option, use the default, or use a custom one.
 */
package valnorel;

public enum CustomOption {
    NO,
    USE_DEFAULT,
    USE_CUSTOM
}
