/*
 * Parses the single enable_debug_log switch of the diagnostics element as text, which is null when
 * absent; any other child element is skipped.
 */
package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Diagnostics section of the provisioning document; ProvisioningConfig.setDiagnostic applies it.
 */
@Root(name = "diagnostics", strict = false)
public class DiagnosticsXml {

    @Element(name = "enable_debug_log", required = false)
    private String enableDebugLog;

    public String getEnableDebugLog() {
        return enableDebugLog;
    }
}
