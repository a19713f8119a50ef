package valnorel

import javax.inject.Inject

class ConfigLoaderImpl @Inject constructor(
    val configuration: Configuration2,
    private val mapMdmToConfigUseCase: MapMdmToConfigUseCase,
    val checkMdmAvailableUseCase: CheckMdmAvailableUseCase,
) : ConfigLoaderContract {
    /**
     * Marks the configuration loaded only when MDM is available, even if the credential read fails.
     */
    override fun load() {
        if (checkMdmAvailableUseCase.isMdmAvailable()) {
            mapMdmToConfigUseCase.mapToConfig(configuration)
            configuration.setLoaded(true)
        }
    }
}
