/*
 * Describes the root of the provisioning answer for Simple XML: two text values, one nested
 * diagnostics element and a wrapped list of account entries. Every part is optional, so a document
 * with no accounts element yields a null list rather than an empty one, and readers must check
 * each getter for null.
 */
package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Provisioning document that the provisioning server returns (ApiService.getProvisioning): the
 * format version, the provider's customer id, the diagnostics settings and the accounts.
 * ProvisioningConfig turns it into account records. Non-strict: unknown elements are skipped.
 */
@Root(name = "provisioning", strict = false)
public class ProvisioningXml {

    @Element(name = "prov_version", required = false)
    private String provVersion;

    @Element(name = "customer_sid", required = false)
    private String customerSid;

    @Element(name = "diagnostics", required = false)
    private DiagnosticsXml diagnostics;

    /**
     * The accounts element wraps account entries, each mapped onto AccountXml in document order.
     */
    @ElementList(name = "accounts", entry = "account", required = false)
    private List<AccountXml> accountList;

    public String getProvVersion() {
        return provVersion;
    }

    public String getCustomerSid() {
        return customerSid;
    }

    public DiagnosticsXml getDiagnostics() {
        return diagnostics;
    }

    public List<AccountXml> getAccountList() {
        return accountList;
    }
}
