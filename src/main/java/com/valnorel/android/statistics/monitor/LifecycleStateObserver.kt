/*
 * Turns process lifecycle callbacks into timestamped LifecycleEvent values sent into the producer
 * scope of the flow that created the observer. trySend does not suspend, so when the channel is
 * full or closed the event is dropped rather than blocking the lifecycle callback.
 */
package com.valnorel.android.statistics.monitor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.channels.ProducerScope
import valnorel.LifecycleEvent

class LifecycleStateObserver(
    private val scope: ProducerScope<LifecycleEvent>
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        // Each of the six named events becomes its own name as a string plus the current
        // wall-clock time in milliseconds; ON_ANY falls to the else branch and sends nothing.
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                scope.trySend(LifecycleEvent(System.currentTimeMillis(), "ON_CREATE"))
            }
            Lifecycle.Event.ON_START -> {
                scope.trySend(LifecycleEvent(System.currentTimeMillis(), "ON_START"))
            }
            Lifecycle.Event.ON_RESUME -> {
                scope.trySend(LifecycleEvent(System.currentTimeMillis(), "ON_RESUME"))
            }
            Lifecycle.Event.ON_PAUSE -> {
                scope.trySend(LifecycleEvent(System.currentTimeMillis(), "ON_PAUSE"))
            }
            Lifecycle.Event.ON_STOP -> {
                scope.trySend(LifecycleEvent(System.currentTimeMillis(), "ON_STOP"))
            }
            Lifecycle.Event.ON_DESTROY -> {
                scope.trySend(LifecycleEvent(System.currentTimeMillis(), "ON_DESTROY"))
            }
            else -> {
                // Do nothing
            }
        }
    }
}
