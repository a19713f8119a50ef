/*
 * Copies configured defaults into the app's default SharedPreferences once a Context is available.
 * onContextReady fetches one Configuration2 from ConfigStore and resolves each preference key from
 * string resources. It reads the numbered configuration entry with the getter whose type matches
 * the preference, and queues each pair on a single editor that is applied at the end. Every key is
 * written on each call, and the push setting is the one value whose source depends on
 * FeatureFlags2.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

/**
 * Holds no fields, so each onContextReady call works only from the Context it is given and the
 * current configuration, and repeated calls write the same set of keys again.
 */
public class DefaultPreferencesInitializer implements ValnorelApp.ContextCallback {
    @Override
    public void onContextReady(Context context) {
        // Read once per call; every value below comes from this one object, looked up by numeric
        // entry id.
        Configuration2 config = ConfigStore.getConfiguration();
        Resources resources = context.getResources();
        // All writes go into this one editor and reach the preference store only at apply, so if
        // any line before it throws, none of the queued values are stored.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // put replaces any value already held under the key, so running this again resets these
        // settings, including ones the user changed, to the configured values.
        editor.putBoolean(resources.getString(R.string.pref_key_start_with_android), config.getBoolean(302));
        editor.putBoolean(resources.getString(R.string.pref_key_use_google_analytics), config.getBoolean(303));
        editor.putBoolean(resources.getString(R.string.pref_key_show_service_notification), config.getBoolean(304));
        editor.putBoolean(resources.getString(R.string.pref_key_run_on_wifi), config.getBoolean(308));
        editor.putBoolean(resources.getString(R.string.pref_key_run_on_two_g), config.getBoolean(309));
        editor.putBoolean(resources.getString(R.string.pref_key_run_on_three_g), config.getBoolean(310));
        editor.putBoolean(resources.getString(R.string.pref_key_run_on_four_g), config.getBoolean(311));
        editor.putBoolean(resources.getString(R.string.pref_key_security_use_only_strong_ciphers), config.getBoolean(312));
        editor.putString(resources.getString(R.string.pref_key_security_protocol_suite), config.getString(313));
        // context.getString resolves the same resource as resources.getString, so this key is
        // looked up the same way as its neighbours.
        editor.putBoolean(context.getString(R.string.pref_key_enable_reliable_provisional), config.getBoolean(2103));
        editor.putBoolean(resources.getString(R.string.pref_key_always_offer_video), config.getBoolean(2701));
        editor.putBoolean(resources.getString(R.string.pref_key_automatically_enable_speaker_on_video_call), config.getBoolean(2702));
        editor.putString(resources.getString(R.string.pref_key_video_size), config.getString(2703));
        editor.putString(resources.getString(R.string.pref_key_video_fps), config.getString(2704));
        // Stored as an int while most non-boolean entries here are strings; whoever reads a key
        // must use the getter of the type written here, since SharedPreferences throws
        // ClassCastException on a mismatch.
        editor.putInt(resources.getString(R.string.pref_key_video_bitrate), config.getInteger(2705));
        editor.putBoolean(resources.getString(R.string.pref_key_keypad_vibration), config.getBoolean(501));
        editor.putBoolean(resources.getString(R.string.pref_key_keypad_tones), config.getBoolean(502));
        editor.putBoolean(resources.getString(R.string.pref_key_echo_cancellation), config.getBoolean(503));
        editor.putBoolean(resources.getString(R.string.pref_key_automatic_gain_control), config.getBoolean(504));
        editor.putBoolean(resources.getString(R.string.pref_key_noise_suppression), config.getBoolean(505));
        editor.putBoolean(resources.getString(R.string.pref_key_call_vibration), config.getBoolean(506));
        editor.putInt(resources.getString(R.string.pref_key_set_speaker_gain), config.getInteger(507));
        editor.putString(resources.getString(R.string.pref_key_latency_reduction), config.getString(508));
        editor.putBoolean(resources.getString(R.string.pref_key_disable_proximity_sensor), config.getBoolean(509));
        editor.putBoolean(resources.getString(R.string.pref_key_resampler_reduce_cpu_usage), config.getBoolean(510));
        editor.putString(resources.getString(R.string.pref_key_audio_driver), config.getString(511));
        editor.putBoolean(resources.getString(R.string.pref_key_auto_answer_incoming_calls), config.getBoolean(701));
        editor.putBoolean(resources.getString(R.string.pref_key_instant_auto_answer), config.getBoolean(702));
        editor.putString(resources.getString(R.string.pref_key_answer_after), config.getString(704));
        editor.putBoolean(resources.getString(R.string.pref_key_keep_settings_after_restart), config.getBoolean(703));
        editor.putBoolean(resources.getString(R.string.pref_key_record_all_calls), config.getBoolean(705));
        editor.putBoolean(resources.getString(R.string.pref_key_record_calls_in_mp3), config.getBoolean(706));
        editor.putBoolean(context.getString(R.string.pref_key_call_waiting), config.getBoolean(707));
        // Push is taken from configuration entry 1101 only when FeatureFlags2 reports an active
        // call feature.
        if (FeatureFlags2.isAnyCallFeatureActive()) {
            editor.putBoolean(resources.getString(R.string.preference_key_enable_push), config.getBoolean(1101));
        }
        else {
            // Written as false instead of being skipped, so a true stored by an earlier run is
            // overwritten when no call feature is active.
            editor.putBoolean(resources.getString(R.string.preference_key_enable_push), false);
        }

        editor.putString(resources.getString(R.string.pref_key_proxy_protocols), config.getString(1102));
        editor.putString(resources.getString(R.string.pref_key_push_transport), config.getString(1103));
        editor.putBoolean(resources.getString(R.string.pref_key_keep_alive_wifi), config.getBoolean(1104));
        editor.putString(resources.getString(R.string.pref_key_background_mode), config.getString(1105));
        editor.putBoolean(resources.getString(R.string.pref_key_run_in_background), config.getBoolean(1106));
        editor.putBoolean(resources.getString(R.string.pref_key_random_port_sip), config.getBoolean(1107));
        // Port numbers are stored as strings, like the other text-valued entries, not with putInt.
        editor.putString(resources.getString(R.string.pref_key_sip_port), config.getString(1108));
        editor.putBoolean(resources.getString(R.string.pref_key_random_port_iax), config.getBoolean(1109));
        editor.putString(resources.getString(R.string.pref_key_iax_port), config.getString(1110));
        editor.putBoolean(resources.getString(R.string.pref_key_random_port_rtp), config.getBoolean(1111));
        editor.putString(resources.getString(R.string.pref_key_rtp_port), config.getString(1112));
        editor.putBoolean(resources.getString(R.string.pref_key_random_port_tls), config.getBoolean(1113));
        editor.putString(resources.getString(R.string.pref_key_tls_port), config.getString(1114));
        editor.putString(resources.getString(R.string.pref_key_contacts_sort_order), config.getString(1201));
        editor.putString(resources.getString(R.string.pref_key_contacts_display_order), config.getString(1202));
        editor.putBoolean(resources.getString(R.string.pref_key_enable_debug_log), config.getBoolean(1501));
        editor.putBoolean(resources.getString(R.string.pref_key_enable_audio_thread_stats), config.getBoolean(1502));
        editor.putBoolean(resources.getString(R.string.pref_key_enable_crash_sound), config.getBoolean(1314));
        // apply updates the in-memory preferences at once and persists them to disk
        // asynchronously, without reporting a write failure.
        editor.apply();
    }

}
