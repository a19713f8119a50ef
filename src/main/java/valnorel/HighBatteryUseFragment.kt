/*
 * Battery warning screen that reports how long the app was active during the logging period. It
 * offers buttons to request exemption from battery optimization and to open the battery or app
 * settings. onCreateView inflates the layout, wires the buttons, refreshes the optimization
 * button, sets the title, starts loading statistics and hides sections that do not apply. The
 * overridden loading callbacks then fill the statistics text. A result for request code 1
 * refreshes the optimization button.
 */
package valnorel

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valnorel.android.zoiperbeta.app.R

class HighBatteryUseFragment : BatteryWarningFragment() {

    /**
     * Set in onCreateView; every use goes through safe calls, so calls made without a view do
     * nothing.
     */
    var binding: FragmentHighBatteryUseBinding? = null

    override fun onStatisticsLoading() {
        binding?.statisticsText?.setText(R.string.statistics_loading)
    }

    override fun onStatisticsLoaded(statistics: UsageStatistics) {
        showStatistics(statistics.runTime, statistics.logTime)
    }

    /**
     * Each duration is split into hours and minutes through toHours and toMinutes, and
     * activePercentage relates run time to log time; Html.fromHtml renders markup held in the
     * string resource.
     */
    fun showStatistics(runTime: Long, logTime: Long) {
        // getString needs the fragment to be attached, so statistics that arrive after detaching
        // are dropped.
        if (context != null) {
            binding?.statisticsText?.text = Html.fromHtml(
                getString(
                    R.string.valnorel_was_active,
                    toHours(runTime),
                    toMinutes(runTime),
                    toHours(logTime),
                    toMinutes(logTime),
                    activePercentage(runTime, logTime),
                )
            )
        }
    }

    override fun finished() {
        showFinishedState(binding?.optimizationButton)
    }

    // Hides the sections that do not apply to the current device state
    fun hideUnavailableSections(binding: FragmentHighBatteryUseBinding?) {
        if (binding != null) {
            // The optimization section is hidden only when the app already ignores optimizations
            // on Marshmallow or later. Before Marshmallow only the standby section below is
            // hidden, so the two branches never both run.
            if (PowerUtils.isIgnoringBatteryOptimizations(context) && AndroidVersions.isAtLeastMarshmallow()) {
                binding.optimizationTitle.visibility = View.GONE
                binding.optimizationDescription.visibility = View.GONE
                binding.optimizationButton.visibility = View.GONE
                binding.optimizationDivider.visibility = View.GONE
                binding.optimizationNote.visibility = View.GONE
                binding.optimizationIcon.visibility = View.GONE
                binding.optimizationStatus.visibility = View.GONE
                binding.optimizationSeparator.visibility = View.GONE
            }
            if (!AndroidVersions.isAtLeastMarshmallow()) {
                binding.standbyTitle.visibility = View.GONE
                binding.standbyDescription.visibility = View.GONE
                binding.standbyDivider.visibility = View.GONE
                binding.standbyIcon.visibility = View.GONE
                binding.standbyNote.visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled here; other results go only to the base class.
        if (requestCode == 1) {
            updateOptimizationButton(binding?.optimizationButton)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHighBatteryUseBinding.inflate(inflater, container, false)
        // The button is initialized before its listener is set and refreshed afterwards to match
        // the current exemption status.
        initOptimizationButton(binding?.optimizationButton)

        binding?.optimizationButton?.setOnClickListener {
            requestIgnoreOptimizations()
        }
        binding?.batterySettingsButton?.setOnClickListener {
            openBatterySettings()
        }
        binding?.appSettingsButton?.setOnClickListener {
            openAppSettings()
        }

        updateOptimizationButton(binding?.optimizationButton)
        setScreenTitle(R.string.warnings_high_battery_use_title)
        loadStatistics()
        // Runs last, after the click listeners are set, so hidden sections keep their listeners.
        hideUnavailableSections(binding)
        return binding?.root
    }
}
