package valnorel

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.valnorel.android.zoiperbeta.app.R

/**
 * The callback is cleared after the first answer, so the listener is told at most once.
 */
class PresenceUserConsentDialogController(
        negativeBtnText: String,
        positiveBtnText: String,
        var callback: PresenceConsentListener?) : BaseDialog2() {

    init {
        FRAGMENT_TAG = "SIPPresenceUserConsentDialogController"
        getDialogData().run {
            setNegativeButtonText(negativeBtnText)
            setPositiveButtonText(positiveBtnText)
        }
    }

    interface PresenceConsentListener {
        fun confirmConsentForPresence(answer: Boolean)
    }

    override fun getLayoutResId() = R.layout.presence_user_consent_dialog_layout

    override fun onPositiveClick(view: View?, dialog: Dialog?) {
        super.onPositiveClick(view, dialog)
        callback?.confirmConsentForPresence(true)
        callback = null
    }

    override fun onNegativeClick(view: View?, dialog: Dialog?) {
        super.onNegativeClick(view, dialog)
        callback?.confirmConsentForPresence(false)
        callback = null
    }

    override fun bindViews(v: View?) {
        v?.run {
            val textView = findViewById<TextView>(R.id.header)
            val appName = context.getString(com.rennotia.blueparrottsdk.R.string.app_name)
            // Fills the header's placeholder with the app name, taken from another module's
            // resources.
            textView.text = context.getString(R.string.presence_user_consent_header_text, appName)
        }
    }

}
