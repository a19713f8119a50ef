package valnorel;

/**
 * Empty placeholder class.
 */
public final class ReservedPlaceholderA {
}
