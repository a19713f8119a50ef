package valnorel

import javax.inject.Inject

class ConfigLoaderImpl @Inject constructor(
    val configuration: Configuration2,
    private val mapMdmToConfigUseCase: MapMdmToConfigUseCase,
    val checkMdmAvailableUseCase: CheckMdmAvailableUseCase,
) : ConfigLoaderContract {
    /**
     * Marks MDM as loaded only when it is available, even if the credential read fails.
     */
    override fun load() {
        if (checkMdmAvailableUseCase.isMdmAvailable()) {
            mapMdmToConfigUseCase.mapToConfig(configuration)
            configuration.setMdmLoaded(true)
        }
    }
}
