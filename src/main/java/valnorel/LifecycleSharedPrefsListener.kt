package valnorel

import android.content.SharedPreferences

import androidx.lifecycle.LifecycleEventObserver

/**
 * Combines lifecycle-event and shared-preference change callbacks with two account callbacks that
 * implementers must provide.
 */
interface LifecycleSharedPrefsListener : LifecycleEventObserver, SharedPreferences.OnSharedPreferenceChangeListener {

    fun onAccountRemoved()

    fun onAccountChanged()
}
