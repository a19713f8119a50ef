/*
 * Lists the outcomes passed to RegistrationCallback and to the MDM activation result notifier.
 */
package valnorel

enum class ActivationResult {
    OK,
    FAILED_NO_PREPAID,
    FAILED_MAKE_PURCHASE,
    FAILED_NETWORK,
    FAILED_CREDENTIALS,
    FAILED_OTHER,
}
