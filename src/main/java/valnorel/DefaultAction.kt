/*
 * Serves as the fallback action. It makes sure the poll events service exists, restarts it if a
 * quit is under way, then reconnects one account or all accounts and signals completion. The
 * listener is called on every path, including the early return.
 */
package valnorel

import com.valnorel.android.phone.PollEventsService
import com.valnorel.android.phone.ValnorelApp

internal class DefaultAction(private val completedListener: CompletedListener,
                             private val accountId: Int = -1,
                             private val reInitUsers: Boolean = false):
  Action {
  override fun execute() {
    val accountManager = ValnorelApp.getInstance().nativeCore
    val callManager = ValnorelApp.getInstance().configStore
    // When no service instance exists, the action only starts the service and completes, without
    // reconnecting any account.
    if (!PollEventsService.hasInstance()) {
      PhoneUtils.startPollEventsService()
      completedListener.onCompleted()
      return
    }
    // A quit in progress is cancelled by stopping its thread before restarting the service;
    // initializeOnce runs only if the service then reports running.
    if (QuitValnorelManager.getInstance().isStarted) {
      PhoneUtils.stopQuitThread()
      PhoneUtils.startPollEventsService()
      if (PollEventsService.isRunning()) {
        accountManager.initializeOnce()
      }
    }
    // The default accountId of -1 means every entry in sipAccounts is reconnected.
    if (accountId == -1) {
      reinitAllAccounts(accountManager, callManager)
    } else {
      // firstOrNull() returns null when no account has this id, and nothing is reinitialized.
      val account = accountManager.list.firstOrNull { it.accountId == accountId }
      if (account != null) reinitAccount(accountManager, callManager, account)
    }
    completedListener.onCompleted()
  }

  private fun reinitAllAccounts(accountManager: AccountManager, callManager: AccountRegistry) {
    accountManager.sipAccounts.forEach {
      reinitAccount(accountManager, callManager, it)
    }
  }

  /**
   * A WrapperException from one reconnect is caught and logged only in debug mode, so in
   * reinitAllAccounts one failing account does not stop the rest.
   */
  private fun reinitAccount(accountManager: AccountManager, callManager: AccountRegistry, account: AccountRecord) {
    callManager.findByAccountId(account.accountId)
    try {
      accountManager.reconnectAccount(account, reInitUsers)
    } catch (e: WrapperException) {
      if (LogFlags.isDebugLogging()) Logger.log("DefaultAction", e.message)
    }
  }
}
