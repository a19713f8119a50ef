/*
 * Final class with no members beyond the implicit public constructor.
 */
package valnorel;

public final class DialpadCallbackSentinel {
}
