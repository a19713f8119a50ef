/*
 * Returns an amount as a string; each product's createPrice method returns one.
 */
package valnorel;

public interface AmountProvider {
    String getAmount();
}
