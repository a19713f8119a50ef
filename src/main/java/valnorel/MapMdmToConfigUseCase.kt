/*
 * Copies the activation username and password from MDM data into a Configuration2. When the
 * repository returns a failure, the configuration is left unchanged and the error is only logged.
 */
package valnorel

import android.util.Log
import javax.inject.Inject

class MapMdmToConfigUseCase @Inject constructor(
    val mdmRepository: MdmDataRepository
) {

    fun mapToConfig(configuration: Configuration2) {
        val mdmData = mdmRepository.getMdmData()
        mdmData.onFailure {
            Log.d("GetMdmConfigDataUseCase", "GetMdmConfigDataUseCase: ${it.message}")
        }
        mdmData.onSuccess {
            // 803 and 804 hold the configured username and password
            configuration.putString(803, it.activationUsername)
            configuration.putString(804, it.activationPassword)
        }
    }
}
