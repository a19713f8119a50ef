/*
 * Holds one process-wide RegistrationClient that drives certificate activation and reports its
 * outcome. login passes the credentials to CertServerClient and keeps the caller's callback.
 * reportStatus receives the status, reason and response, persists them, maps them to an
 * ActivationResult and sends it to both the stored callback and notifyMdmActivationResultUseCase.
 * The success flag behind isActive is restored from StatusStore on a background coroutine when the
 * controller is built, then updated by reportStatus and reconnect. Kotlin runs initializers in
 * declaration order, so defaultActivator exists before the init block performs injection.
 */
package valnorel

import com.valnorel.android.phone.PollEventsService
import com.valnorel.android.phone.ValnorelApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ActivationManager : MdmActivationNotifierBase() {

    /**
     * Lets Java callers call this as a static method; every caller gets the same controller
     * instance.
     */
    @JvmStatic
    fun getActivator(): RegistrationClient {
        return defaultActivator
    }

    class ActivationController(
        private val certServer: CertServerClient,
        private val certInfo: CertInfoStore,
        private val statusStore: StatusStore,
    ) : RegistrationClient {

        /**
         * True when the last known status is SUCCESS or SUCCESS_UNPARSABLE; it stays false until
         * the restoreStatus coroutine finishes.
         */
        private var success = false
        /**
         * Only the most recent accepted login's callback is kept, and it receives every later
         * result.
         */
        private var callback: RegistrationCallback? = null

        init {
            restoreStatus()
        }

        private fun restoreStatus() {
            // Runs on Dispatchers.IO so the preference read stays off the calling thread; the
            // constructor returns before success is set.
            CoroutineScope(Dispatchers.IO).launch {
                val status = statusStore.getStatus()
                success = isSuccessStatus(status)
            }
        }

        override fun login(
            username: String,
            password: String,
            callback: RegistrationCallback,
        ) {
            // When PollEventsService is not running, the caller gets FAILED_OTHER at once, and
            // neither the callback nor the credentials are stored.
            if (!PollEventsService.isRunning()) {
                callback.onResult(ActivationResult.FAILED_OTHER)
            } else {
                this.callback = callback
                certServer.requestCertificate(username, password)
                certInfo.saveCredentials(username, password)
            }
        }

        override fun reportStatus(status: ActivationStatus, reason: String, response: String) {
            success = isSuccessStatus(status)
            statusStore.setStatus(status)
            statusStore.setReason(reason)
            val result = toActivationResult(status = status, reason = reason)
            callback?.onResult(result)
            // Only the wrong username or password reason clears the saved credentials; other
            // failures leave them for disconnect to reuse.
            if (isWrongCredentials(reason)) {
                certInfo.saveCredentials("", "")
            }
            ActivationManager.notifyMdmActivationResultUseCase.reportActivationResult(result)
        }

        private fun isSuccessStatus(activationStatus: ActivationStatus): Boolean {
            return when (activationStatus) {
                ActivationStatus.SUCCESS -> true
                ActivationStatus.SUCCESS_UNPARSABLE -> true
                else -> false
            }
        }

        private fun toActivationResult(
            status: ActivationStatus,
            reason: String,
        ): ActivationResult {
            // Example: FAILED with a reason containing "Please make an order!" gives
            // FAILED_MAKE_PURCHASE, while FAILED_HTTP gives FAILED_NETWORK whatever the reason.
            return when (status) {
                ActivationStatus.SUCCESS -> ActivationResult.OK
                ActivationStatus.SUCCESS_UNPARSABLE -> ActivationResult.OK
                ActivationStatus.FAILED -> mapFailureReason(reason)
                ActivationStatus.FAILED_DEADLINE -> ActivationResult.FAILED_NETWORK
                ActivationStatus.FAILED_HTTP -> ActivationResult.FAILED_NETWORK
                ActivationStatus.FAILED_CURL -> ActivationResult.FAILED_NETWORK
                else -> ActivationResult.FAILED_OTHER
            }
        }

        fun mapFailureReason(reason: String): ActivationResult {
            // Substring checks run top to bottom and the first match wins; the expired test
            // license text and any unmatched text both give FAILED_OTHER.
            return when {
                reason.contains("No more prepaid certificates") ->
                    ActivationResult.FAILED_NO_PREPAID
                reason.contains("Please make an order!") ->
                    ActivationResult.FAILED_MAKE_PURCHASE
                reason.contains("Incorrect username or password") ->
                    ActivationResult.FAILED_CREDENTIALS
                reason.contains("The parameter 'password' is missing") ->
                    ActivationResult.FAILED_CREDENTIALS
                reason.contains("The parameter 'username' is missing!") ->
                    ActivationResult.FAILED_CREDENTIALS
                reason.contains("Your test license has expired!") ->
                    ActivationResult.FAILED_OTHER
                else ->
                    ActivationResult.FAILED_OTHER
            }
        }

        fun isWrongCredentials(reason: String): Boolean {
            return reason.contains("Incorrect username or password")
        }

        override fun disconnect() {
            // Sends a new certificate request with the saved credentials; nothing is sent if
            // either loaded value is empty.
            val (username, password) = certInfo.loadCredentials()
            if (username.isNotEmpty() && password.isNotEmpty()) {
                certServer.requestCertificate(username, password)
            }
        }

        override fun reconnect() {
            // Puts the activator into a failed state: it stores FAILED with the make-an-order
            // reason, wipes the saved credentials and clears the server client's cache, without
            // calling any callback or notifier.
            success = false
            statusStore.setStatus(ActivationStatus.FAILED)
            statusStore.setReason("Please make an order!")
            certInfo.saveCredentials("", "")
            certServer.clearCache()
        }

        override fun isActive(): Boolean {
            return isSuccess()
        }

        fun isSuccess(): Boolean {
            return success
        }
    }

    private val defaultActivator: RegistrationClient = ActivationController(
        certServer = CertServerClient(),
        certInfo = CertInfoStore(),
        statusStore = StatusStoreImpl(),
    )

    init {
        // Injects dependencies into this object through the application component; object
        // initialization runs on first access to ActivationManager.
        ValnorelApp.getInstance().appComponent.inject3(this)
    }
}
