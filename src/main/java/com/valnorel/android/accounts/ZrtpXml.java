/*
 * Reads the one enabled switch of the zrtp element as text, which is null when the element is
 * absent.
 */
package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ZRTP section of a provisioned account.
 */
@Root(name = "zrtp", strict = false)
public class ZrtpXml {

    @Element(name = "enabled", required = false)
    private String enabled;

    public String getEnabled() {
        return enabled;
    }
}
