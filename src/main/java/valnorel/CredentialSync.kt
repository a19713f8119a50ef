package valnorel

import javax.inject.Inject

/**
 * Keeps stored credentials in sync with MDM data and notifies the activator when they change
 */
class CredentialSync @Inject constructor(
    private val configuration: Configuration2,
) {
    /**
     * Overwrites each credential that differs from the MDM data and, if either changed, asks the
     * activator to re-request a certificate.
     */
    fun applyMdmData(mdmData: ManagedRestrictions) {
        // 803 and 804 hold the configured username and password
        val storedUsername = configuration.getString(803)
        val storedPassword = configuration.getString(804)
        var userChanged = false
        if (storedUsername != mdmData.activationUsername) {
            configuration.putString(803, mdmData.activationUsername)
            userChanged = true
        }
        if (storedPassword != mdmData.activationPassword) {
            configuration.putString(804, mdmData.activationPassword)
            userChanged = true
        }
        if (userChanged) ActivationManager.getActivator().disconnect()
    }
}
