/*
 * Immutable serializable holder for one email address string.
 */
package valnorel;

import java.io.Serializable;

public class EmailContainer implements Serializable {
    private final String email;

    public EmailContainer(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "BanafoEmailContainer {" +
                "\nemail=" + email +
                "\n}";
    }
}
