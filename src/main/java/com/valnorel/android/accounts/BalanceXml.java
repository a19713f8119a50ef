/*
 * Maps the balance answer onto two optional text fields, each null when its element is missing.
 * Other elements are skipped because the root is not strict.
 */
package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of an account's balance URL (ApiService.getBalance): the account balance and its
 * currency.
 */
@Root(name = "balance", strict = false)
public class BalanceXml {

    @Element(name = "balance", required = false)
    private String balance;

    @Element(name = "currency", required = false)
    private String currency;

    public String getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }
}
