/*
 * Persists the activation status and reason as strings in app preferences under resp_status and
 * resp_reason. The status is written as its toString text and read back through valueOf. A
 * missing, empty or unparseable value reads as FAILED. Preference errors are swallowed, so a
 * failed read looks the same as no stored status.
 */
package valnorel

import com.valnorel.android.phone.ValnorelApp

class StatusStoreImpl : StatusStore {

    override fun setReason(reason: String) {
        setStringValue("resp_reason", reason)
    }

    override fun setStatus(status: ActivationStatus) {
        setStringValue("resp_status", status.toString())
    }

    override fun getStatus(): ActivationStatus {
        val raw = getStringValue("resp_status")
        return if (raw.isNullOrEmpty()) {
            ActivationStatus.FAILED
        } else {
            var status = ActivationStatus.FAILED
            try {
                // valueOf throws for text that matches no constant name, which leaves FAILED in
                // place.
                status = ActivationStatus.valueOf(raw)
            } catch (e: Exception) {
                Logger.log("StatusStoreImp", "Error while converting to value.")
            }
            status
        }
    }

    fun getStringValue(key: String): String {
        var result: String = ""
        try {
            val pref = StringPreference(ValnorelApp.getInstance().getPrefs(), key)
            result = pref.getValue("")
        } catch (e: CryptoException) {
            if (LogFlags.isDebugLogging()) Logger.log(
                "StatusStoreImp",
                "Error while reading string."
            )
        }
        return result
    }

    /**
     * When a CryptoException occurs, the value is not saved and the caller gets no signal.
     */
    fun setStringValue(key: String, value: String) {
        try {
            StringPreference(ValnorelApp.getInstance().getPrefs(), key).setValue(value)
        } catch (e: CryptoException) {
            if (LogFlags.isDebugLogging()) Logger.log(
                "StatusStoreImp",
                "Error while writing string."
            )
        }
    }
}
