/*
 * Controls one Banafo service: authentication, shutdown, error check, state updates and tokens.
 */
package valnorel

interface BanafoService {

    fun authenticate()

    fun stopAuthentication()

    fun stopService()

    fun hasError(): Boolean

    fun onServiceStateChanged(serviceState: BanafoServiceState)

    fun setTokens(accTok: String, refTok: String)
}
