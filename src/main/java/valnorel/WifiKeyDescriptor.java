/*
 * Final class with an empty body and no methods to call.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class WifiKeyDescriptor {
}
