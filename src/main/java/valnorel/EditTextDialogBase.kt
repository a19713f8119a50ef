/*
 * Shows a preference's stored text in an editable field and writes the edited text back only when
 * the layout's own positive button is pressed. onPrepareDialogBuilder strips the builder's title
 * and buttons. onBindDialogView fills the field and the title, and wires both buttons from the
 * inflated layout. onDialogClosed does the save.
 */
package valnorel

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceDialogFragmentCompat

/**
 * Text input dialog for an EditTextPreference. Like SeekBarPreferenceDialog it uses the title and
 * buttons of its own layout (custom_edittext_pref): an EditText with id "android.R.id.edit",
 * "R.id.dialog_title", and "R.id.positive" and "R.id.negative" for the buttons. Subclasses adjust
 * editText in onBindDialogView after calling super.
 */
abstract class EditTextDialogBase : PreferenceDialogFragmentCompat() {
    /**
     * Assigned only in onBindDialogView; reading it before the view is bound throws
     * UninitializedPropertyAccessException.
     */
    lateinit var editText: EditText

    /**
     * The dialog must be opened for an EditTextPreference, or this cast throws ClassCastException
     * on first use.
     */
    private fun getEditTextPreference(): EditTextPreference {
        return preference as EditTextPreference
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        // The !! makes a layout without this ID fail at once with a NullPointerException, instead
        // of later at first use.
        editText = view.findViewById<EditText>(android.R.id.edit)!!
        editText.setText(getEditTextPreference().text)
        // Puts the cursor after the current text.
        editText.setSelection(editText.text.length)

        val positiveButton = view.findViewById<Button>(com.valnorel.android.zoiperbeta.app.R.id.positive)!!
        // The save runs in this handler because the builder has no positive button.
        // onDialogClosed(true) stores the text first, and only then is the dialog dismissed.
        positiveButton.setOnClickListener {
            onDialogClosed(true)
            dialog?.dismiss()
        }

        val negativeButton = view.findViewById<Button>(com.valnorel.android.zoiperbeta.app.R.id.negative)!!
        // Dismisses without ever calling onDialogClosed(true), so whatever was typed is dropped.
        negativeButton.setOnClickListener {
            dialog?.dismiss()
        }

        val titleTextView = view.findViewById<TextView>(com.valnorel.android.zoiperbeta.app.R.id.dialog_title)!!
        titleTextView.text = preference.title
    }

    /**
     * Builder title and buttons are cleared because the layout supplies its own title and buttons.
     */
    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        builder.setTitle(null)
        builder.setPositiveButton(null, null)
        builder.setNegativeButton(null, null)
        super.onPrepareDialogBuilder(builder)
    }

    /**
     * The typed text is stored only on the positive button, and only if the preference's change
     * listener accepts it.
     */
    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            val value = editText.text.toString()
            val editTextPreference = getEditTextPreference()
            if (editTextPreference.callChangeListener(value)) {
                editTextPreference.text = value
            }
        }
    }
}
