/*
 * Seek-bar preference dialog for video bitrate, where the bar's progress is in kbit/s up to 2000
 * and values of 64 or less are raised to 64. selectedBitrate holds the choice in bit/s. The
 * positive action saves it, asks CallSetup to refresh the video config and copies the label into
 * the summary.
 */
package valnorel

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.rarepebble.colorpicker.R

class VideoBitrateDialog : SeekBarPreferenceDialog() {

    private lateinit var seekBarValue: TextView

    private var selectedBitrate = 0


    override fun onSeekBarProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress 30 becomes 64 kbit/s and progress 500 becomes 500000 bit/s. Both are scaled up
        // once more here and divided back below, so the label receives bit/s.
        val currentBitrate = if (progress <= 64) {
            selectedBitrate = 64 * 1000
            kbpsToBps(64 * 1000)
        } else {
            selectedBitrate = progress * 1000
            kbpsToBps(progress * 1000)
        }

        seekBarValue.text = formatBitrate(currentBitrate / 1000)
    }

    /**
     * Takes bit/s: 500000 gives "500 Kbits" and 1500000 gives "1.5 Mbits".
     */
    fun formatBitrate(seekBarValue: Int): String {
        return if (seekBarValue / 1000 < 1000) {
            "${seekBarValue / 1000} Kbits"
        } else {
            // Kbit/s is truncated before converting, so 1234567 bit/s gives 1.234 Mbits.
            val mbps = (seekBarValue / 1000).toDouble() / 1000
            "$mbps Mbits"
        }
    }

    fun kbpsToBps(bitrate: Int): Int {
        return bitrate * 1000
    }

    fun bpsToKbps(bitrate: Int): Int {
        return bitrate / 1000
    }

    companion object Factory2 {

        @JvmStatic
        fun newInstance(key: String): VideoBitrateDialog {
            return VideoBitrateDialog().apply {
                val args = Bundle(1)
                args.putString("key", key)
                arguments = args
            }
        }
    }

    override fun onPositiveClick(view: View, progress: Int) {
       saveBitrate(selectedBitrate)
        // The refresh runs after the new value has been saved.
        CallSetup.getInstance().updateVideoConfig()

        onDialogClosed(true)
    }

    fun saveBitrate(bitrate: Int) {
        super.saveIntPreference("video_bitrate_int_value", bitrate)
    }

    override fun onNegativeClick(view: View) {
    }

    override fun onBindDialogView(view: View) {
        seekBarValue = view.findViewById(R.id.seekbar_value)

        val currentBitrate = loadBitrate()
        // The stored value is in bit/s, the same unit formatBitrate expects.
        seekBarValue.text = formatBitrate(currentBitrate)

        val seekBar = view.findViewById<SeekBar>(R.id.seekbar)
        seekBar.progress = 256
        seekBar.max = 2000
        // A stored 256000 bit/s places the bar at 256.
        seekBar.progress = bpsToKbps(currentBitrate)


        super.onBindDialogView(view)
    }

    fun loadBitrate(): Int {
        val bitrate =
                ConfigStore.getConfiguration().getInteger(2705)
        // The stored preference wins; the configured value is only the default.
        return super.getIntPreference("video_bitrate_int_value", bitrate!!)
    }

    /**
     * Same closing as the gain dialog: only a positive result dismisses and updates the summary,
     * and only if the listener accepts.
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
