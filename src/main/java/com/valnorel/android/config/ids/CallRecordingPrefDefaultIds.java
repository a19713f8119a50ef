package com.valnorel.android.config.ids;

/**
 * This enum holds the ids of default preferences for Call Recording
 */
public enum CallRecordingPrefDefaultIds {
    /**
     * Single default id; its default value is kept outside this enum.
     */
    RECORD_ALL_CALLS;
}
