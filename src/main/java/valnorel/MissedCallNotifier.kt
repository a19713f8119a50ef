/*
 * Posts missed-call notifications built from call-log rows. queryCallLog starts an asynchronous
 * query through the inner handler, and each row becomes a NotificationInfo. With contacts
 * permission, a phone lookup is chained per row, carrying that info as its cookie, so the
 * contact's name can be filled in before showMissedCall runs. showMissedCall raises a shared
 * counter inside the coroutine scope and posts under one fixed id, so each new call replaces the
 * earlier notification. A separate registration notification is posted under id 4.
 */
package valnorel

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.AsyncQueryHandler
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.CallLog
import android.provider.ContactsContract
import android.provider.ContactsContract.PhoneLookup
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.text.BidiFormatter
import androidx.core.text.TextDirectionHeuristicsCompat

import com.valnorel.android.phone.ValnorelApp
import com.valnorel.android.zoiperbeta.app.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MissedCallNotifier(private val context: Context, private val scope: CoroutineScope) {
    private val TAG = "NotificationMngr"

    private val callLogProjection = arrayOf(CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
        CallLog.Calls.DURATION, CallLog.Calls.TYPE, "caller_id")
    /**
     * The two tokens tell onQueryComplete whether a result belongs to the call-log query or to a
     * per-row contact lookup.
     */
    private val callLogToken = -1
    private val contactLookupToken = -2

    /**
     * Every missed-call notification uses this id, so a new one replaces the shown one instead of
     * stacking.
     */
    private val notificationId = 1
    private val contactProjection = arrayOf(ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME)

    private var notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private val callManager = ValnorelApp.getInstance().configStore

    private var userRegisteredAt = 0L
    private var userStatus = SipUserAccount.AccountStatus.NOT_REGISTERED

    // Missed calls counted since this notifier was created
    private var missedCallCount = 0
    private var queryHandler: CallLogQueryHandler? = null

    /**
     * label carries the raw call TYPE column; name starts null and is filled by the contact
     * lookup, which receives this object as its cookie.
     */
    data class NotificationInfo(
        val date: Long, val label: String?, var name: String?,
        val number: String?, val callerID: String?
    )

    /**
     * Copies the current account's user id and status when a current entry exists, then posts the
     * registration notification under id 4, the id cancelNotification removes.
     */
    fun updateUserRegisteredNotification() {
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "updateUserRegisteredNotification ")
        }
        callManager.current?.let {
            val user = it.userAccount
            userRegisteredAt = user.currentUserId
            userStatus = user.status
        }
        scope.launch {
            notificationManager.notify(
                4,
                RegistrationNotification.getInstance().refreshNotification()
            )
        }
    }

    /**
     * Each call builds a new handler, so later lookups chain through the newest one. The limited
     * URI and selection come from the package-level CallLogQueryHandler, not the inner class of
     * the same name.
     */
    fun queryCallLog() {
        val resolver = context.contentResolver
        queryHandler = CallLogQueryHandler(resolver)
        val callLogQuery = valnorel.CallLogQueryHandler(context.applicationContext, null)
        queryHandler?.startQuery(
            callLogToken, null, callLogQuery.limitUri(1000),
            callLogProjection, callLogQuery.buildUnreadSelection(), null,
            CallLog.Calls.DEFAULT_SORT_ORDER
        )
    }

    @SuppressLint("HandlerLeak")
    private inner class CallLogQueryHandler(cr: ContentResolver) : AsyncQueryHandler(cr) {
        override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
            // Without contacts permission, rows are shown at once with a null name, so
            // showMissedCall falls back to caller id, number or the unknown string.
            if (!PermissionGroups.getContactsHelper().hasPermissions(context)) {
                cursor?.let {
                    while (it.moveToNext()) {
                        val info = readCallLogEntry(it)
                        showMissedCall(info.name, info.number, info.label, info.date, info.callerID)
                    }
                }
                return
            }
            if (token == callLogToken) {
                cursor?.use {
                    while (it.moveToNext()) {
                        val json = readCallLogEntry(it)

                        // One lookup is started per row and each completes separately, so N rows
                        // lead to N showMissedCall calls and the counter rises by N.
                        queryHandler?.startQuery(
                            contactLookupToken, json,
                            Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, json.number),
                            contactProjection, null, null, PhoneLookup.NUMBER
                        )

                    }
                }
            } else if (token == contactLookupToken && cookie != null) {
                val info = cookie as NotificationInfo
                cursor?.use {
                    // Only the first match supplies the name; with no match, name stays null.
                    if (it.moveToFirst()) {
                        info.name = it.getString(it
                            .getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME))
                    }

                    // This runs inside use, so a null lookup cursor posts nothing for that entry.
                    showMissedCall(info.name, info.number, info.label, info.date, info.callerID)
                }
            }
        }

        /**
         * getColumnIndexOrThrow throws IllegalArgumentException if a column, including
         * "caller_id", is missing from the cursor.
         */
        fun readCallLogEntry(c: Cursor): NotificationInfo {
            val date = c.getLong(c.getColumnIndexOrThrow(CallLog.Calls.DATE))
            val type = c.getString(c.getColumnIndexOrThrow(CallLog.Calls.TYPE))
            val number = c.getString(c.getColumnIndexOrThrow(CallLog.Calls.NUMBER))
            val callerId = c.getString(c.getColumnIndexOrThrow("caller_id"))
            return NotificationInfo(date, type, null, number, callerId)
        }

    }

    private fun applyNotificationFlags(note: Notification) {
        note.flags = note.flags or Notification.FLAG_SHOW_LIGHTS
        note.defaults = (note.defaults or Notification.DEFAULT_LIGHTS)
    }


    /**
     * The shown name is picked in this order: a name with visible characters, a non-empty caller
     * id, then the number wrapped left-to-right so it renders correctly inside right-to-left text,
     * else the unknown string.
     */
    fun showMissedCall(name: String?, number: String?, label: String?, date: Long, callerId: String?) {
        scope.launch {
            // The count is only ever incremented in this class, so it keeps growing for the
            // notifier's lifetime.
            missedCallCount++
            val accountingName: String
            accountingName = if (name != null && TextUtils.isGraphic(name)) {
                name
            } else if (callerId != null && callerId.isNotEmpty()) {
                callerId
            } else if (number != null && number.isNotEmpty()) {
                BidiFormatter.getInstance().unicodeWrap(number, TextDirectionHeuristicsCompat.LTR)
            } else {
                context.getString(R.string.unknown)
            }

            var titleResId: Int
            var subTitle: String
            // Example: the first call shows the singular title with the caller's name; the third
            // shows the plural title and a message formatted with 3.
            if (missedCallCount == 1) {
                titleResId = R.string.notification_missedCallTitle
                subTitle = accountingName
            } else {
                titleResId = R.string.notification_missedCallsTitle
                subTitle = context.getString(R.string.notification_missedCallsMsg, missedCallCount)
            }

            val callLogIntent = PhoneUtils.createMainIntent(context)
            // A random request code keeps each PendingIntent distinct.
            val pendingIntent = PendingIntent.getActivity(context,
                PhoneUtils.randomId(), callLogIntent, PendingIntent.FLAG_IMMUTABLE)
            val notificationBuilder = NotificationCompat.Builder(context, "call-log-channel")
            notificationBuilder.setContentIntent(pendingIntent)
                .setContentTitle(context.getText(titleResId))
                .setContentText(subTitle)
                .setSmallIcon(R.drawable.drawer_missed_calls)
                .setTicker(context.getString(R.string.notification_missedCallTicker, accountingName))
                .setWhen(date)

            val checkedNotification = notificationBuilder.build()
            // Auto-cancel dismisses the notification when it is tapped.
            checkedNotification.flags = checkedNotification.flags or Notification.FLAG_AUTO_CANCEL
            applyNotificationFlags(checkedNotification)
            notificationManager.notify(notificationId, checkedNotification)

        }
    }


    /**
     * Removes only id 4, the registration notification; the missed-call notification under id 1
     * stays.
     */
    fun cancelNotification() {
        notificationManager.cancel(4)
    }

    /**
     * init replaces any earlier instance and queries the call log at once; peekInstance and
     * getInstance both return that instance, or null before init.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: MissedCallNotifier?=null

        fun init(context: Context, scope: CoroutineScope) {
            instance = MissedCallNotifier(context, scope)
            getInstance()?.queryCallLog()
        }

        fun peekInstance(): MissedCallNotifier? = getInstance()

        fun getInstance(): MissedCallNotifier? = instance
    }
}
