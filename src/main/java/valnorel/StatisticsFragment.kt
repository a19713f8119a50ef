/*
 * Shows unavailable time against logged time, along with tips and a try button. onCreateView
 * inflates and stores the binding, wires the clicks, sets the button state, starts observing
 * statistics and reveals the device-specific tips. Each SessionStats then reaches
 * setStatisticsText. Returning from preferences rebinds the button, and the restart callback
 * finished disables it.
 */
package valnorel

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valnorel.android.zoiperbeta.app.R

class StatisticsFragment : StatisticsBaseFragment() {

    var binding: UnreliableIncomingCallsBinding? = null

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
        binding?.unreachableText?.setText(R.string.statistics_loading)
    }

    override fun onStatistics(statistics: SessionStats) {
        // excessSleepTime is shown as unavailable time, and activeTime is the total it is measured
        // against.
        setStatisticsText(statistics.excessSleepTime, statistics.activeTime)
    }

    override fun finished() {
        binding?.tryPushButton?.let { disableTryButton(it) }
    }

    fun configureViews(binding: UnreliableIncomingCallsBinding?) {
        // Tips appear only when the DeviceInfo2 check holds on API 26 or higher; the push and
        // wakelock rows are then hidden if push is fully enabled and queue push is not disabled.
        if (binding != null && DeviceInfo2.isHuawei() && Build.VERSION.SDK_INT >= 26) {
            binding.huaweiIndicator.visibility = View.VISIBLE
            binding.huaweiTipText.visibility = View.VISIBLE
            binding.huaweiTitle.visibility = View.VISIBLE
            binding.huaweiText.visibility = View.VISIBLE
            binding.huaweiText.movementMethod = LinkMovementMethod.getInstance()
            binding.huaweiText.isClickable = false
            binding.huaweiText.isFocusable = false
            binding.huaweiText.isLongClickable = false
            if (PushHelper.isPushFullyEnabled(context) && !PushHelper.isQueuePushDisabled()) {
                binding.usePushIndicator.visibility = View.GONE
                binding.usePushText.visibility = View.GONE
                binding.tryPushButton.visibility = View.GONE
                binding.wakelockTipText.visibility = View.GONE
                binding.switchWakelockIndicator.visibility = View.GONE
                binding.switchWakelockText.visibility = View.GONE
                binding.switchWakelockTitle.visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one openPreferences uses, so the button is re-evaluated on return.
        if (requestCode == 1) {
            bindTryButton(binding?.tryPushButton)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflated = UnreliableIncomingCallsBinding.inflate(inflater, container, false)
        // Stored before observeStatistics, because its showLoading call writes into this binding.
        binding = inflated
        setBatteryButtonText(inflated.tryPushButton)
        // bindTryButton below may replace this listener with enable-push or with none, so a click
        // opens the warnings only when push is neither fully enabled nor in fallback.
        inflated.tryPushButton.setOnClickListener { view -> onContentClick(view) }
        inflated.goConnectivityText.setOnClickListener { view -> onPreferencesClick(view) }
        inflated.resetSettingsText.setOnClickListener { view -> onResetClick(view) }
        bindTryButton(inflated.tryPushButton)
        setActionBarTitle(R.string.warnings_unreliable_incoming_calls_title)
        observeStatistics()
        configureViews(binding)
        return inflated.root
    }

    fun setStatisticsText(unavailableTime: Long, logTime: Long) {
        // getString needs an attached context; e.g. logTime 7,200,000 and unavailableTime
        // 1,800,000 format as 2 h 0 min, 0 h 30 min and 25.0 percent.
        if (context != null) {
            val unreachableText = binding?.unreachableText
            unreachableText?.text = Html.fromHtml(
                getString(
                    R.string.valnorel_was_unavailable,
                    hoursOf(logTime),
                    minutesOf(logTime),
                    hoursOf(unavailableTime),
                    minutesOf(unavailableTime),
                    percentOf(unavailableTime, logTime)
                )
            )
        }
    }
}
