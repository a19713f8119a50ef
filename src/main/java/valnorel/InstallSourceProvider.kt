/*
 * Finds out which package installed the app once, at construction, and writes that name into a
 * report JSON object under the key "21". Newer platform versions are asked through the
 * install-source API, and older ones through the older installer-name call.
 */
package valnorel

import android.content.Context
import android.os.Build
import android.util.Log
import org.json.JSONObject

class InstallSourceProvider(context: Context) : ReportValue {
    private val installSource: String

    override fun addTo(jsonObject: JSONObject?) {
        // A null object is ignored.
        jsonObject?.put(21.toString(), installSource)
    }

    init {
        val packageManager = context.packageManager
        val installerName = try {
            // getInstallSourceInfo exists only from API 30 (R); older devices use
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                packageManager.getInstallerPackageName(context.packageName)
            }
        } catch (e: Exception) {
            Log.d("InstallSourceValue", "Could not get install source")
            null
        }
        // A null name becomes the string "null", so installSource itself is never null.
        installSource = installerName.toString()
    }
}
