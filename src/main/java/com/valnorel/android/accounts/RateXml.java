/*
 * Maps the rate answer onto two optional text fields. price is not parsed as a number but kept as
 * sent, and either value is null when its element is missing.
 */
package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of an account's rate URL (ApiService.getRates): the per-minute price of a call and its
 * currency, shown on the dialpad.
 */
@Root(name = "rate", strict = false)
public class RateXml {

    @Element(name = "price", required = false)
    private String price;

    @Element(name = "currency", required = false)
    private String currency;

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
