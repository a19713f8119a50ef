/*
 * Fills the high battery use screen. onCreateView inflates the binding, wires its three links and
 * starts observing statistics from the base fragment. Each delivered SessionStats is shown as
 * awake time against logged time with a percentage. The try-push button is rebuilt after returning
 * from preferences and disabled when the base fragment reports finished.
 */
package valnorel

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valnorel.android.zoiperbeta.app.R

/**
 * High battery use screen of the warnings list: how long the app was awake in the logged time,
 * with a button to switch to push and links to the connectivity settings and to reset the
 * statistics.
 */
class ActiveTimeStatisticsFragment : StatisticsBaseFragment() {

    /**
     * Null until onCreateView, so the null-safe calls made before then do nothing.
     */
    var binding: HighBatteryUsageBinding? = null

    fun onContentClick(view: View) {
        showWarningsContent()
    }

    fun onPreferencesClick(view: View) {
        openPreferences()
    }

    fun onResetClick(view: View) {
        resetStatistics()
    }

    override fun showLoading() {
        binding?.percentageText?.setText(R.string.statistics_loading)
    }

    /**
     * Awake time is the logged (active) time minus the time spent asleep.
     */
    override fun onStatistics(statistics: SessionStats) {
        // foregroundTime is shown as the awake time and activeTime as the logged time.
        setStatisticsText(statistics.foregroundTime, statistics.activeTime)
    }

    override fun finished() {
        binding?.tryPushButton?.let { disableTryButton(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one openPreferences uses, so the button state is refreshed after
        // returning from preferences.
        if (requestCode == 1) {
            bindTryButton(binding?.tryPushButton)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflated = HighBatteryUsageBinding.inflate(inflater, container, false)
        // Stored before the listeners are set, because showLoading and onStatistics reach the
        // views only through binding.
        binding = inflated
        // Label is set before bindTryButton, which may overwrite it with the enabled or disabled
        // text.
        setBatteryButtonText(inflated.tryPushButton)
        inflated.tryPushButton.setOnClickListener { view -> onContentClick(view) }
        inflated.goConnectivityText.setOnClickListener { view -> onPreferencesClick(view) }
        inflated.resetSettingsText.setOnClickListener { view -> onResetClick(view) }
        bindTryButton(inflated.tryPushButton)
        setActionBarTitle(R.string.warnings_high_battery_use_title)
        // Observing starts last, once every view that the callbacks touch exists.
        observeStatistics()
        return inflated.root
    }

    fun setStatisticsText(awakeTime: Long, logTime: Long) {
        // A detached fragment cannot resolve strings, so updates are dropped.
        if (context != null) {
            // Html.fromHtml renders markup in the string resource. The five arguments fill it as
            // awake hours and minutes, logged hours and minutes, then the percentage.
            binding?.percentageText?.text = Html.fromHtml(
                getString(
                    R.string.valnorel_was_active,
                    hoursOf(awakeTime),
                    minutesOf(awakeTime),
                    hoursOf(logTime),
                    minutesOf(logTime),
                    percentOf(awakeTime, logTime)
                )
            )
        }
    }
}
