/*
 * Logs in with a callback, reports activation status, and controls the client's connection.
 */
package valnorel

interface RegistrationClient {
    fun login(username: String, password: String, callback: RegistrationCallback)
    fun reportStatus(status: ActivationStatus, reason: String, statusDetails: String)
    fun disconnect()
    fun reconnect()
    fun isActive(): Boolean
}
