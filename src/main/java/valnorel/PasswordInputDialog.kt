/*
 * Edit-text preference dialog that masks typed characters as a password.
 */
package valnorel

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View

class PasswordInputDialog : EditTextDialogBase() {

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        // The mask is set after the base binding, so it applies to the field as the base left it.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    companion object Factory2 {

        /**
         * Puts the preference key under "key" for the base dialog.
         */
        @JvmStatic
        fun newInstance(key: String): PasswordInputDialog {
            return PasswordInputDialog().apply {
                val args = Bundle(1)
                args.putString("key", key)
                arguments = args
            }
        }
    }
}
