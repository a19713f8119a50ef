/*
 * Receives Firebase messages. For each one it holds a partial wake lock, optionally reports push
 * latency to a flow, logs the message, passes its data to EventsManager and plays a ringer cue. It
 * also switches the push and registration flags of SIP accounts and persists them, adds or clears
 * an X-Push-Stop header per user, and reconnects push-enabled accounts when the token changes.
 * PrivateIpCheckState receives this handler as its callback, so its onPendingCheck re-enables push
 * for eligible accounts on the executor.
 */
package valnorel

import android.content.Context
import android.media.AudioManager
import android.os.PowerManager
import android.os.Vibrator
import com.google.firebase.messaging.RemoteMessage
import com.valnorel.android.phone.PollEventsService
import com.valnorel.android.phone.ValnorelApp
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.Executor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Processes incoming firebase messages and registers accounts on push service.
 */
class PushMessageHandler(
  context: Context,
  private val accountManager: AccountManager,
  private val callManager: AccountRegistry,
  packageName: String?,
  private val executor: Executor,
) : PrivateIpCheckState.PrivateIpCallback {

  private val TAG = "PushManager"

  private val ringerDelayMs = 200

  private val xPushStopHeader = "X-Push-Stop"

  // The WakeLock tag
  private val wakeLockTag = "com.valnorel.android.app:PushWakeLock"

  // The timeout to hold the WakeLock
  private val wakeLockTimeout = 15000L

  private val tracker = PrivateIpCheckState(context, this)
  private val pushInfoStore = PushBindingParams(packageName)
  private val pushProcessor: PushParamsConsumer = EventsManager(
    accountManager,
    callManager,
    ContactServices.getInstance(),
    createLogger()
  )

  private val settings = ContactServices.getInstance()
  private val accountStore = ValnorelDatabase.getInstance()

  /**
   * Starting at Int.MAX_VALUE means the first measured latency always becomes the minimum.
   */
  private var minLatency: Long = Integer.MAX_VALUE.toLong()
  /**
   * Null until getPushesFlow is called; until then, recordLatency does nothing.
   */
  private var pushesFlow: MutableStateFlow<DelayEvent>? = null

  private val pushEligibility = PrivateIpValidator(tracker)

  private val wakeLock: PowerManager.WakeLock = context.getSystemService(Context.POWER_SERVICE)
    .let { it as PowerManager }
    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag)

  /**
   * Shares the instance lock with setPushToken, so the parameters are never read while the token
   * is being replaced.
   */
  @Synchronized
  @Throws(RegistrationException::class)
  fun addUserBindingParams(userId: Long) {
    for (entry in pushInfoStore.toMap().entries) {
      val key = entry.key
      val param = entry.value
      if (LogFlags.isDebugLogging()) Logger.log(TAG, "addUserBindingParam - key = $key, param = $param")
      settings.j9(userId, true, key, param)
    }
  }

  /**
   * Parses millisecond parameter to date and converts date to string of a given format.
   */
  private fun formatTime(milliSeconds: Long): String {
    // "hh" is a 12-hour clock with no AM/PM marker, so 13:05:00 formats as 01:05:00.
    val simple: DateFormat = SimpleDateFormat("hh:mm:ss")
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = milliSeconds
    return simple.format(calendar.time)
  }

  /**
   * Processes Firebase messages.
   */
  fun onMessageReceived(message: RemoteMessage) {
    // The wake lock is taken first so that the device stays awake through processing and the
    // ringer cue.
    wakeLock.acquire(wakeLockTimeout)
    recordLatency(message)
    logPushEvent(message, PollEventsService.hasInstance())
    pushProcessor.accept(message.data)
    notifyRinger()
  }

  /**
   * Emits the push latency to the pushes flow, if one was requested.
   */
  private fun recordLatency(message: RemoteMessage) {
    if (pushesFlow != null) {
      val now = System.currentTimeMillis()
      val pushSendTime = message.sentTime
      // Example: a message sent at 1000 and received at 1350 has a latency of 350; with minLatency
      // at 300, the emitted value is 50, the excess over the fastest push seen so far.
      val latency = now - pushSendTime
      if (latency < minLatency) {
        minLatency = latency
      }
      pushesFlow?.tryEmit(DelayEvent(pushSendTime, latency - minLatency))
    }
  }

  /**
   * Enable or disable push for all accounts.
   */
  fun setPushEnabledForAll(enable: Boolean) {
    // Accounts already in the requested state are skipped. Enabling also requires a routable
    // target, while disabling is unconditional.
    for (account in accountManager.list) {
      if (enable == account.isEnablePushNotification) {
        continue
      }

      if (enable) {
        if (pushEligibility.isRoutableTarget(account)) {
          setSipAccountPush(account, true)
        }
      } else {
        setSipAccountPush(account, false)
      }
    }
  }

  /**
   * Changes the registration flag, not the push flag, of each stored SIP account.
   */
  fun setPushForAllProtoSip(enable: Boolean) {
    for (account in accountStore.accountList) {
      setPushForAccount(account, enable)
    }
  }

  fun setPushForAccount(account: AccountRecord, enable: Boolean) {
    if (account.type != ProtocolType.PROTO_SIP) {
      return
    }
    account.setEnableRegistration(enable)
    accountStore.updateAccount(account)
  }

  /**
   * The account id is mapped to a user id through callManager, and the helper ignores a user id of
   * 0.
   */
  fun clearXPushStopHeaderForAccount(accountId: Int) {
    clearXPushStopHeader(callManager.getIdByAccountId(accountId))
  }

  fun addXPushStopHeaderForAccount(accountId: Int) {
    addXPushStopHeader(callManager.getIdByAccountId(accountId))
  }

  @Synchronized
  fun setPushToken(token: String?) {
    pushInfoStore.setToken(token)
    // Replacing the token reconnects the push-enabled accounts, so their registrations carry the
    // new token; this happens only while the service runs.
    reregisterPushAccounts()
  }

  /**
   * Each call replaces the previous flow, so earlier collectors stop receiving events. minLatency
   * is not reset, and DelayEvent(-1, -1) is the initial state.
   */
  fun getPushesFlow(): Flow<DelayEvent> {
    val flow = MutableStateFlow(DelayEvent(-1, -1))
    pushesFlow = flow
    return flow
  }

  // Re-enables push for all eligible accounts on the executor.
  override fun onPendingCheck() {
    // Runs on the executor rather than on the thread that calls the callback.
    executor.execute(Runnable {
      setPushEnabledForAll(true)
    })
  }

  /**
   * Vibrates or plays a notification tone depending on the current ringer mode.
   */
  private fun notifyRinger() {
    if (!PushPreferences.isPushSoundEnabled() || ValnorelApp.getContext() == null) {
      return
    }

    val audio = ValnorelApp.getInstance().applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val ringerMode = audio.ringerMode
    // Vibrate mode vibrates for 1 second. Silent mode makes no sound.
    if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
      val vibrator = ValnorelApp.getInstance().applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
      vibrator.vibrate(1000)
    } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
      ActivityUtils.playTone(93, 200)
    }
  }

  fun getTracker(): PrivateIpCheckState {
    return tracker
  }

  /**
   * Enables push for all accounts that are compatible with it.
   */
  fun reenablePushForAccounts() {
    // The global push preferences are set before the loop. Each routable account then gets push
    // on, registration according to the proxy-protocol preference, and a reconnect.
    PushPreferences.setPushEnabled(true)
    PushHelper.setQueuePushDisabled(false)

    for (account in accountManager.list) {
      if (pushEligibility.isRoutableTarget(account)) {
        setSipAccountPush(account, true)
        setPushForAccount(account, PushPreferences.isProxyProtocolsEnabled())
        accountManager.reconnectAccount(account, true)
      }
    }
  }

  /**
   * Add an x-push-stop header for all accounts.
   */
  fun addXPushStopHeadersForAll() {
    for (account in accountStore.accountList) {
      addXPushStopHeaderForAccount(account.accountId)
    }
  }

  /**
   * Register all accounts that support push service.
   */
  fun reregisterPushAccounts() {
    // While the service is not running, no account is reconnected.
    if (!PollEventsService.isRunning()) {
      return
    }

    for (account in accountManager.list) {
      if (account.isEnablePushNotification) {
        accountManager.reconnectAccount(account, true)
      }
    }
  }

  /**
   * Returns true if a push notifications token exists.
   */
  fun hasPushInfo(): Boolean {
    return pushInfoStore.hasToken()
  }

  /**
   * Runs the push setup over the stored accounts.
   */
  fun cleanupPushAccounts() {
    PushSetup(accountStore).apply()
  }

  /**
   * Logs a push event.
   */
  private fun logPushEvent(pushEvent: RemoteMessage, pollEventsCreated: Boolean) {
    val log = describePushMessage(pushEvent)
    Logger.log(TAG, log)
    // Only forward the push message if pollEventsService exists.
    if (pollEventsCreated) {
      // A WrapperException here is logged and swallowed, so onMessageReceived still goes on to
      // pass the message data on.
      try {
        ContactServices.getInstance().p8(log)
      } catch (e: WrapperException) {
        Logger.log(TAG, "logPushEvents: " + e.message)
      }
    }
  }

  /**
   * Produces text such as "Push message: Sent: 01:05:00 Received: 01:05:01 Priority: " followed by
   * the two priority values.
   */
  fun describePushMessage(message: RemoteMessage): String {
    val now = System.currentTimeMillis()
    return "Push message:" +
      " Sent: " + formatTime(message.sentTime) +
      " Received: " + formatTime(now) +
      " Priority: " + message.priority + " " + message.originalPriority
  }

  /**
   * Enables or disables push notifications for a given account.
   */
  private fun setSipAccountPush(account: AccountRecord, enable: Boolean) {
    if (account.type != ProtocolType.PROTO_SIP) {
      return
    }

    account.setEnablePushNotification(enable)
    accountStore.updateAccount(account)
  }

  /**
   * A user id of 0 is ignored. The clear path makes the same w3 call alone, so adding the header
   * amounts to a clear followed by w6 with the value "yes".
   */
  fun addXPushStopHeader(userId: Long) {
    if (LogFlags.isDebugLogging()) Logger.log(TAG, "addXPushStopHeader userId - $userId")
    if (userId == 0L) {
      return
    }
    try {
      settings.w3(userId, xPushStopHeader)
      settings.w6(userId, xPushStopHeader, "yes", 8)
    } catch (e: WrapperException) {
      if (LogFlags.isDebugLogging()) Logger.log(TAG, "addXPushStopHeader WrapperException - $e")
    }
  }

  /**
   * A WrapperException is only logged in debug mode and is never rethrown to the caller.
   */
  fun clearXPushStopHeader(userId: Long) {
    if (LogFlags.isDebugLogging()) Logger.log(TAG, "clearXPushStopHeader userId - $userId")
    if (userId == 0L) {
      return
    }
    try {
      settings.w3(userId, xPushStopHeader)
    } catch (e: WrapperException) {
      if (LogFlags.isDebugLogging()) Logger.log(TAG, "clearXPushStopHeader WrapperException - $e")
    }
  }
}
