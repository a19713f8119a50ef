/*
 * One v2_product entry from the reply, with an optional sku that is null when absent.
 */
package valnorel;

import org.simpleframework.xml.Element;

@Element(name = "v2_product")
public class V2Product {
    @Element(name = "sku", required = false)
    private String sku;

    public String getSku() {
        return sku;
    }
}
