/*
 * Immutable serializable pair of a phone number string and its PhoneType.
 */
package valnorel;

import java.io.Serializable;

public class BanafoPhone implements Serializable {
    private final PhoneType type;

    private final String number;

    public BanafoPhone(PhoneType type, String number) {
        this.type = type;
        this.number = number;
    }

    public PhoneType getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        // Each field is printed on its own line between braces.
        return "BanafoPhoneContainer {" +
                "\ntype=" + type +
                "\nnumber=" + number +
                "\n}";
    }
}
