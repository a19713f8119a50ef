/*
 * Moves the app between foreground and background event polling, driven by lifecycle events,
 * screen on and off broadcasts, and one shared preference. Foreground and background work is
 * wrapped in lambdas and sent to a channel of capacity 10, which a single coroutine started in
 * init drains in order. The screen receiver is registered on ON_START and unregistered when the
 * account is removed, and receiverRegistered guards against registering or unregistering twice.
 * runInBackground starts from the constructor value and follows the preference stored under
 * runInBackPrefKey.
 */
package com.valnorel.android.phone

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import valnorel.AccountManager
import valnorel.AndroidVersions
import valnorel.CallManager
import valnorel.ConfigStore
import valnorel.LifecycleSharedPrefsListener
import valnorel.LogFlags
import valnorel.Logger
import valnorel.PhoneUtils

class BackgroundState(

        private val applicationContext: Context,
        private val accountManager:     AccountManager,

        private val runInBackPrefKey:   String,
        private var runInBackground:    Boolean,
        private val scope:              CoroutineScope
) : LifecycleSharedPrefsListener {

    /**
     * Device specific background process execution support
     */
    private val hasBackgroundSupport = AndroidVersions.isAtLeastOreo()

    /**
     * Up to ten tasks can queue here; beyond that, send suspends the launching coroutine until the
     * consumer catches up.
     */
    private var channel : Channel<() -> Unit> = Channel(10)

    init {
        // The channel is declared above this block, so it is already set when the consumer starts;
        // if the order were swapped, the consumer would read an uninitialized channel.
        startChannelConsumer(channel)
    }

    val screenReceiver : BroadcastReceiver = ScreenReceiver()

    var receiverRegistered = false

    // LifecycleSharedPrefsListener


    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        handleLifecycleEvent(event)
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        if(key != null && key == runInBackPrefKey){

            if (LogFlags.isDebugLogging()){
                Logger.log(TAG, ".onSharedPreferenceChanged")
            }

            // A null prefs object gives false.
            runInBackground = prefs?.getBoolean(key, false) ?: false
        }
    }

    override fun onAccountChanged() {}

    override fun onAccountRemoved() {
        if(receiverRegistered){
            applicationContext.unregisterReceiver(screenReceiver)
            receiverRegistered = false
        }
    }

    // lifecycle methods

    private fun handleLifecycleEvent(event: Lifecycle.Event) {

        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "handleLifecycleEvent " + event)
        }

        when (event) {

            Lifecycle.Event.ON_START -> {
                // listen for screen on/off
                if (!receiverRegistered) {
                    val theFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
                    theFilter.addAction(Intent.ACTION_SCREEN_ON)
                    applicationContext.registerReceiver(screenReceiver, theFilter)
                    receiverRegistered = true
                }
            }

            // onResume() occurs when activity is starting or resuming
            Lifecycle.Event.ON_RESUME -> postSendForeground()

            // onStop() occurs when activity goes to background
            Lifecycle.Event.ON_STOP -> if(hasBackgroundSupport && !runInBackground) postSendBackground()

            else -> { }
        }
    }

    private fun postSendForeground() {
        scope.launch {
            channel.send {

                Logger.log(TAG, " handleForeground send")
                PhoneUtils.stopQuitThread()

                // retry once if the first attempt fails
                try {
                    PhoneUtils.startPollEventsForeground()
                } catch (e: RuntimeException){
                    try{
                        PhoneUtils.startPollEventsForeground()
                    } catch (e : Exception){
                        // not much we can do
                    }
                }

                // initializeOnce runs only if the service reports that it is running after the
                // start attempts.
                if (PollEventsService.isRunning()) {
                    accountManager.initializeOnce()
                }
            }
        }
    }

    private fun postSendBackground() {
        scope.launch {
            channel.send {

                Logger.log(TAG, " handleBackground send")

                // During a live call the background task does nothing.
                if (!CallManager.getInstance().hasLiveCall()) {
                    PhoneUtils.startQuitThread(applicationContext)
                }
            }
        }
    }

    // receivers

    inner class ScreenReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {

            val action = intent.action

            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, " - onReceive: action=$action")
            }

            // with background support or running in background, pass the broadcast on locally
            if(hasBackgroundSupport || runInBackground) {
                LocalBroadcastManager.getInstance(ValnorelApp.getContext()).sendBroadcast(intent)

            } else if (action == Intent.ACTION_SCREEN_OFF) {

                postSendBackground()

            } else if (action == Intent.ACTION_SCREEN_ON) {
                val pm = ConfigStore.getConfiguration()
                if (pm.getBoolean(2101)) {
                    postSendForeground()
                }
            }
        }
    }

    private fun startChannelConsumer(channel : Channel<() -> Unit>) {

        scope.launch {
            Logger.log(TAG, " startPollingChannel")
            channel.consumeEach {
                // One coroutine drains the channel, so tasks run one at a time in the order they
                // were sent, each after a 20 ms wait.
                delay(20)
                Logger.log(TAG, " channel.consumeEach ")
                it.invoke()
            }
        }
    }
}

private const val TAG : String = "BackgroundState"
