/*
 * Builds the advanced settings screen from a preference resource and then adjusts it: the
 * analytics checkbox is kept or removed by a configuration flag, the service-notification checkbox
 * is removed on API 26 and above, and the four network "run on" checkboxes send their changes
 * through this fragment. Wi-Fi changes apply at once, while mobile-network changes first need
 * phone permissions. The reliable-provisional checkbox value is captured in onCreate and compared
 * again on back or Up. If it changed, RestartPollEventsTask runs, and its finished callback closes
 * the activity.
 */
package valnorel

import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import com.valnorel.android.phone.ValnorelApp
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper
import com.valnorel.android.zoiperbeta.app.R

class AdvancedPreferenceFragment() : BasePreferenceFragment(), Preference.OnPreferenceChangeListener, RestartPollEventsTask.RestartCallback {

    /**
     * Holds the checkbox value read in onCreate, so that saveOrExit can tell whether the user
     * changed it during this visit.
     */
    private var reliableProvisionalEnabled = false;
    private var reliableProvisionalPreference: CheckBoxPreference? = null

    override fun getTitleResId(): Int {
        return R.string.pref_title_advanced
    }

    override fun getPreferencesResId(): Int {
        return R.xml.advanced_preferences
    }

    override fun onResume() {
        super.onResume()

        //hide analytics pref if not enabled
        analyticsPreference?.let { pref ->
            if (ConfigStore.getConfiguration().getBoolean(1312)) {
                pref.setDefaultValue(true)
            } else {
                pref.setDefaultValue(false)
                val preferenceCategory = findPreference<PreferenceScreen>(getString(R.string.pref_key_advanced))
                preferenceCategory?.removePreference(pref)
            }
        }

        // Registered here and removed in onPause, so this listener is active only while the
        // fragment is resumed.
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()

        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * The four network keys are resolved in onCreate, and onPreferenceChange and
     * setNetworkPreference compare against them; reading them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var
            useWiFiPrefKey :String

    private lateinit var
            use2GPrefKey : String

    private lateinit var
            use3GPrefKey : String

    private lateinit var
            use4GPrefKey : String


    private var analyticsPreference: CheckBoxPreference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analyticsPreference = findPreference(getString(R.string.pref_key_use_google_analytics)) as CheckBoxPreference?
        analyticsPreference?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            AnalyticsHelper.setCollectionEnabled(activity, newValue as Boolean)
            true
        }

        val tlsPreference: Preference? = findPreference(getString(R.string.pref_key_security_tls_options))
        tlsPreference?.isEnabled = FeatureFlags2.isAutoAnswerEnabled()

        updateStartWithAndroidSummary()

        if (Build.VERSION.SDK_INT >= 26) {
            val showNotificationPreference: CheckBoxPreference? = findPreference(getString(R.string.pref_key_show_service_notification)) as CheckBoxPreference?
            if (showNotificationPreference != null) {
                preferenceScreen.removePreference(showNotificationPreference)
            }
        }

        useWiFiPrefKey = getString(R.string.pref_key_run_on_wifi)
        use2GPrefKey = getString(R.string.pref_key_run_on_two_g)
        use3GPrefKey = getString(R.string.pref_key_run_on_three_g)
        use4GPrefKey = getString(R.string.pref_key_run_on_four_g)

        findPreference<CheckBoxPreferenceWrapper>(useWiFiPrefKey)?.setOnPreferenceChangeListener(this)
        findPreference<CheckBoxPreferenceWrapper>(use2GPrefKey)?.setOnPreferenceChangeListener(this)
        findPreference<CheckBoxPreferenceWrapper>(use3GPrefKey)?.setOnPreferenceChangeListener(this)
        findPreference<CheckBoxPreferenceWrapper>(use4GPrefKey)?.setOnPreferenceChangeListener(this)

        // If the checkbox is not in the hierarchy, the captured value falls back to false.
        reliableProvisionalPreference = findPreference<CheckBoxPreference>(getString(R.string.pref_key_enable_reliable_provisional))
        reliableProvisionalEnabled = reliableProvisionalPreference?.isChecked ?: false
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val key = preference.key
        // Returning false makes the preference framework keep the old value, so unknown keys and
        // mobile-network changes still waiting for permission are not saved.
        return when (key) {
            useWiFiPrefKey -> setNetworkPreference(key, newValue as Boolean)
            use2GPrefKey -> setNetworkPreference(key, newValue as Boolean)
            use3GPrefKey -> setNetworkPreference(key, newValue as Boolean)
            use4GPrefKey -> setNetworkPreference(key, newValue as Boolean)
            else -> false
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
    }

    /**
     * Wi-Fi needs no permission and is applied straight away. For 2G, 3G and 4G the change is
     * applied only if phone permissions are already granted. Otherwise the method shows a
     * rationale dialog or asks the system for the permissions with request code 3, and returns
     * false, so the checkbox stays as it was until the user toggles it again.
     */
    private fun setNetworkPreference(pref: String, value : Boolean) : Boolean {
        val app : ValnorelApp = ValnorelApp.getInstance()
        if(pref == useWiFiPrefKey) {
            app.connectivityMonitor.setRunOnPreference(pref, value)

            return true
        }

        val permissionHelper : PermissionHelper = PermissionGroups.getPhoneHelper()

        if (permissionHelper.hasPermissions(activity)) {
            app.connectivityMonitor.setRunOnPreference(pref, value)

            return true
        }

        if (permissionHelper.shouldShowRationale(activity)) {
            permissionHelper.showRequestDialog(activity)

            return false
        }


        this.requestPermissions(permissionHelper.getPermissions(), 3)


        permissionHelper.markPermissionsRequested()

        return false
    }

    private fun updateStartWithAndroidSummary() {
        findPreference<Preference>(getString(R.string.pref_key_start_with_android))?.summary =
                getString(R.string.start_with_android_pref_summary, getString(R.string.app_name))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            saveOrExit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackRequested() {
        saveOrExit()
    }

    /**
     * Called when RestartPollEventsTask completes; finishing the activity closes the settings
     * screen.
     */
    override fun finished() {
        requireActivity().finish()
    }

    /**
     * A missing checkbox falls back to the captured value and so counts as unchanged. Example:
     * captured false and now checked true, so the task runs and finished() later closes the
     * activity in place of the normal back handling.
     */
    private fun saveOrExit() {
        val reliableProvisionalEnableChanged = reliableProvisionalEnabled !=
                (reliableProvisionalPreference?.isChecked ?: reliableProvisionalEnabled)

        if (reliableProvisionalEnableChanged) {
            // only restart the poll events task if the pref changed
            RestartPollEventsTask(requireContext(), this).execute()
        } else {
            super.onBackRequested()
        }
    }
}
