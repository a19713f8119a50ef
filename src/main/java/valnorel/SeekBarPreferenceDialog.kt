/*
 * Base dialog for seek-bar preferences that uses the title and buttons from its own layout.
 * onBindDialogView finds the seek bar and buttons, fills the title from the preference and
 * attaches listeners that forward to the three abstract hooks. Each button runs its hook and then
 * dismisses the dialog. Subclasses can store and read int values in the default shared preferences
 * through the two helpers.
 */
package valnorel

import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.preference.PreferenceManager
import com.rarepebble.colorpicker.R

/**
 * This excludes the title and buttons from the dialog. The dialog layout needs to define:
 *
 *  * a seekbar with id of "R.id.seekbar"
 *  * "R.id.dialog_title" for the custom title of the dialog
 *  * "R.id.positive" and "R.id.negative" for buttons
 */
abstract class SeekBarPreferenceDialog : PreferenceDialogFragmentCompat() {
    private lateinit var seekBar: SeekBar

    override fun onBindDialogView(view: View) {
        // The seek bar id comes from the color picker library's R, while the buttons and title use
        // the app's R.
        seekBar = view.findViewById(R.id.seekbar)
        seekBar.setOnSeekBarChangeListener(SeekBarChangeListener())

        val positiveButton = view.findViewById<Button>(com.valnorel.android.zoiperbeta.app.R.id.positive)
        positiveButton.setOnClickListener(PositiveClickListener())

        val negativeButton = view.findViewById<Button>(com.valnorel.android.zoiperbeta.app.R.id.negative)
        negativeButton.setOnClickListener(NegativeClickListener())

        val titleTextView = view.findViewById<TextView>(com.valnorel.android.zoiperbeta.app.R.id.dialog_title)
        titleTextView.text = preference.title
    }

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        // With a null title and null buttons, the builder adds no title bar or buttons of its own,
        // so only the layout's views are shown.
        builder.setTitle(null)
        builder.setPositiveButton(null, null)
        builder.setNegativeButton(null, null)
        super.onPrepareDialogBuilder(builder)
    }

    fun saveIntPreference(key: String, value: Int) {
        // Does nothing when the fragment has no context, and apply writes the value
        // asynchronously.
        context?.let {
            val editor = PreferenceManager.getDefaultSharedPreferences(it).edit()
            editor.putInt(key, value)
            editor.apply()
        }
    }

    fun getIntPreference(key: String, default: Int): Int {
        // Returns the default both when the fragment is detached and when the key is absent.
        return context?.let {
            PreferenceManager.getDefaultSharedPreferences(it).getInt(key, default)
        } ?: default
    }

    abstract fun onNegativeClick(view: View)
    abstract fun onSeekBarProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
    abstract fun onPositiveClick(view: View, progress: Int)

    inner class PositiveClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Passes the seek bar's current position before closing the dialog; for example, 40 if
            // the thumb rests at 40.
            onPositiveClick(view, seekBar.progress)
            dialog?.dismiss()
        }
    }

    inner class NegativeClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            onNegativeClick(view)
            dialog?.dismiss()
        }
    }

    inner class SeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            onSeekBarProgressChanged(seekBar, progress, fromUser)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }
}
