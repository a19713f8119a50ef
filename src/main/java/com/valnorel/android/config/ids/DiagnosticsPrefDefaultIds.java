package com.valnorel.android.config.ids;

/**
 * This enum holds the ids of default preferences for Diagnostics
 */
public enum DiagnosticsPrefDefaultIds {
    /**
     * Single default id; its default value is kept outside this enum.
     */
    ENABLE_DEBUG_LOG;

}
