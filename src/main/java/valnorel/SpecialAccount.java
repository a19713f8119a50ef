/*
 * Account record with a fixed name whose account id is always -2, whatever the name.
 */
package valnorel;

public class SpecialAccount extends AccountRecord {

    public final String name;

    public SpecialAccount(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getAccountId() {
        return -2;
    }
}
