/*
 * startUpdates registers a receiver for the missed-message broadcast and refreshes once.
 * stopUpdates unregisters it. Each refresh launches in the given scope on the main dispatcher and
 * sets the badge to the size of the app's unreadThreadIds. ServiceInitializer.markAsRead removes
 * ids from that same set, so the badge drops on the next refresh after a conversation is read.
 */
package valnorel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valnorel.android.phone.ValnorelApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps the badge of the messages tab (position 3 in ViewPagerTabs) at the number of threads with
 * missed messages. SipMessageReceiverService adds a thread to ValnorelApp's active ids and sends
 * MISSED_MSG_UPDATE the first time a message arrives in it; this listens for that broadcast while
 * the main screen is started.
 */
class TabUpdater(
    context: Context,
    tabView: TextView,
    private val scope: CoroutineScope,
    private val app: ValnorelApp,
) {
    private val badge = UnreadBadge(tabView)
    /**
     * Stops a second register, and an unregister of a receiver never registered, which Android
     * rejects with IllegalArgumentException.
     */
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refresh()
        }
    }

    fun startUpdates(context: Context) {
        if (!registered) {
            context.registerReceiver(
                receiver,
                IntentFilter(ACTION_MISSED_MSG_UPDATE),
                Context.RECEIVER_NOT_EXPORTED
            )
            registered = true
        }
        // Refreshing on start picks up changes made while the receiver was unregistered.
        refresh()
    }

    fun stopUpdates(context: Context) {
        if (registered) {
            context.unregisterReceiver(receiver)
            registered = false
        }
    }

    private fun refresh() {
        // The badge is a view, so it is updated on the main dispatcher. Work still pending is
        // dropped when the scope is cancelled.
        scope.launch(Dispatchers.Main) {
            // The size is read when the coroutine runs, not when the broadcast arrived.
            badge.setCount(app.unreadThreadIds.size)
        }
    }

    companion object {
        const val ACTION_MISSED_MSG_UPDATE = "com.valnorel.android.ui.ValnorelTab.MISSED_MSG_UPDATE"
    }
}
