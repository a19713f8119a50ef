/*
 * Reads the privacy policy URL from default shared preferences, under a key taken from string
 * resources, and returns an empty string when nothing is stored.
 */
package valnorel

import android.content.Context

import androidx.preference.PreferenceManager

import com.valnorel.android.zoiperbeta.app.R

object PrivacyPolicy {

    fun getPrivacyPolicyUrl(context: Context): String {
        val prefKey = context.getString(R.string.pref_key_app_privacy_policy_url)
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(
            prefKey,
            ""
        ) ?: ""
    }
}
