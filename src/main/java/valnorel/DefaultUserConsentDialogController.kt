/*
 * Shows a consent dialog with a title and up to four optional text sections, and reports the
 * user's yes or no once to a listener. The init block sets the fragment tag and the No and OK
 * button labels through the BaseDialog2 config. onViewCreated fills the title and reveals each
 * section whose text is non-null. onPositive and onNegative forward true or false and then clear
 * the callback.
 */
package valnorel

import android.app.Dialog
import android.content.res.Resources
import android.view.View
import android.widget.TextView
import com.valnorel.android.zoiperbeta.app.R

class DefaultUserConsentDialogController(
    var callback: DefaultConsentListener?,
    private val title: String,
    private val headerText: String?,
    private val body1Text: String?,
    private val body2Text: String?,
    private val body3Text: String?,
    resources: Resources) : BaseDialog2(){

    init {
        FRAGMENT_TAG = "DefaultUserConsentDialogController"
        with(getConfig()){
            setNegativeText(resources.getString(R.string.no))
            setPositiveText(resources.getString(R.string.button_ok))
        }
    }

    interface DefaultConsentListener {
        fun confirmConsentForPresence(answer: Boolean)
    }

    override fun getLayoutRes() = R.layout.default_user_consent_dialog_layout

    override fun onPositive(view: View?, dialog: Dialog?) {
        super.onPositive(view, dialog)
        callback?.confirmConsentForPresence(true)
        // Clearing the callback delivers the answer at most once and drops the reference to the
        // listener.
        callback = null
    }

    override fun onNegative(view: View?, dialog: Dialog?) {
        super.onNegative(view, dialog)
        callback?.confirmConsentForPresence(false)
        // Same one-shot rule for the negative answer, so a later positive press reports nothing.
        callback = null
    }

    override fun onViewCreated(v: View?) {
        v?.run {
            findViewById<TextView>(R.id.default_consent_dialog_title).run {
                text = title
            }

            // A null section is left as the layout declares it; only non-null sections are made
            // VISIBLE.
            if(headerText != null) {
                findViewById<TextView>(R.id.default_consent_dialog_header).run {
                    text = headerText
                    visibility = View.VISIBLE
                }
            }

            if(body1Text != null) {
                findViewById<TextView>(R.id.default_consent_dialog_body1).run {
                    text = body1Text
                    visibility = View.VISIBLE
                }
            }

            if(body2Text != null) {
                findViewById<TextView>(R.id.default_consent_dialog_body2).run {
                    text = body2Text
                    visibility = View.VISIBLE
                }
            }

            if(body3Text != null) {
                findViewById<TextView>(R.id.default_consent_dialog_body3).run {
                    text = body3Text
                    visibility = View.VISIBLE
                }
            }

        }
    }
}
