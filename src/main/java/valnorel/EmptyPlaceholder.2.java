package valnorel;

/**
 * Final class without members, so it offers no behaviour.
 */
public final class EmptyPlaceholder {
}
