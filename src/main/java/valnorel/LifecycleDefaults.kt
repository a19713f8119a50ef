package valnorel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Each extension takes the owner only to match the observer callback signature. The body never
 * reads it, so any owner, including one already destroyed, is accepted.
 */
fun DefaultLifecycleObserver.onCreate(owner: LifecycleOwner) {
    // no-op by default, like Java 8's default methods for interfaces
}

fun DefaultLifecycleObserver.onStart(owner: LifecycleOwner) {
    // no-op by default, like Java 8's default methods for interfaces
}

fun DefaultLifecycleObserver.onResume(owner: LifecycleOwner) {
    // no-op by default, like Java 8's default methods for interfaces
}

fun DefaultLifecycleObserver.onPause(owner: LifecycleOwner) {
    // no-op by default, like Java 8's default methods for interfaces
}

fun DefaultLifecycleObserver.onStop(owner: LifecycleOwner) {
    // no-op by default, like Java 8's default methods for interfaces
}

fun DefaultLifecycleObserver.onDestroy(owner: LifecycleOwner) {
    // no-op by default, like Java 8's default methods for interfaces
}
