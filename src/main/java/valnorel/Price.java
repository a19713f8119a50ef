/*
 * Holds one price string that is already formatted and returns it unchanged as the amount.
 */
package valnorel;

public class Price implements AmountProvider {

    public String price;

    public Price(String price) {
        this.price = price;
    }

    @Override
    public String getAmount() {
        return price;
    }
}
