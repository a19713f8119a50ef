/*
 * Subclasses call loadStatistics and receive the loading and loaded callbacks, then use the
 * helpers to format durations, set the title and drive the optimization button. The button's state
 * depends only on whether the app is exempt at the moment of each update.
 */
package valnorel

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.valnorel.android.zoiperbeta.app.R
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Base of the battery warning screens: loads the awake time from the background statistics, and
 * offers the battery optimization exemption and the system battery and app settings.
 */
abstract class BatteryWarningFragment : Fragment(), RestartPollEventsTask.RestartCallback {

    /**
     * Runs at once from loadStatistics, before any data arrives.
     */
    open fun onStatisticsLoading() {
        // No behavior;
    }

    /**
     * Called once for each value the statistics flow emits.
     */
    open fun onStatisticsLoaded(statistics: UsageStatistics) {
        // No behavior;
    }

    /**
     * Reports loading at once, then every statistics update while the screen is resumed. The awake
     * time is the logged (active) time minus the time spent asleep.
     */
    fun loadStatistics() {
        onStatisticsLoading()
        // The coroutine is tied to the view lifecycle, so this must be called while the view
        // exists, and the collection ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the screen drops below resumed and starts again on resume,
            // reporting from the flow anew.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Without a statistics instance nothing is collected and onStatisticsLoaded is
                // never called.
                BackgroundStatistics.getInstance()?.observeActivityStatistics()?.collect {
                    onStatisticsLoaded(UsageStatistics(it.foregroundTime, it.activeTime))
                }
            }
        }
    }

    /**
     * Whole hours, truncated: 5,400,000 ms gives 1.
     */
    fun toHours(milliseconds: Long): Int {
        return TimeUnit.MILLISECONDS.toHours(milliseconds).toInt()
    }

    /**
     * Minutes left over after whole hours: 5,400,000 ms gives 30.
     */
    fun toMinutes(milliseconds: Long): Int {
        return (TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60).toInt()
    }

    fun activePercentage(runTime: Long, logTime: Long): Float {
        // This is float division: runTime 1,800,000 over logTime 3,600,000 gives 50.0. A logTime
        // of 0 gives Infinity, or NaN when runTime is also 0.
        return runTime.toFloat() / logTime * 100f
    }

    fun setScreenTitle(resId: Int) {
        // The host must be an AppCompatActivity or this cast throws; without an action bar nothing
        // is set.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.setTitle(resId)
    }

    fun initOptimizationButton(button: Button?) {
        button?.setText(R.string.warnings_enable)
    }

    /**
     * Once the app is exempt the button shows the finished state; until then it stays enabled.
     */
    fun updateOptimizationButton(button: Button?) {
        if (PowerUtils.isIgnoringBatteryOptimizations(requireContext())) {
            showFinishedState(button)
        } else {
            button?.isEnabled = true
            button?.setText(R.string.warnings_enable)
        }
    }

    fun showFinishedState(button: Button?) {
        button?.isEnabled = false
        button?.setText(R.string.warnings_enabled)
    }

    /**
     * Request code 1: the result brings the user back to refresh the button.
     */
    fun requestIgnoreOptimizations() {
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        // The package URI names this app as the one to exempt.
        intent.data = Uri.parse("package:" + requireContext().packageName)
        startActivityForResult(intent, 1)
    }

    fun openBatterySettings() {
        // Opens the system's list of battery optimization exemptions, rather than the request for
        // this app alone.
        ActivityUtils.startActivitySafely(requireContext(), Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    }

    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", requireContext().packageName, null)
        ActivityUtils.startActivitySafely(requireContext(), intent)
    }
}
