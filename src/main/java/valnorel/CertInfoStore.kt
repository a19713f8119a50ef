/*
 * Reads and writes the activation username and password. Values from configuration come first,
 * with two StringPreference entries in app preferences as the fallback. Preference reads and
 * writes swallow CryptoException and log only when debug logging is on.
 */
package valnorel

import com.valnorel.android.phone.ValnorelApp

class CertInfoStore {

    fun readCredentials(config: Configuration2): Pair<String, String> {
        // 803 and 804 hold the configured username and password
        val username = config.getString(803)
        val password = config.getString(804)
        // The pair is both values or neither: username "a" with an empty password yields ("", ""),
        // so callers only check for empty strings.
        return if (username.isNullOrEmpty() || password.isNullOrEmpty()) {
            Pair("", "")
        } else {
            Pair(username, password)
        }
    }

    fun loadCredentials(): Pair<String, String> {
        val config = ConfigStore.getConfiguration()
        var result = readCredentials(config)
        if (result.first.isNotEmpty() && result.second.isNotEmpty()) {
            return result
        }
        // Reached only when configuration lacks either value; if either preference read throws,
        // the ("", "") pair from configuration is returned.
        try {
            val username = StringPreference(ValnorelApp.getInstance().prefs, "un_info").getValue("")
            val password = StringPreference(ValnorelApp.getInstance().prefs, "ps_info").getValue("")
            result = Pair(username, password)
        } catch (e: CryptoException) {
            if (LogFlags.isDebugLogging()) Logger.log("CertInfo", "Error while reading info")
        }
        return result
    }

    /**
     * Callers clear credentials by saving empty strings; if the second write throws, the first
     * value stays saved.
     */
    fun saveCredentials(first: String, second: String) {
        try {
            StringPreference(ValnorelApp.getInstance().prefs, "un_info").setValue(first)
            StringPreference(ValnorelApp.getInstance().prefs, "ps_info").setValue(second)
        } catch (e: CryptoException) {
            if (LogFlags.isDebugLogging()) Logger.log("CertInfo", "Error while writing info")
        }
    }
}
