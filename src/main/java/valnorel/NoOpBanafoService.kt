package valnorel

/**
 * A [BanafoService] that does nothing, used in place of [BanafoServiceImpl].
 */
internal class NoOpBanafoService : BanafoService {
    override fun authenticate() {
    }

    override fun stopAuthentication() {
    }

    override fun stopService() {
    }

    /**
     * Always reports an error, so callers treat the disabled service as unusable.
     */
    override fun hasError(): Boolean {
        return true
    }

    override fun onServiceStateChanged(serviceState: BanafoServiceState) {
    }

    override fun setTokens(accTok: String, refTok: String) {
    }
}
