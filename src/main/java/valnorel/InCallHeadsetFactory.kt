/*
 * Chooses the headset handler by platform level. When AndroidVersions.isAtLeastS() holds, it
 * builds an SDK 31 controller with WiredHeadsetActions; otherwise it builds a WiredHeadsetManager.
 */
package valnorel

import android.content.Context

object InCallHeadsetFactory {
    @JvmStatic
    fun createInCallHeadset(context: Context): BaseInCallHeadset = if (AndroidVersions.isAtLeastS()) {
        InCallHeadsetSdk31Controller(
            WiredHeadsetActions(),
            context
        )
    } else WiredHeadsetManager(
        context
    )
}
