/*
 * Empty final class: it holds no state and defines no behavior.
 */
package valnorel;

public final class ReservedHolderH {
}
