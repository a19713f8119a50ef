/*
 * Watches for changes to this app's application restrictions and passes each new set, converted
 * with toActivationCredentials, to OnUpdatedMdmDataUseCase. register and unregister attach and
 * detach one BroadcastReceiver on the given context. Both act only when CheckMdmAvailableUseCase
 * reports MDM as available, so register should precede unregister with the same context.
 */
package valnorel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.RestrictionsManager
import androidx.core.content.ContextCompat
import javax.inject.Inject

class MdmRestrictionsReceiver @Inject constructor(
    private val restrictionsManager: RestrictionsManager,
    private val onUpdatedMdmDataUseCase : OnUpdatedMdmDataUseCase,
    private val checkMdmAvailableUseCase : CheckMdmAvailableUseCase
) {

    private val restrictionsFilter = IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED)
    private val restrictionsReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            // Reads the full current restrictions from RestrictionsManager; the intent itself
            // serves only as a trigger.
            override fun onReceive(context: Context, intent: Intent) {
                var activationCredentials = restrictionsManager.getApplicationRestrictions().toActivationCredentials()
                publishMdmData(activationCredentials)
            }
        }

    private fun publishMdmData(mdmData : ManagedRestrictions)  {
        onUpdatedMdmDataUseCase.handleMdmData(mdmData)
    }

    fun register(context: Context) {
        if (checkMdmAvailableUseCase.isMdmAvailable()) {
            // Exported registration lets the system-sent restrictions broadcast reach this
            // receiver.
            context.registerReceiver(
                restrictionsReceiver,
                restrictionsFilter,
                Context.RECEIVER_EXPORTED
            )
        }
    }

    fun unregister(context: Context) {
        if (checkMdmAvailableUseCase.isMdmAvailable()) {
            context.unregisterReceiver(restrictionsReceiver)
        }
    }

}
