/*
 * Returns the secure ANDROID_ID setting, or the receiver's fallbackId when that setting is null or
 * the literal text "null".
 */
package valnorel

import android.content.ContentResolver
import android.provider.Settings

fun DeviceIdentifier.androidIdOrFallback(contentResolver: ContentResolver): String {
    val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    return if (androidId == null || androidId == "null") {
        fallbackId!!
    } else androidId
}
