/*
 * Shared behaviour for statistics screens: enabling push, clearing and observing background
 * statistics, setting up the try button and turning durations into hours, minutes and percent.
 * Subclasses supply showLoading and onStatistics; observeStatistics calls the first once, then the
 * second for each emitted SessionStats. Coroutine work runs in the view lifecycle scope, so it
 * needs a created view and is cancelled with it.
 */
package valnorel

import android.annotation.SuppressLint
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer
import com.valnorel.android.zoiperbeta.app.R

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

abstract class StatisticsBaseFragment : Fragment(), RestartPollEventsTask.RestartCallback {

    fun openPreferences() {
        val intent = Intent(activity, ValnorelPreferenceActivityContainer::class.java)
        intent.putExtra("PreferenceFragmentTag", 112)
        startActivityForResult(intent, 1)
    }

    /**
     * Saves the push flag, then starts ConfigRestartTask with this fragment as its callback and
     * the proxy protocol setting read as a boolean.
     */
    fun enablePush() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        sharedPreferences
            .edit()
            .putBoolean(getString(R.string.preference_key_enable_push), true)
            .apply()
        // Falls back to configuration entry 1102 when unset; parseBoolean is true only for "true"
        // in any case, so null or other text gives false.
        val protocol = sharedPreferences.getString(
            getString(R.string.pref_key_proxy_protocols),
            ConfigStore.getConfiguration().getString(1102)
        )
        // When isAtLeastLollipop() is false, the queue-push-disabled flag is cleared before the
        // restart.
        if (!AndroidVersions.isAtLeastLollipop()) {
            PushHelper.setQueuePushDisabled(false)
        }
        ConfigRestartTask(activity, this, java.lang.Boolean.parseBoolean(protocol), true).execute(
            *arrayOf()
        )
    }

    @SuppressLint("CheckResult")
    fun resetStatistics() {
        // A missing statistics instance or logger yields false, so the toast appears only after a
        // successful clear.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = BackgroundStatistics.getInstance()?.getLogger()?.clearLog() ?: false
            if (result) {
                Toast.makeText(
                    activity, getString(R.string.warnings_statistics_have_been_reset),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    fun showWarningsContent() {
        // Combo takes priority over push; when neither can be selected, a toast reports the
        // package as unavailable.
        if (ProductFactory.isComboSelectable()) {
            ComboWarnings.show(activity, R.id.warnings_content_layout, false, null)
        } else if (ProductFactory.isPushSelectable()) {
            PushWarnings.show(activity, R.id.warnings_content_layout, false, null)
        } else {
            Toast.makeText(
                activity, R.string.billing_package_not_available,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    fun bindTryButton(tryPushButton: Button?) {
        // A null button is ignored; if push is neither fully enabled nor in fallback, the button
        // keeps its current text and listener.
        if (tryPushButton != null) {
            if (PushHelper.isPushFullyEnabled(activity)) {
                disableTryButton(tryPushButton)
            } else if (PushHelper.isPushFallbackActive(activity)) {
                enableTryButton(tryPushButton)
            }
        }
    }

    open fun showLoading() {
        // No behavior;
    }

    /**
     * Truncates to whole hours, e.g. 5,400,000 ms gives 1.
     */
    fun hoursOf(milliseconds: Long): Int {
        return TimeUnit.MILLISECONDS.toHours(milliseconds).toInt()
    }

    /**
     * Minutes left over after whole hours, e.g. 5,400,000 ms is 90 minutes, which gives 30.
     */
    fun minutesOf(milliseconds: Long): Int {
        return (TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60).toInt()
    }

    fun enableTryButton(tryPushButton: Button) {
        tryPushButton.isEnabled = true
        tryPushButton.text = getString(R.string.warnings_enable)
        tryPushButton.setBackgroundResource(R.color.accent)
        tryPushButton.setTextColor(resources.getColor(R.color.text_color_default_primary))
        tryPushButton.setOnClickListener { view -> onEnableClick(view) }
    }

    fun disableTryButton(tryPushButton: Button?) {
        if (tryPushButton != null) {
            tryPushButton.isEnabled = false
            tryPushButton.text = getString(R.string.warnings_enabled)
            tryPushButton.setBackgroundResource(com.rarepebble.colorpicker.R.color.disabled_gray)
            tryPushButton.setTextColor(resources.getColor(R.color.disable_button_text_color))
            tryPushButton.setOnClickListener(null)
        }
    }

    fun onEnableClick(view: View?) {
        enablePush()
    }

    open fun onStatistics(statistics: SessionStats) {
        // No behavior;
    }

    fun setActionBarTitle(resId: Int) {
        // The host activity must be an AppCompatActivity or the cast throws; a missing action bar
        // is skipped.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.setTitle(resId)
    }

    fun observeStatistics() {
        showLoading()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view reaches RESUMED and is cancelled when it
            // drops below; with no statistics instance, nothing is collected.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                BackgroundStatistics.getInstance()?.observeActivityStatistics()?.collect {
                    onStatistics(it)
                }
            }
        }
    }

    fun percentOf(time: Long, logTime: Long): Float {
        // Float percentage, e.g. 1,800,000 of 7,200,000 gives 25.0; a zero logTime gives NaN or
        // Infinity.
        return time.toFloat() / logTime * 100f
    }

    fun setBatteryButtonText(tryPushButton: Button?) {
        if (tryPushButton != null) {
            // Same priority as showWarningsContent; if neither product can be selected, the text
            // is left unchanged.
            if (ProductFactory.isComboSelectable()) {
                tryPushButton.setText(R.string.warnings_battery_try_combo)
            } else if (ProductFactory.isPushSelectable()) {
                tryPushButton.setText(R.string.warnings_battery_try_push)
            }
        }
    }
}
