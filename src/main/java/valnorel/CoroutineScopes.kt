package valnorel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Shared coroutine scopes on the IO, main and default dispatchers.
 */
object CoroutineScopes {

    /**
     * These scopes have no Job tied to a lifecycle, so launched work runs until it completes on
     * its own.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)
    private val mainScope = CoroutineScope(Dispatchers.Main)
    private val defaultScope = CoroutineScope(Dispatchers.Default)

    @JvmStatic fun getIoScope() = ioScope

    @JvmStatic fun getMainScope() = mainScope

    @JvmStatic fun getDefaultScope() = defaultScope
}
