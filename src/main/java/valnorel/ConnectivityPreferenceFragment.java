/*
 * Drives the connectivity settings screen: it wires listeners onto the port, random-port, push,
 * background-mode and QoS preferences, keeps their enabled states consistent with each other, and
 * checks port values after they are stored. Leaving through back or the up arrow goes to
 * saveAndApply, which compares the push-related values with snapshots taken in onCreate and starts
 * a config restart, a reset restart or a poll-events restart task; the task receives this
 * fragment, and finished() closes the hosting activity. A product-update receiver registered in
 * onCreate and released in onDestroy refreshes the push checkbox. Push availability depends on the
 * call feature flags and Google Play services, and onCreate may raise warning dialogs about it.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.valnorel.android.billing.v3.product.ProductUpdatedReceiver;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;
import com.valnorel.android.preferences.api.DigitsEditTextPreference;
import com.valnorel.android.preferences.api.ListPreferenceWrapper;
import com.valnorel.android.zoiperbeta.app.R;

public class ConnectivityPreferenceFragment extends BasePreferenceFragment implements RestartPollEventsTask.RestartCallback, ProductUpdatedReceiver.ProductUpdateListener {

    /**
     * Read once when the fragment is constructed; it supplies, by numeric id, the fallback values
     * for keep-alive, run-in-background, background mode and the four ports.
     */
    public Configuration2 configuration = ConfigStore.getConfiguration();
    public ListPreferenceWrapper backgroundMode;
    public CheckBoxPreference pushPreference;
    public ListPreference proxyProtocols;
    public ListPreference pushTransport;
    public ListPreference signalingQos;
    public ListPreference mediaQos;
    public CheckBoxPreference runInBackgroundPreference;
    public EditTextPreference sipEditTextPreference;
    public EditTextPreference iaxEditTextPreference;
    public EditTextPreference rtpEditTextPreference;
    public EditTextPreference tlsEditTextPreference;
    public BroadcastReceiver productReceiver;
    /**
     * Set when a save starts and not cleared in this class, so further back presses while a
     * restart task runs return at once instead of starting a second task.
     */
    public boolean isSaveInProgress;
    /**
     * Becomes true on the first stored preference change of any kind; while it is false,
     * saveAndApply skips all restart work and only navigates back.
     */
    public boolean isContactsSavedToDb = false;
    /**
     * These three are the baseline captured in onCreate, after push may have been forced off, and
     * hasUnsavedChanges compares against them.
     */
    public boolean initialProxyChecked;
    public String initialPushTransport;
    public boolean initialPushChecked;

    /**
     * Used by the anonymous dialog in showPushDisabledWarning to reach this fragment's push
     * checkbox.
     */
    public static CheckBoxPreference getPushPreference(ConnectivityPreferenceFragment fragment) {
        return fragment.pushPreference;
    }

    public static CheckBoxPreference getRunInBackgroundPreference(ConnectivityPreferenceFragment fragment) {
        return fragment.runInBackgroundPreference;
    }

    @Override
    public int getPreferencesResId() {
        return R.xml.connectivity_preference;
    }

    @Override
    public int getTitleResId() {
        return R.string.pref_title_connectivity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the receiver registered in onCreate.
        ProductUpdatedReceiver.unregisterReceiver(productReceiver);
    }

    /**
     * Called with the key of each stored change; only the keep-alive, run-in-background and four
     * port keys are acted on, each in its own check, and the keys are looked up from string
     * resources on every call.
     */
    @Override
    public void onPreferenceValueChanged(SharedPreferences sharedPrefs, String key) {

        // Any change, including keys not handled below, marks the screen as changed so leaving it
        // goes through the restart path.
        isContactsSavedToDb = true;

        String keepAliveWifiKey = getText(R.string.pref_key_keep_alive_wifi).toString();
        String runInBackgroundKey = getText(R.string.pref_key_run_in_background).toString();
        String sipPortKey = getText(R.string.pref_key_sip_port).toString();
        String iaxPortKey = getText(R.string.pref_key_iax_port).toString();
        String rtpPortKey = getText(R.string.pref_key_rtp_port).toString();
        String tlsPortKey = getText(R.string.pref_key_tls_port).toString();

        if (key.equals(keepAliveWifiKey)) {
            // Applied to the connectivity monitor immediately rather than in saveAndApply; the
            // configuration value is only the fallback when the key is absent.
            boolean keepAliveOnWifi = sharedPrefs.getBoolean(keepAliveWifiKey, configuration.getBoolean(1104));
            ValnorelApp.getInstance().connectivityMonitor.setKeepAliveOnWifi(keepAliveOnWifi);
        }
        if (key.equals(runInBackgroundKey)) {
            // Background mode is selectable only while run-in-background is on and push is off;
            // for example, run-in-background on with push checked leaves it disabled.
            if (sharedPrefs.getBoolean(runInBackgroundKey, configuration.getBoolean(1106))) {
                backgroundMode.setEnabled(!pushPreference.isChecked());
            } else {
                backgroundMode.setEnabled(false);
            }
        }
        if (key.equals(sipPortKey)) {
            // The configuration's port value is passed so an invalid entry can be reset to it.
            int portValue = configuration.getInteger(1108);
            validatePortValue(key, portValue, sharedPrefs);
        }
        if (key.equals(iaxPortKey)) {
            int portValue = configuration.getInteger(1110);
            validatePortValue(key, portValue, sharedPrefs);
        }
        if (key.equals(rtpPortKey)) {
            int portValue = configuration.getInteger(1112);
            validatePortValue(key, portValue, sharedPrefs);
        }
        if (key.equals(tlsPortKey)) {
            int portValue = configuration.getInteger(1114);
            validatePortValue(key, portValue, sharedPrefs);
        }
    }

    @Override
    public void onProductUpdated() {
        // The push checkbox wrapper re-reads its state after a product update; a missing
        // preference is skipped.
        CheckBoxPreferenceWrapper pushSwitchPreference = (CheckBoxPreferenceWrapper) findPreference(getString(R.string.preference_key_enable_push));
        if (pushSwitchPreference != null) {
            pushSwitchPreference.refresh();
        }
    }

    @Override
    public void finished() {
        // Restart task callback; the activity may already be detached, hence the null check.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productReceiver = ProductUpdatedReceiver.register(getActivity(), this);

        CheckBoxPreference randomSipCheckBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_random_port_sip));
        randomSipCheckBoxPreference.setOnPreferenceChangeListener((preference, newValue) -> onRandomSipPortChanged(preference, newValue));
        CheckBoxPreference randomIaxCheckBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_random_port_iax));
        randomIaxCheckBoxPreference.setOnPreferenceChangeListener((preference, newValue) -> onRandomIaxPortChanged(preference, newValue));
        CheckBoxPreference randomRtpCheckBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_random_port_rtp));
        randomRtpCheckBoxPreference.setOnPreferenceChangeListener((preference, newValue) -> onRandomRtpPortChanged(preference, newValue));
        CheckBoxPreference randomTlsCheckBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_random_port_tls));
        randomTlsCheckBoxPreference.setOnPreferenceChangeListener((preference, newValue) -> onRandomTlsPortChanged(preference, newValue));

        runInBackgroundPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_run_in_background));

        sipEditTextPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_sip_port));
        // Port edits are always accepted here; length and range checks happen afterwards in
        // validatePortValue through onPreferenceValueChanged.
        sipEditTextPreference.setOnPreferenceChangeListener((preference, newValue) -> onSipPortChanged(preference, newValue));
        iaxEditTextPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_iax_port));
        iaxEditTextPreference.setOnPreferenceChangeListener((preference, newValue) -> onIaxPortChanged(preference, newValue));
        rtpEditTextPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_rtp_port));
        rtpEditTextPreference.setOnPreferenceChangeListener((preference, newValue) -> onRtpPortChanged(preference, newValue));
        tlsEditTextPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_tls_port));
        tlsEditTextPreference.setOnPreferenceChangeListener((preference, newValue) -> onTlsPortChanged(preference, newValue));

        sipEditTextPreference.setEnabled(!randomSipCheckBoxPreference.isChecked());
        iaxEditTextPreference.setEnabled(!randomIaxCheckBoxPreference.isChecked());
        rtpEditTextPreference.setEnabled(!randomRtpCheckBoxPreference.isChecked());
        tlsEditTextPreference.setEnabled(!randomTlsCheckBoxPreference.isChecked());

        backgroundMode = (ListPreferenceWrapper) findPreference(getString(R.string.pref_key_background_mode));

        pushPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_enable_push));
        proxyProtocols = (ListPreference) findPreference(getString(R.string.pref_key_proxy_protocols));
        pushTransport = (ListPreference) findPreference(getString(R.string.pref_key_push_transport));

        signalingQos = (ListPreference) findPreference(getString(R.string.pref_key_signaling_qos_dscp));
        mediaQos = (ListPreference) findPreference(getString(R.string.pref_key_media_qos_dscp));
        // Without an active call feature, push is unchecked and the transport and proxy lists are
        // locked, but the checkbox stays enabled; without Google Play services the checkbox is
        // disabled as well.
        if (!FeatureFlags2.isAnyCallFeatureActive()) {
            pushTransport.setEnabled(false);
            proxyProtocols.setEnabled(false);
            pushPreference.setChecked(false);
        }
        if (!PushHelper.isGooglePlayAvailable(getActivity())) {
            pushTransport.setEnabled(false);
            proxyProtocols.setEnabled(false);
            pushPreference.setChecked(false);
            pushPreference.setEnabled(false);
        }
        pushPreference.setOnPreferenceClickListener(preference -> isPushUnavailable(preference));
        pushPreference.setOnPreferenceChangeListener((preference, newValue) -> onPushChanged(preference, newValue));
        // Captured after the checks above, so a forced uncheck becomes the baseline and not an
        // unsaved change; background mode then follows the same rule as in
        // onPreferenceValueChanged.
        initialPushChecked = pushPreference.isChecked();
        if (runInBackgroundPreference.isChecked()) {
            backgroundMode.setEnabled(!initialPushChecked);
        } else {
            backgroundMode.setEnabled(false);
        }
        // Boolean.valueOf gives true only for the entry value "true", in any case; any other
        // value, or null, counts as false.
        initialProxyChecked = Boolean.valueOf(proxyProtocols.getValue());
        initialPushTransport = pushTransport.getValue();

        // Runs after the snapshots, so turning push back on from the warning dialog later shows up
        // in hasUnsavedChanges.
        checkPushDependencies();
    }

    /**
     * The preference argument is ignored; the result is true exactly when no call feature is
     * active.
     */
    public static boolean isPushUnavailable(Preference preference) {
        return !FeatureFlags2.isAnyCallFeatureActive();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // The two QoS lists open their dialog only when video calls are enabled, and otherwise the
        // tap does nothing; other list wrappers get the default dialog.
        if (preference instanceof ListPreferenceWrapper) {
            String key = preference.getKey();

            if (key.equals(getString(R.string.pref_key_signaling_qos_dscp))
                    || key.equals(getString(R.string.pref_key_media_qos_dscp))) {
                if (FeatureFlags2.isVideoCallEnabled()) {
                    super.onDisplayPreferenceDialog(preference);
                }
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        } else if (preference instanceof DigitsEditTextPreference) {
            // Digit-only fields use PhoneInputDialog instead; the target fragment lets it report
            // back here, and the preference key doubles as the fragment tag.
            PhoneInputDialog phoneInputDialog = PhoneInputDialog.newInstance(preference.getKey(), false);
            phoneInputDialog.setTargetFragment(this, 0);
            phoneInputDialog.show(getFragmentManager(), preference.getKey());
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow saves the same way back does and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            saveAndApply();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ValnorelApp.getInstance().initTelemetry();
        // The QoS wrappers re-read their values each time the screen comes back into view.
        if (signalingQos != null) {
            ((ListPreferenceWrapper) signalingQos).refresh();
            ((ListPreferenceWrapper) mediaQos).refresh();
        }
    }

    public static boolean onTlsPortChanged(Preference preference, Object newValue) {
        return true;
    }

    public static boolean onRtpPortChanged(Preference preference, Object newValue) {
        return true;
    }

    public static boolean onIaxPortChanged(Preference preference, Object newValue) {
        return true;
    }

    public static boolean onSipPortChanged(Preference preference, Object newValue) {
        return true;
    }

    /**
     * Turning random TLS port on disables manual entry and turning it off enables it; the other
     * three handlers below do the same for their own port.
     */
    private boolean onRandomTlsPortChanged(Preference preference, Object newValue) {
        tlsEditTextPreference.setEnabled(!(boolean) newValue);
        return true;
    }

    private boolean onRandomRtpPortChanged(Preference preference, Object newValue) {
        rtpEditTextPreference.setEnabled(!(boolean) newValue);
        return true;
    }

    private boolean onRandomIaxPortChanged(Preference preference, Object newValue) {
        iaxEditTextPreference.setEnabled(!(boolean) newValue);
        return true;
    }

    private boolean onRandomSipPortChanged(Preference preference, Object newValue) {
        sipEditTextPreference.setEnabled(!(boolean) newValue);
        return true;
    }

    /**
     * Shown only while the push fallback is active; accepting checks push and unchecks
     * run-in-background through setChecked, which does not call the onPushChanged listener, so
     * background mode is not updated there.
     */
    public final void showPushDisabledWarning() {

        if (PushHelper.isPushFallbackActive(getActivity())) {
            BaseDialog2 baseDialog = new BaseDialog2() {
                @Override
                public void onPositive(View view, Dialog dialog) {
                    super.onPositive(view, dialog);

                    getPushPreference(ConnectivityPreferenceFragment.this).setChecked(true);
                    getRunInBackgroundPreference(ConnectivityPreferenceFragment.this).setChecked(false);

                    dialog.dismiss();
                }

                @Override
                public void onNegative(View view, Dialog dialog) {
                    super.onNegative(view, dialog);
                    dialog.dismiss();
                }
            };

            DialogConfig dialogConfig = new DialogConfig();
            dialogConfig.setTitle(getString(R.string.warning_dialog_title));
            dialogConfig.setMessage(getString(R.string.push_disabled_warning_message));
            dialogConfig.setNegativeText(getString(R.string.button_cancel));
            dialogConfig.setPositiveText(getString(R.string.button_enable));

            baseDialog.setConfig(dialogConfig);
            baseDialog.show(ActivityUtils.findAppCompatActivity(getActivity()).getSupportFragmentManager());
        }
    }

    public final void showSubscriptionExpiredWarning() {
        // Shown only in push-only mode; accepting closes this dialog first and then opens the
        // upgrade dialog.
        if (PushHelper.isPushOnly(getActivity())) {
            BaseDialog2 baseDialog = new BaseDialog2() {
                @Override
                public void onPositive(View view, Dialog dialog) {
                    super.onPositive(view, dialog);

                    dialog.dismiss();
                    UiUtils.showUpgradeDialog(ConnectivityPreferenceFragment.this.getActivity());
                }

                @Override
                public void onNegative(View view, Dialog dialog) {
                    super.onNegative(view, dialog);

                    dialog.dismiss();
                }
            };

            DialogConfig dialogConfig = new DialogConfig();
            dialogConfig.setTitle(getString(R.string.warning_dialog_title));
            dialogConfig.setMessage(getString(R.string.push_subscription_expired_warning_message));
            dialogConfig.setNegativeText(getString(R.string.button_cancel));
            dialogConfig.setPositiveText(getString(R.string.button_subscribe));

            baseDialog.setConfig(dialogConfig);
            baseDialog.show(ActivityUtils.findAppCompatActivity(getActivity()).getSupportFragmentManager());
        }
    }

    @Override
    public void onBackRequested() {
        saveAndApply();
    }

    /**
     * Three outcomes: nothing was changed, so plain back navigation; a save is already running, so
     * nothing; otherwise a restart task whose finished() callback closes the activity.
     */
    public final void saveAndApply() {
        if (!isContactsSavedToDb) {
            super.onBackRequested();
            return;
        }

        if (isSaveInProgress) {
            return;
        }

        isSaveInProgress = true;
        StateHolder.setActive(true);

        if (hasUnsavedChanges()) {
            ConfigRestartTask verificationInitTask;

            boolean isPushChecked = pushPreference.isChecked();
            // When push ends up unchecked, addXPushStopHeadersForAll runs before the restart task
            // starts.
            if (!isPushChecked) {
                ValnorelApp.getInstance().getPushManager().addXPushStopHeadersForAll();
            }
            // A changed push transport needs ResetRestartTask, a subtype of ConfigRestartTask;
            // otherwise a ConfigRestartTask gets the current proxy flag and push state. Example:
            // transport unchanged but proxy toggled picks ConfigRestartTask.
            if (initialPushTransport.equals(pushTransport.getValue())) {
                verificationInitTask = new ConfigRestartTask(getActivity(), this, Boolean.valueOf(proxyProtocols.getValue()), isPushChecked);
            } else {
                verificationInitTask = new ResetRestartTask(getActivity(), this, Boolean.valueOf(proxyProtocols.getValue()), isPushChecked);
            }
            verificationInitTask.execute();
        } else {
            // Some preference changed, but none of the three push-related values did, so only poll
            // events are restarted.
            RestartPollEventsTask restartPollEventsTask = new RestartPollEventsTask(getActivity(), this);
            restartPollEventsTask.execute();
        }
    }

    private boolean onPushChanged(Preference preference, Object newValue) {

        // Turning push on with a call feature active unchecks run-in-background. Either way
        // background mode is reset to its configuration default and is enabled only when push is
        // off and run-in-background is on; for example, push turned off with run-in-background
        // checked enables it again.
        boolean b = (boolean) newValue;
        if (b && FeatureFlags2.isAnyCallFeatureActive()) {
            runInBackgroundPreference.setChecked(false);
        }

        backgroundMode.setValue(configuration.getString(1105));
        backgroundMode.setEnabled(!b && runInBackgroundPreference.isChecked());

        return true;
    }

    public final boolean hasUnsavedChanges() {
        // Only the proxy flag, the push checkbox and the push transport count here; changes to
        // ports or other settings do not.
        return initialProxyChecked != Boolean.valueOf(proxyProtocols.getValue())
                || initialPushChecked != pushPreference.isChecked()
                || !initialPushTransport.equals(pushTransport.getValue());
    }

    public final void checkPushDependencies() {
        // Dialogs are considered only with an active call feature; missing Play services shows the
        // error alone, otherwise both warnings are checked and each appears only under its own
        // condition.
        if (FeatureFlags2.isAnyCallFeatureActive()) {
            if (!PushHelper.isGooglePlayAvailable(getActivity())) {
                showPlayServicesError();
            } else {
                showPushDisabledWarning();
                showSubscriptionExpiredWarning();
            }
        }
    }

    public final void showPlayServicesError() {
        // A message-only dialog: no title or button texts are configured.
        BaseDialog2 claimDialog = new BaseDialog2();
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setMessage(getString(R.string.dialog_text_play_services_missing_or_incorrect_version));
        claimDialog.setConfig(dialogConfig);
        claimDialog.show(ActivityUtils.findAppCompatActivity(getActivity()).getSupportFragmentManager());
    }

    public final void validatePortValue(String key, int value, SharedPreferences sharedPref) {

        // Checks are skipped while the field is disabled, that is, while its random-port box is
        // checked; invalid input raises a toast and the field is reset to value.
        String portValue = sharedPref.getString(key, "");

        EditTextPreference editTextPreference = (EditTextPreference) findPreference(key);

        if (editTextPreference.isEnabled()) {

            // Length is measured before trimming, so "65536" passes this check and then fails the
            // range check below, while "123456" is rejected here.
            if (portValue.length() > 5 || portValue.length() == 0) {
                PhoneUtils.showShortToast(R.string.toast_port_number_length);
                editTextPreference.setText(String.valueOf(value));
            } else {
                portValue = portValue.trim();
                // Non-digit characters other than '.' are removed, so " 50a60" becomes 5060. A
                // leftover '.' or an empty result cannot be parsed and is treated as an invalid
                // port.
                int p;
                try {
                    p = Integer.valueOf(portValue.replaceAll("[^0-9.]", ""));
                } catch (NumberFormatException e) {
                    p = 0;
                }
                // A stored value from 1 to 65535 is left as it is; "0", or an empty or unparsable
                // result mapped to 0, gets the minimum toast.
                if (p < 1) {
                    PhoneUtils.showShortToast(R.string.toast_min_port_number);
                    editTextPreference.setText(String.valueOf(value));
                } else if (p > 65535) {
                    PhoneUtils.showShortToast(R.string.toast_max_port_number);
                    editTextPreference.setText(String.valueOf(value));
                }
            }
        }
    }
}
