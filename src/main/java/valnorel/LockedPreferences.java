/*
 * Decides whether a preference row is locked by matching its key against twelve keys read from
 * string resources and asking one FeatureFlags2 check for each match. The keys and flags are read
 * fresh on every call, so the answer follows the current resources and flag state.
 */
package valnorel;

import android.content.Context;

import androidx.preference.Preference;

import com.valnorel.android.zoiperbeta.app.R;

public class LockedPreferences {

    public static boolean isLockedPreference(Preference preference) {
        Context context = preference.getContext();
        String key = preference.getKey();

        String pref_key_record_all_calls = context.getString(R.string.pref_key_record_all_calls);
        String pref_key_record_calls_in_mp3 = context.getString(R.string.pref_key_record_calls_in_mp3);
        String pref_key_auto_answer_incoming_calls = context.getString(R.string.pref_key_auto_answer_incoming_calls);
        String preference_key_enable_push = context.getString(R.string.preference_key_enable_push);
        String pref_key_enable_presence = context.getString(R.string.pref_key_enable_presence);
        String pref_key_enable_publish_presence = context.getString(R.string.pref_key_enable_publish_presence);
        String pref_key_zrtp_enable = context.getString(R.string.pref_key_zrtp_enable);
        String color_picker_button_pref_key = context.getString(R.string.color_picker_button_pref_key);
        String pref_key_signaling_qos_dscp = context.getString(R.string.pref_key_signaling_qos_dscp);
        String pref_key_media_qos_dscp = context.getString(R.string.pref_key_media_qos_dscp);
        String pref_key_subscribe_mwi = context.getString(R.string.pref_key_subscribe_mwi);
        String pref_key_enable_reliable_provisional = context.getString(R.string.pref_key_enable_reliable_provisional);

        // Most branches lock when their flag is false. The two recording keys and the
        // reliable-provisional key are the exceptions and lock when their flag is true; for
        // example, with isStandaloneMode() true the record-all-calls row is locked.
        if (key.equals(pref_key_record_all_calls) || key.equals(pref_key_record_calls_in_mp3)) {
            return FeatureFlags2.isStandaloneMode();
        }
        else if (key.equals(pref_key_auto_answer_incoming_calls)) {
            return !FeatureFlags2.isVoicemailEnabled();
        }
        else if (key.equals(preference_key_enable_push)) {
            return !FeatureFlags2.isAnyCallFeatureActive();
        }
        else if (key.equals(pref_key_enable_presence) || key.equals(pref_key_enable_publish_presence)) {
            return !FeatureFlags2.isSecureCallingEnabled();
        }
        else if (key.equals(pref_key_zrtp_enable)) {
            return !FeatureFlags2.isCodecSelectable();
        }
        else if (key.equals(color_picker_button_pref_key)) {
            return !FeatureFlags2.isTransferEnabled();
        }
        else if (key.equals(pref_key_signaling_qos_dscp) || key.equals(pref_key_media_qos_dscp)) {
            return !FeatureFlags2.isVideoCallEnabled();
        }
        else if (key.equals(pref_key_subscribe_mwi)) {
            return !FeatureFlags2.isPushEnabled();
        }
        else if (key.equals(pref_key_enable_reliable_provisional)) {
            return FeatureFlags2.isIdleAccountReady();
        }
        // Any key outside the twelve, including keys from other screens, falls through to here and
        // stays unlocked.
        return false;
    }
}
