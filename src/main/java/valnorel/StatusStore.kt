/*
 * Defines persistence for the activation status and its reason text; the reason can only be
 * written here.
 */
package valnorel

interface StatusStore {
    fun getStatus(): ActivationStatus
    fun setStatus(status: ActivationStatus)
    fun setReason(reason: String)
}
