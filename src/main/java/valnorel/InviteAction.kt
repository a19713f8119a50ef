/*
 * Handles an invite push event for one account. It checks that the event names a known account and
 * is recent. If the event's proxy differs from the stored push endpoint, it points the account's
 * push configuration at that proxy; in every case it then re-registers the account. After a switch
 * it listens to CallManager for a call from the event's sender and arms a 30 second timer. On that
 * call's disconnect, or on timeout with no matching call, it restores the saved configuration and
 * registers again with the outer listener. Events without a target skip all of this and start one
 * DefaultAction with account id -1.
 */
package valnorel

import com.valnorel.android.phone.ValnorelApp
import valnorel.FeatureConfigs.FeatureType
import java.util.Timer
import java.util.TimerTask

class InviteAction(
    private val logHelper: Logger2, val event: PushEvent, val completedListener: CompletedListener
) : BaseAction(logHelper), CallManager.CallManagerListener, CompletedListener {
    /**
     * Set in execute when the account was moved to the event's proxy; onCompleted and checkForCall
     * branch on it to decide whether the saved configuration must be restored.
     */
    private var shouldReturnToOldServer = false
    private var completedAtMillis: Long = 0
    /**
     * Set by onCallAdded or onCallDisconnected for a matching call; once set, the timer task does
     * nothing.
     */
    private var callReceived = false
    /**
     * Zero means not yet looked up; it is filled from the config store in onCompleted or by the
     * call callbacks, then compared with a call's currentUserId.
     */
    private var accountUserId: Long = 0

    /**
     * Resolved once at construction from the event's to address; -1 marks no matching account,
     * which execute treats as an error.
     */
    private val accountId: Int = findAccountIdByUser(event.toUser, event.toHost)
    /**
     * Read from the database before any change, and written back by returnToOldServer.
     */
    private var oldPushConfig = AccountPushConfig()
    private var pushConfig = AccountPushConfig()

    /**
     * Kept so that a matching disconnect can cancel the pending timeout.
     */
    private var timeoutTask: TimerTask? = null

    override fun execute() {
        // True whenever to is empty, whatever proxy holds.
        if (hasNoTarget()) {
            shouldReturnToOldServer = false
            processHeader(headerString = event.extraHeader, sipReqFlags = -1)
            registerAll()
        } else {
            if (accountId == -1) {
                logHelper.error(TAG, "requested account does not exist")
                completedListener.onCompleted()
                return
            }

            // Checked after the account lookup, so a stale event for an unknown account is
            // reported as a missing account.
            if (!isEventFresh()) {
                completedListener.onCompleted()
                return
            }

            // Must run before isRegisterToSameServer, which compares against oldPushConfig, and
            // before the update, so that a later restore has the prior values.
            storeOldPushConfig()

            // Switch only when a proxy is given and its push endpoint differs in hostname or
            // protocol; otherwise the stored configuration is written back unchanged and no
            // restore is scheduled.
            if (event.proxy.isNotEmpty() && !isRegisterToSameServer()) {
                pushConfig = buildProxyConfig(accountId, event.proxyUser, event.proxyHost)
                shouldReturnToOldServer = true
            } else {
                pushConfig = oldPushConfig
                shouldReturnToOldServer = false
            }

            updateUserPushConfig()

            processHeader(accountId, event.extraHeader, -1)

            // Passes this as the listener, so completion arrives in onCompleted, which then either
            // waits for a call or finishes.
            registerUser()
        }
    }

    private fun registerAll() {
        logHelper.error(TAG, "registerAll")
        // Uses -1 as the account id and this as the listener; because shouldReturnToOldServer is
        // false here, onCompleted just forwards completion.
        DefaultAction(this, -1, false).execute()
    }

    private fun registerUser(listener: CompletedListener = this) {
        logHelper.error(TAG, "registerUser")
        DefaultAction(listener, accountId, false).execute()
    }

    override fun onCompleted() {
        logHelper.error(TAG, "actionCompleted shouldReturnToOldServer=$shouldReturnToOldServer")

        // After a switch, calls are watched only once the registration at the new proxy has
        // finished.
        if (shouldReturnToOldServer) {
            CallManager.getInstance().addManagerListener(this)
            completedAtMillis = System.currentTimeMillis()
            accountUserId = ValnorelApp.getInstance().configStore.getIdByAccountId(accountId)
            waitForCall()
        } else {
            completedListener.onCompleted()
        }
    }

    private fun isEventFresh(): Boolean {
        // ts is in seconds. An empty ts counts as fresh, and a non-numeric one makes toLong throw
        // NumberFormatException. Example: ts "100" gives 100000 ms, which stays fresh while the
        // clock reads below 130000.
        val eventTs = if (event.ts.isNotEmpty()) event.ts.toLong() * 1000L else Long.MAX_VALUE
        val currentTime = System.currentTimeMillis()
        // Subtracting keeps a missing timestamp (Long.MAX_VALUE) from overflowing
        val isFresh = eventTs > currentTime - MAX_TIMESTAMP_DIFFERENCE
        logHelper.error(TAG, "eventTs=$eventTs currentTime=$currentTime ts=${event.ts}")
        logHelper.error(TAG, "(eventTs + MAX_TIMESTAMP_DIFFERENCE) > currentTime = $isFresh")
        return isFresh
    }

    private fun updateUserPushConfig() {
        logHelper.error(TAG, "updateUserPushConfig")
        // Both the switch and the restore write this account's pushConfig through here.
        applyProxyConfig(ValnorelDatabase.getInstance(), pushConfig)
    }

    private fun waitForCall() {
        logHelper.error(TAG, "waitForCall")
        // The task runs once, on the Timer's own thread, after MAX_WAIT_TIME ms.
        val timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                checkForCall()
            }
        }
        timer.schedule(task, MAX_WAIT_TIME)
        timeoutTask = task
    }

    private fun checkForCall() {
        logHelper.error(TAG, "checkForCall callReceived=$callReceived")
        // A matching call already seen suppresses this. If a call was added but not yet
        // disconnected, the restore is left to onCallDisconnected.
        if (!callReceived) {
            if (shouldReturnToOldServer) {
                returnToOldServer()
            } else {
                completedListener.onCompleted()
            }
        }
    }

    private fun returnToOldServer() {
        logHelper.error(TAG, "returnToOldServer")
        // Restores the saved config and re-registers with the outer listener instead of this, then
        // stops watching calls.
        pushConfig = oldPushConfig
        updateUserPushConfig()
        registerUser(completedListener)
        CallManager.getInstance().removeManagerListener(this)
    }

    override fun onManagerChanged(callList: CallManager?) {}

    override fun onCallAdded(call: Call2?) {
        logHelper.error(TAG,"onIncomingCall call.userId=${call?.account?.currentUserId} accountUserId=$accountUserId")
        if (accountUserId == 0L) {
            accountUserId = ValnorelApp.getInstance().configStore.getIdByAccountId(accountId)
        }

        if (!isExpectedCall(call)) {
            return
        }

        // Only marks the call as received; the restore waits for onCallDisconnected.
        if (call?.account?.currentUserId == accountUserId) {
            callReceived = true
        }
    }

    /**
     * Matches when the call's number or remote name equals the event's fromUser, ignoring case; a
     * from without '@' gives an empty fromUser, which matches only a call whose number or name is
     * empty.
     */
    fun isExpectedCall(call: Call2?): Boolean {
        if (call == null) {
            return false
        }
        val calleeId = call.remoteName
        val calleeNumber = call.number
        logHelper.error(
            TAG, "isExpectedCall calleeCallerId=" + calleeId +
                    " calleeNumber=" + calleeNumber + " eventFromUser=" + event.fromUser
        )
        return if (calleeNumber.equals(event.fromUser, ignoreCase = true) ||
            calleeId.equals(event.fromUser, ignoreCase = true)
        ) {
            true
        } else {
            false
        }
    }

    override fun onCallUpdated(call: Call2?) {}

    override fun onCallDisconnected(call: Call2?) {
        logHelper.error(TAG,"onDisconnect call.userId=${call?.account?.currentUserId} accountUserId=$accountUserId")
        if (accountUserId == 0L) {
            accountUserId = ValnorelApp.getInstance().configStore.getIdByAccountId(accountId)
        }

        if (!isExpectedCall(call)) {
            return
        }

        if (call?.account?.currentUserId == accountUserId) {
            callReceived = true
            // Cancelling first keeps checkForCall from restoring a second time; the restore then
            // runs at once.
            timeoutTask?.cancel()
            returnToOldServer()
        }
    }

    private fun storeOldPushConfig() {
        logHelper.error(TAG, "storeOldPushConfig")
        oldPushConfig = ValnorelDatabase.getInstance().getPushConfig(accountId.toLong())
    }

    private fun isRegisterToSameServer(): Boolean {
        // Built only for comparison; execute builds it again when the servers differ.
        val newConfig = buildProxyConfig(accountId, event.proxyUser, event.proxyHost)

        val oldConfig = oldPushConfig
        val oldFeatureConfig = oldConfig.getConfig(FeatureType.PUSH_NOTIFICATIONS)
        val newFeatureConfig = newConfig.getConfig(FeatureType.PUSH_NOTIFICATIONS)
        // Hostname and protocol of the push endpoint must both match, ignoring case, for the old
        // configuration to be kept. Example: the same host with tcp before and tls now counts as a
        // different server.
        val isSameServer =
            oldFeatureConfig.currentEndpoint.hostname
                .equals(newFeatureConfig.currentEndpoint.hostname, ignoreCase = true)
        val isSameProtocol =
            oldFeatureConfig.currentEndpoint.protocol.equals(newFeatureConfig.currentEndpoint.protocol, ignoreCase = true)

        logHelper.error(TAG, "isRegisterToSameServer " + (isSameServer and isSameProtocol))

        return isSameServer and isSameProtocol
    }

    private fun hasNoTarget(): Boolean {
        return event.to.isEmpty() && event.proxy.isEmpty() || event.to.isEmpty()
    }

    companion object {
        private val TAG: String = "InviteAction"
        /**
         * Milliseconds to wait for the expected call after registering at the proxy.
         */
        private val MAX_WAIT_TIME: Long = 30000

        /**
         * Milliseconds an event's ts may lag behind the clock before the event is dropped as
         * stale.
         */
        private val MAX_TIMESTAMP_DIFFERENCE = 30000 // 30 seconds.
    }
}
