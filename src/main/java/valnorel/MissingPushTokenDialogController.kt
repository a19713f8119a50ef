/*
 * Shows a non-cancelable warning about an invalid push token. Confirming it stores false under
 * pref_key_should_show_invalid_push_token, the flag that shouldShowInvalidPushToken checks.
 */
package valnorel

import android.app.Dialog
import android.content.res.Resources
import android.view.View
import androidx.preference.PreferenceManager
import com.valnorel.android.zoiperbeta.app.R

class MissingPushTokenDialogController(resources: Resources) : BaseDialog2("MissingPushTokenDialogController"){

    init {
        with(getConfig()){
            setMessage(resources.getString(R.string.dialog_text_invalid_push_token))
            setTitle(resources.getString(R.string.dialog_title_invalid_push_token))
        }
        // Back press and outside taps cannot dismiss it, so the user must press the button.
        cancelable = false
    }

    override fun onPositive(view: View?, dialog: Dialog?) {
        super.onPositive(view, dialog)
        // With a null view the flag is not written, so the warning can show again.
        view?.let {
           val preferences = PreferenceManager.getDefaultSharedPreferences(it.context)
            preferences.edit().putBoolean("pref_key_should_show_invalid_push_token", false).apply()
        }
    }
}
