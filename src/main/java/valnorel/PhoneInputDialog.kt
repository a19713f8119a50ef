/*
 * Edit-text preference dialog that restricts the keyboard to phone or numeric input. The flag
 * given to newInstance is stored in the arguments, read back in onCreate and applied when the view
 * is bound.
 */
package valnorel

import android.os.Bundle
import android.text.InputType
import android.view.View

class PhoneInputDialog : EditTextDialogBase() {

    private var allowPhoneInput = false

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        // When phone input is off, the signed number class accepts digits with an optional leading
        // minus sign.
        editText.setInputType(if (allowPhoneInput) InputType.TYPE_CLASS_PHONE else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Missing arguments and a missing flag both leave phone input off.
        allowPhoneInput = args?.getBoolean(ARG_ALLOW_PHONE, false) ?: false
    }

    companion object Factory2 {

        private const val ARG_ALLOW_PHONE = "allow_phone_input_type"

        @JvmStatic
        fun newInstance(key: String, allowPhoneNumber: Boolean): PhoneInputDialog {
            return PhoneInputDialog().apply {
                val args = Bundle(2)
                args.putString("key", key)
                args.putBoolean(ARG_ALLOW_PHONE, allowPhoneNumber)
                arguments = args
            }
        }
    }
}
