/*
 * Simple XML mapping of a v2_owned_products reply. It has a required nonce and an optional
 * v2_products list, which stays null when absent, and other elements are ignored.
 */
package valnorel;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "v2_owned_products", strict = false)
public class V2OwnedProductsResponse {
    @Element(name = "nonce", required = true)
    private String nonce;

    @ElementList(name = "v2_products", required = false)
    private List<V2Product> products;


    public String getNonce() {
        return nonce;
    }

    public List<V2Product> getProducts() {
        return products;
    }
}
