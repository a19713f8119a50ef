/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package valnorel;

public final class StubUtilitySix {}
