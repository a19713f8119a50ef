/*
 * Holds one process-wide BanafoRepository, created on first access. Config flag 3000 decides
 * whether the real manager or NoOpBanafoRepository is created. Because the lazy value is computed
 * once, that choice stays fixed for the life of the process, whatever the config says later.
 */
package valnorel

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valnorel.android.phone.ValnorelApp

object RepositoryHolder {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first callers still create only one
     * repository.
     */
    private val lazyRepository: Lazy<BanafoRepository> = lazy { createRepository() }

    @JvmStatic
    fun getInstance2(): BanafoRepository {
        return getRepository()
    }

    private fun getRepository(): BanafoRepository {
        return lazyRepository.value
    }

    private fun createRepository(): BanafoRepository {
        val config = ConfigStore.getConfiguration()

        // 3000: config flag that enables Banafo
        return if (config.getBoolean(3000)) {
            val prefs = ValnorelApp.getInstance().prefs
            val banafoService = ContactServices.getInstance()
            val localBroadcastManager = LocalBroadcastManager.getInstance(ValnorelApp.getInstance())
            // The manager receives the app's shared preferences, the ContactServices instance as
            // its wrapper, the configuration and the app-wide LocalBroadcastManager.
            BanafoManagerImp(
                    sharedPref = prefs,
                    wrapper = banafoService,
                    config = config,
                    localBroadcastMngr = localBroadcastManager)
        } else {
            NoOpBanafoRepository()
        }
    }
}
