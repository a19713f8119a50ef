/*
 * Holds the list of proxy endpoints and the license info for one feature, plus an index into the
 * list.
 */
package valnorel;

import java.util.List;

public class FeatureConfig {
    /**
     * Starts at 0 and nothing here changes it, so getCurrentEndpoint returns the first entry.
     */
    public int currentIndex;
    public List<ProxyEndpoint> endpoints;
    public LicenseInfo purchaseState;

    public FeatureConfig(List<ProxyEndpoint> list, LicenseInfo licenseInfo) {
        this.endpoints = list;
        this.purchaseState = licenseInfo;
    }

    public ProxyEndpoint getCurrentEndpoint() {
        // Throws IndexOutOfBoundsException when the list is empty.
        return this.endpoints.get(this.currentIndex);
    }

    public LicenseInfo getPurchaseState() {
        return this.purchaseState;
    }
}
