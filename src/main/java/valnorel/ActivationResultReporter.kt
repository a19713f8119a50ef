/*
 * Maps each ActivationResult to a full sentence and a short label, and sends both to the MDM
 * message sender together with a numeric code. reportActivationResult first checks MDM
 * availability, then builds both strings from the same result.
 */
package valnorel

import javax.inject.Inject

class ActivationResultReporter  @Inject constructor(private val mdmAvailableUseCase: CheckMdmAvailableUseCase, private val sendMessageToMdmUseCase: MdmMessageSender){
    /**
     * Both when blocks are expressions with no else branch, so adding an ActivationResult value
     * stops compilation until it gets a string in each.
     */
    fun getActivationMessage(result: ActivationResult) = when (result) {
        ActivationResult.OK -> "Activation was successful."
        ActivationResult.FAILED_NO_PREPAID -> "Activation failed due to the user not having enough certificates available."
        ActivationResult.FAILED_MAKE_PURCHASE -> "Activation failed due to the user not having the product added to his account."
        ActivationResult.FAILED_NETWORK -> "Activation failed due to a network issue."
        ActivationResult.FAILED_CREDENTIALS -> "Activation failed due to wrong or missing credentials."
        ActivationResult.FAILED_OTHER -> "Activation failed due to an unknown reason."
    }

    fun getResultLabel(result: ActivationResult) = when (result) {
        ActivationResult.OK -> "OK"
        ActivationResult.FAILED_NO_PREPAID -> "Failed no prepaid"
        ActivationResult.FAILED_MAKE_PURCHASE -> "Failed make purchase"
        ActivationResult.FAILED_NETWORK -> "Failed network error"
        ActivationResult.FAILED_CREDENTIALS -> "Failed problem with credentials"
        ActivationResult.FAILED_OTHER -> "Failed unknown"
    }

    fun reportActivationResult(result: ActivationResult) {
        // When MDM is unavailable, nothing is built or sent.
        if (!mdmAvailableUseCase.isMdmAvailable()) return

        // OK yields 1 and every other result yields 2. For example, FAILED_NETWORK sends 2 with
        // the label "Activation: Failed network error".
        val actionResult = if (result == ActivationResult.OK) {
            1
        } else {
            2
        }
        sendMessageToMdmUseCase.reportState(
                "Activation",
                actionResult,
                getActivationMessage(result),
                "Activation: " + getResultLabel(result)
            )
    }

}
