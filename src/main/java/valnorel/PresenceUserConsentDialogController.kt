/*
 * Shows a presence consent dialog whose button labels come from the caller and whose header is
 * formatted with the app name. The first button press reports true or false to the listener and
 * then clears it, so the answer is delivered once.
 */
package valnorel

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.valnorel.android.zoiperbeta.app.R

class PresenceUserConsentDialogController(
        negativeBtnText: String,
        positiveBtnText: String,
        var callback: PresenceConsentListener?) : BaseDialog2() {

    init {
        FRAGMENT_TAG = "SIPPresenceUserConsentDialogController"
        getConfig().run {
            setNegativeText(negativeBtnText)
            setPositiveText(positiveBtnText)
        }
    }

    interface PresenceConsentListener {
        fun confirmConsentForPresence(answer: Boolean)
    }

    override fun getLayoutRes() = R.layout.presence_user_consent_dialog_layout

    override fun onPositive(view: View?, dialog: Dialog?) {
        super.onPositive(view, dialog)
        callback?.confirmConsentForPresence(true)
        // Clearing the callback keeps a second press from reporting again.
        callback = null
    }

    override fun onNegative(view: View?, dialog: Dialog?) {
        super.onNegative(view, dialog)
        callback?.confirmConsentForPresence(false)
        callback = null
    }

    override fun onViewCreated(v: View?) {
        v?.run {
            val textView = findViewById<TextView>(R.id.header)
            // The app name is read from a different resource class than the dialog's other
            // strings, then inserted into the header format string.
            val appName = context.getString(com.rennotia.blueparrottsdk.R.string.app_name)
            textView.text = context.getString(R.string.presence_user_consent_header_text, appName)
        }
    }

}
