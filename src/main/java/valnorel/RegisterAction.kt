/*
 * Handles a register push event in one of three ways, chosen by the event's proxy and to fields,
 * and each way ends by starting a DefaultAction with the outer listener. With a blank proxy,
 * headers are processed and users are registered as they are. With both a proxy and a to address,
 * only the matching account gets a config built from the proxy before registration. With a proxy
 * but no to address, every account in the database gets a config from the proxy and the defaults
 * are updated.
 */
package valnorel

class RegisterAction(
    private val logHelper: Logger2,
    val event: PushEvent,
    val listener: CompletedListener
) : BaseAction(logHelper) {
    override fun execute() {
        // Branch order matters: a blank proxy wins even when to is set, so the last branch covers
        // a non-blank proxy with a blank to.
        if (isRegularRegister()) {
            processHeader(headerString = event.extraHeader, sipReqFlags = -1)
            registerUsers()
        } else if (isSingleAccountToNewServer()) {
            val accountId = findAccountIdByUser(event.toUser, event.toHost)

            // A to address that matches no account ends the action without registering anything.
            if (accountId == -1) {
                logHelper.error(TAG, "requested account does not exist")
                listener.onCompleted()
                return
            }

            processHeader(accountId, event.extraHeader, -1)
            val newPushConfig = buildProxyConfig(accountId, event.proxyUser, event.proxyHost)
            applyProxyConfig(ValnorelDatabase.getInstance(), newPushConfig)
            registerUsers()
        } else {
            processHeader(headerString = event.extraHeader, sipReqFlags = -1)
            registerAllAccounts()
            registerUsers()
        }
    }

    private fun isRegularRegister(): Boolean {
        logHelper.error(TAG, "isRegularRegister proxy.isBlank=" + event.proxy.isBlank())
        return event.proxy.isBlank()
    }

    private fun isSingleAccountToNewServer(): Boolean {
        val isAccountToNewServer = event.to.isNotBlank() && event.proxy.isNotBlank()
        logHelper.error(TAG, "isRegisterSingleAccountToNewServer " + isAccountToNewServer)
        return isAccountToNewServer
    }

    private fun registerUsers(shouldReInitUsers: Boolean = false) {
        DefaultAction(listener, reInitUsers = shouldReInitUsers).execute()
    }

    private fun registerAllAccounts() {
        val database = ValnorelDatabase.getInstance()
        database.getAccountList().forEach {
            // Uses buildPushConfig for each account, while the single-account branch uses
            // buildProxyConfig.
            val newPushConfig = buildPushConfig(it.accountId, event.proxyUser, event.proxyHost)
            applyProxyConfig(database, newPushConfig)
        }

        // proxyUser is the proxy address and proxyHost is the transport type name, so the address
        // becomes the default host and the transport name the default transport.
        PushHelper.setDefaultProxyHost(event.proxyUser)
        PushHelper.setDefaultTransport(event.proxyHost)
    }

    companion object {
        private val TAG: String = "RegisterAction"
    }
}
