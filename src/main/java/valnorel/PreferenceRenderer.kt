/*
 * Declares two hooks: one takes a context with a preference, the other binds a preference to a
 * view.
 */
package valnorel

import android.content.Context
import android.view.View
import androidx.preference.Preference

interface PreferenceRenderer {
    fun attach(context: Context, preference: Preference)

    fun bindView(view: View, preference: Preference)
}
