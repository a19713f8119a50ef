/*
 * Computes storage paths for the app. The base path lies under the internal files directory plus a
 * configured suffix; the other directories lie under the app-specific external files directory.
 * External paths are rebuilt on every call and come back as empty strings when no external
 * directory is available.
 */
package valnorel

import android.app.Application
import android.content.Context
import java.io.File

class StoragePaths(
    applicationContext: Application,
    config: Configuration2
){
    // internal files path followed by the configured string with id 1002
    private val basePath = applicationContext.filesDir.path + config.getString(1002)

    val context: Context = applicationContext

    fun hasExternalStorage() = getExternalFilesDirectory() != null

    fun getBasePath(): String = basePath

    /**
     * Only builds the path string; nothing here creates the directory.
     */
    fun getCallRecordingsDir(): String = if (hasExternalStorage()) buildPath("/CallRecordings/") else ""

    fun getLogDir(): String = if (hasExternalStorage()) buildPath("/log/") else ""

    fun getDumpDir(): String = if (hasExternalStorage()) buildPath("/dump/") else ""

    fun getDumpDescriptorDir(): String = if (hasExternalStorage()) buildPath("/dump/descriptor/") else ""

    fun getExternalFilesDirectory(): File? = context.getExternalFilesDir(null)

    fun getExternalFilesPath(): String = getExternalFilesDirectory()?.path ?: ""

    /**
     * With no external directory this returns just the suffix, for example "/log/", which is why
     * the getters check hasExternalStorage first.
     */
    fun buildPath(subdirName: String) = getExternalFilesPath() + subdirName
}
