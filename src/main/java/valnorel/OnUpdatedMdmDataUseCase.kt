package valnorel

import javax.inject.Inject

class OnUpdatedMdmDataUseCase @Inject constructor(
    private val checkMdmAvailableUseCase: CheckMdmAvailableUseCase,
    private val onUpdatedMdmActivationUseCase: OnUpdatedMdmActivationUseCase
) {
    fun handleMdmData(mdmData: ManagedRestrictions) {
        // When MDM is unavailable the data is dropped, not kept, and activation never runs.
        if (!checkMdmAvailableUseCase.isMdmAvailable) {
            return
        }
        onUpdatedMdmActivationUseCase.execute(mdmData)
    }
}
