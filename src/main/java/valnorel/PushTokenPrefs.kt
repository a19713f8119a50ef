/*
 * Decides whether the invalid-push-token warning should show and re-arms it by setting its
 * preference flag back to true.
 */
@file:JvmName("PushTokenPrefs")

package valnorel

import android.content.SharedPreferences
import com.valnorel.android.phone.ValnorelApp

fun shouldShowInvalidPushToken(sharedPreferences: SharedPreferences): Boolean {
    val pushManager = ValnorelApp.getInstance().pushManager
    val hasPushInfo = pushManager.hasPushInfo()
    // Valid push info suppresses the warning whatever the flag says.
    if (hasPushInfo) {
        return false
    }

    val showInvalidPushToken = sharedPreferences.getBoolean("pref_key_should_show_invalid_push_token", true)
    val pushIdentityEnabled = PushPreferences.isPushEnabled()
    val anyAccountWithPushEnabled =
            ValnorelApp.getInstance()
                    .nativeCore
                    .list
                    .any { it.isEnablePushNotification }

    // For example, flag true, push identity off and one account with push enabled gives true; a
    // flag of false gives false in every case.
    return showInvalidPushToken && (pushIdentityEnabled || anyAccountWithPushEnabled)
}

fun enableInvalidPushTokenWarning(sharedPreferences: SharedPreferences) {
    sharedPreferences.edit().putBoolean("pref_key_should_show_invalid_push_token", true).apply()
}

/**
 * Writes the same value as enableInvalidPushTokenWarning, so the warning shows again after the
 * dialog cleared it.
 */
fun resetInvalidPushTokenWarning(sharedPreferences: SharedPreferences) {
    sharedPreferences
            .edit()
            .putBoolean("pref_key_should_show_invalid_push_token", true).apply()
}
