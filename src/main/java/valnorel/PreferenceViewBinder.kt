/*
 * Copies a preference's title and summary into a custom item layout, skipping either text view the
 * layout lacks.
 */
package valnorel

import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import com.valnorel.android.zoiperbeta.app.R

class PreferenceViewBinder {

    public fun bindPreference(itemView: View, preference: Preference) {
        val titleView = itemView.findViewById<TextView?>(R.id.custom_preference_layout_title)
        val summaryView = itemView.findViewById<TextView?>(R.id.custom_preference_layout_summary)

        if (titleView != null) {
            titleView.text = preference.title;
        }

        if (summaryView != null) {
            // A null or empty summary hides the view with GONE, so it takes no space. Otherwise
            // VISIBLE is set explicitly, so a view hidden by an earlier bind is shown again.
            if (preference.summary == null || preference.summary.toString().isEmpty()) {
                summaryView.visibility = View.GONE
            } else {
                summaryView.text = preference.summary
                summaryView.visibility = View.VISIBLE
            }
        }
    }
}
