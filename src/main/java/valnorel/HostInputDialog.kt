/*
 * Reuses the shared edit-text preference dialog and only adds a host hint to the field once the
 * base binding has run.
 */
package valnorel

import android.os.Bundle
import android.view.View
import com.valnorel.android.zoiperbeta.app.R

class HostInputDialog : EditTextDialogBase() {

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        editText.setHint(resources.getString(R.string.pref_hint_host))
    }

    companion object Factory2 {

        /**
         * Puts the preference key under "key", where the preference dialog base reads it.
         */
        @JvmStatic
        fun newInstance(key: String): HostInputDialog {
            return HostInputDialog().apply {
                val args = Bundle(1)
                args.putString("key", key)
                arguments = args
            }
        }
    }
}
