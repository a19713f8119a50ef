package valnorel;

/**
 * Result of an engine user lookup.
 */
public class UserLookupResult {
}
