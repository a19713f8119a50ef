/*
 * Declares an empty final class with no fields or methods.
 */
package valnorel;

public final class ReservedStub1 {
}
