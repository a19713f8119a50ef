/*
 * Defines the single callback through which the activator delivers an ActivationResult.
 */
package valnorel

interface RegistrationCallback {
    fun onResult(activationResult: ActivationResult)
}
