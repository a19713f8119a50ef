/*
 * Turns power connected and disconnected broadcasts into a Flow of SampleEvent, each stamped with
 * the current time and code 1 or 2 respectively. Each collector registers its own exported
 * receiver, filtered to those two actions, and unregisters it in awaitClose when collection stops.
 */
package valnorel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun createPowerIntentFilter() = buildPowerIntentFilter()

fun powerStateFlow(context: Context) : Flow<SampleEvent> = callbackFlow {
    val receiver = PowerStateReceiver(this)

    context.registerReceiver(
        receiver, createPowerIntentFilter(), Context.RECEIVER_EXPORTED
    )
    awaitClose {
        context.unregisterReceiver(receiver)
    }
}

private class PowerStateReceiver(private val scope: ProducerScope<SampleEvent>) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without an action is ignored, and any other action sends nothing.
        val intentActionName = intent.action ?: return
        if (intentActionName == Intent.ACTION_POWER_CONNECTED)
            scope.trySend(SampleEvent(System.currentTimeMillis(), 1))
        if (intentActionName == Intent.ACTION_POWER_DISCONNECTED)
            scope.trySend(SampleEvent(System.currentTimeMillis(), 2))
    }
}

fun buildPowerIntentFilter() = IntentFilter().apply {
    addAction(Intent.ACTION_POWER_CONNECTED)
    addAction(Intent.ACTION_POWER_DISCONNECTED)
}
