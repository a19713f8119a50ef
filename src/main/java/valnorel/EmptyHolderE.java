/*
 * Declares a final class with no fields or methods.
 */
package valnorel;

public final class EmptyHolderE {

}
