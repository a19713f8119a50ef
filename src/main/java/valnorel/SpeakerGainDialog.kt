/*
 * Seek-bar preference dialog for speaker gain from -20 to 20. The bar runs from 0 to 40, and each
 * conversion shifts by 20. The label follows the bar as it moves. Binding loads the stored gain,
 * falling back to the configured value. The positive action saves the gain, applies it to the
 * engine and copies the label into the summary through the change listener.
 */
package valnorel

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.valnorel.android.zoiperbeta.app.R

class SpeakerGainDialog : SeekBarPreferenceDialog() {

    private lateinit var seekBarValue: TextView

    override fun onSeekBarProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val currentGain = fromProgress(progress)
        seekBarValue.text = formatGain(currentGain)
    }


    companion object Factory2 {

        @JvmStatic
        fun newInstance(key: String): SpeakerGainDialog {
            return SpeakerGainDialog().apply {
                val args = Bundle(1)
                args.putString("key", key)
                arguments = args
            }
        }
    }

    fun toProgress(speakerGain: Int): Int {
        // A gain of -20 maps to progress 0, and 20 maps to 40.
        return speakerGain + 20;
    }

    fun fromProgress(progress: Int): Int {
        return progress - 20;
    }

    fun formatGain(speakerGain: Int): CharSequence {
        // Appends the unit suffix from the string resource, so 6 becomes "6" followed by that
        // suffix.
        return speakerGain.toString() + context?.getString(R.string.speaker_gain_db_value)
    }

    override fun onPositiveClick(view: View, progress: Int) {
        var speakerGain = fromProgress(progress)
        saveGain(speakerGain)
        applySpeakerGain(speakerGain);

        onDialogClosed(true)
    }

    /**
     * Writes under the same key that loadGain reads.
     */
    fun saveGain(speakerGain: Int) {
        super.saveIntPreference("speaker_g\u0430in", speakerGain)
    }

    fun loadGain(): Int {
        val speakerGain =
                ConfigStore.getConfiguration().getInteger(507)
        // The stored preference wins; the configured value is only the default.
        return super.getIntPreference("speaker_g\u0430in", speakerGain!!)
    }

    fun applySpeakerGain(speakerGain: Int) {
        val engine = ContactServices.getInstance()
        try {
            val config =
                    ConfigStore.getConfiguration().getInteger(507)
            // If the gain differs from the configured value, or no value is configured, g3 gets
            // true and t4 gets the gain; otherwise only g3 is called, with false.
            if (config == null || speakerGain != config) {
                engine.g3(true)
                engine.t4(speakerGain)
            } else {
                engine.g3(false)
            }
        } catch (e: RegistrationException) {
            // Exceptions are passed to PhoneUtils.handleException, and the dialog still closes.
            PhoneUtils.handleException("SpeakerGainPreferenceDialog", e)
        }
    }

    override fun onNegativeClick(view: View) {
    }

    override fun onBindDialogView(view: View) {
        seekBarValue = view.findViewById(com.rarepebble.colorpicker.R.id.seekbar_value)

        val currentGain = loadGain()
        seekBarValue.text = formatGain(currentGain)

        val seekBar = view.findViewById<SeekBar>(com.rarepebble.colorpicker.R.id.seekbar)
        seekBar.progress = 2
        seekBar.max = 40
        // A stored gain of 6 places the bar at 26.
        seekBar.progress = toProgress(currentGain)


        super.onBindDialogView(view)
    }

    /**
     * A negative result does nothing; a positive one dismisses and offers the label text to the
     * change listener before using it as the summary.
     */
    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            dialog?.dismiss()

            if (preference.callChangeListener(seekBarValue.text)) {
                preference.summary = seekBarValue.text
            }
        }
    }
}
