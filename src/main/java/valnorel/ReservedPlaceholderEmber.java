package valnorel;

/**
 * Final class whose only member is an empty static reset method.
 */
public final class ReservedPlaceholderEmber {
    // Intentionally does nothing.
    public static void reset() {}
}
