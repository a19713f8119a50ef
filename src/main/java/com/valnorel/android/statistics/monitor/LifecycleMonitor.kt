/*
 * Exposes process-wide lifecycle events as a cold Flow: each collector registers its own observer
 * on the main thread, and ending collection posts the observer's removal back to the main thread.
 */
package com.valnorel.android.statistics.monitor

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import valnorel.LifecycleEvent

fun lifecycleEvents(): Flow<LifecycleEvent> = callbackFlow {
    val observer = LifecycleStateObserver(this)

    withContext(Dispatchers.Main) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }

    awaitClose {
        Handler(Looper.getMainLooper()).post {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
        }
    }
}
