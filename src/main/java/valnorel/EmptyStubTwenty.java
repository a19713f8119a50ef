/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package valnorel;

public final class EmptyStubTwenty {}
