/*
 * Fills a list preference with camera preview sizes when camera permission is held, and otherwise
 * shows a fallback summary. init fills the entries before calling the parent init, and onClick
 * opens the list only while the permission is granted at tap time.
 */
package com.valnorel.android.preferences.api

import android.content.Context
import android.util.AttributeSet
import valnorel.Logger
import valnorel.PermissionGroups
import valnorel.queryCameraPreviewSizes
import valnorel.VideoResolutionFormatter

class VideoResolutionsListPreference : ListPreferenceWrapper {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Any of the three failure paths (null context, no permission, null size query) ends in
     * applyFallbackState and leaves entries and entryValues as they were.
     */
    fun populateResolutions(context: Context?) {
        if (context == null) {
            Logger.log("VideoResolutionsListPreference", "context is null")
            applyFallbackState()
            return
        }

        if (PermissionGroups.getCameraHelper().hasPermissions(context)) {
            val supportedSizes = queryCameraPreviewSizes()
            if (supportedSizes != null) {
                entries = VideoResolutionFormatter.toEntries(supportedSizes)
                entryValues = VideoResolutionFormatter.toEntryValues(supportedSizes)
            } else {
                applyFallbackState()
            }
        } else {
            applyFallbackState()
        }
    }

    override fun init(
        context: Context,
        attrs: AttributeSet?
    ) {
        populateResolutions(context)
        super.init(context, attrs)
    }

    override fun onClick() {
        if (PermissionGroups.getCameraHelper().hasPermissions(context)) {
            super.onClick()
        }
    }

    /**
     * Leaves the preference enabled, so taps still reach onClick, which does nothing without
     * permission.
     */
    fun applyFallbackState() {
        setSummary(VideoResolutionFormatter.getFallbackSummary())
        isEnabled = true
    }
}
