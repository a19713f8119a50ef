/*
 * Keeps one pending extra header per account id in memory and tracks it in two steps. storeHeaders
 * records the header, and takeHeaders hands it out once and moves it to a removal map.
 * onUserRegistered later passes the taken header's name to ContactServices for that account's
 * user. A header that is stored but never taken is not acted on by onUserRegistered.
 */
package valnorel

import com.valnorel.android.phone.ValnorelApp

object PushHeadersContainer {

    private val TAG: String = "PushHeadersContainer"

    /**
     * Headers waiting to be taken; a later store for the same account replaces the earlier one.
     */
    private val accountHeaders = mutableMapOf<Int, PushContentHeader>()
    /**
     * Headers already taken, kept until the post-registration call succeeds.
     */
    private val headersForRemoval = mutableMapOf<Int, PushContentHeader>()

    @JvmStatic
    fun storeHeaders(accountId: Int, headerString: String, sipReqFlags: Int) {
        val headerPair = createHeaderPair(headerString)

        val pushContentHeader = PushContentHeader(
            headerPair.first,
            headerPair.second,
            sipReqFlags
        )

        accountHeaders[accountId] = pushContentHeader
    }

    @JvmStatic
    fun takeHeaders(accountId: Int): PushContentHeader {
        // Because the header is removed and then moved, a second take for the same account returns
        // the empty header with flags 0 until storeHeaders runs again.
        val headers = accountHeaders.remove(accountId)

        return if (headers != null) {
            headersForRemoval[accountId] = headers

            headers.copy()
        } else {
            PushContentHeader("", "", 0)
        }
    }

    @JvmStatic
    fun hasHeaders(accountId: Int): Boolean {
        return accountHeaders.containsKey(accountId)
    }

    @JvmStatic
    fun onUserRegistered(accountId: Int) {
        synchronized(this) {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, "userRegistered ${accountId}")
            }

            if (headersForRemoval.containsKey(accountId)) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log(
                        TAG,
                        "userRegistered headersForRemoval.containsKey($accountId)"
                    )
                }

                val contactServices = ContactServices.getInstance()
                val userId = ValnorelApp.getInstance().configStore.getIdByAccountId(accountId)
                val headerForRemoval = headersForRemoval[accountId]

                // The entry is cleared only when k3 returns; on RegistrationException it stays, so
                // the next registration of that account tries again.
                try {
                    contactServices.k3(userId, headerForRemoval?.headerFieldName)
                    headersForRemoval.remove(accountId)
                } catch (ex: RegistrationException) {
                    Logger.log(TAG,"Error while adding removing header for userId - $userId")
                }
            }
        }
    }

    /**
     * Every stored header gets the fixed name X-Zx; the given string becomes its value.
     */
    private fun createHeaderPair(headerString: String) = Pair("X-Zx", headerString)
}
