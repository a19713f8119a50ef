/*
 * Holds the call_through element nested in an account as four optional text fields, each null when
 * absent. The enable switch arrives next to the numbers and the PIN, and this class neither checks
 * it nor clears the others when it is off.
 */
package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Call-through section of a provisioned account: the access number dialled, the user's mobile
 * number and PIN.
 */
@Root(name = "call_through", strict = false)
public class CallThroughXml {

    @Element(name = "enable", required = false)
    private String enable;

    @Element(name = "access_number", required = false)
    private String accessNumber;

    @Element(name = "mobile_number", required = false)
    private String mobileNumber;

    @Element(name = "pin", required = false)
    private String pin;

    public String getEnable() {
        return enable;
    }

    public String getAccessNumber() {
        return accessNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPin() {
        return pin;
    }
}
