/*
 * Simple XML mapping of a purchase_response element. The nonce and message child elements are
 * required, and other elements are ignored because strict is false.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "purchase_response", strict = false)
public class PurchaseResponse {
    @Element(name = "nonce", required = true)
    private String nonce;
    @Element(name = "message", required = true)
    private String message;


    public String getNonce() {
        return nonce;
    }

    public String getMessage() {
        return message;
    }
}
