/*
 * Treats MDM as available only when getMdmData succeeds with a value unequal to a default
 * ManagedRestrictions.
 */
package valnorel

import javax.inject.Inject

class CheckMdmAvailableUseCase @Inject constructor(private val mdmRepository: MdmDataRepository) {
    fun isMdmAvailable(): Boolean {
        val mdmData = mdmRepository.getMdmData()
        return mdmData.isSuccess && mdmData
            .getOrDefault(ManagedRestrictions()) != ManagedRestrictions()
    }
}
