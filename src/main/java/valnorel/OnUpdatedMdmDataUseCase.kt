/*
 * Passes updated managed restrictions to applyMdmData only when isMdmAvailable returns true;
 * otherwise the data is ignored.
 */
package valnorel

import javax.inject.Inject

class OnUpdatedMdmDataUseCase @Inject constructor(
    private val checkMdmAvailableUseCase: CheckMdmAvailableUseCase,
    private val onUpdatedMdmActivationUseCase: CredentialSync
) {
    fun handleMdmData(mdmData: ManagedRestrictions) {
        if (!checkMdmAvailableUseCase.isMdmAvailable()) {
            return
        }
        onUpdatedMdmActivationUseCase.applyMdmData(mdmData)
    }
}
