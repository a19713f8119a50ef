/*
 * A preference with no logic of its own over EditTextPreferenceWrapper; the shorter constructors
 * fill in null attrs and style 0.
 */
package com.valnorel.android.preferences.api

import android.content.Context
import android.util.AttributeSet

class HostPortEditTextPreference : EditTextPreferenceWrapper {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
