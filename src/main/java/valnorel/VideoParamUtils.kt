/*
 * Supplies video capture settings from camera preview sizes and user preferences. loadCachedSizes
 * fills a module-level list with one camera's preview sizes, but only when camera permission is
 * granted. getVideoWidth and getVideoHeight index that list with the stored video size preference
 * and fall back to 640x480 when no list exists. Bitrate and frame rate come straight from
 * preferences, with a configured value or "15.0" as the default.
 */
@file:JvmName("VideoParamUtils")

package valnorel

import android.hardware.Camera
import com.valnorel.android.phone.ValnorelApp
import com.valnorel.android.zoiperbeta.app.R

/**
 * Null means not loaded or unavailable, so each width or height call tries loading again until a
 * list is stored.
 */
private var cachedSizes: List<VideoSize>? = null

private val defaultSizes = listOf(VideoSize(768, 1024), VideoSize(600, 800), VideoSize(480, 640))

/**
 * Puts the larger side in width, so a 480x640 size becomes width 640, height 480. distinct() then
 * removes repeated entries.
 */
fun toVideoSizes(cameraSizeList: List<Camera.Size>?): List<VideoSize>? =
        cameraSizeList?.map {
            if (it.width < it.height) {
                VideoSize(height = it.width, width = it.height)
            } else {
                VideoSize(width = it.width, height = it.height)
            }
        }?.distinct()

/**
 * The first front-facing camera wins. Without one, Camera.open() is tried instead. Zero cameras
 * gives null, and any RuntimeException gives the three default sizes.
 */
fun queryCameraPreviewSizes(): List<VideoSize>? {
    val lastCameraIndex = Camera.getNumberOfCameras() - 1
    if (lastCameraIndex < 0) {
        return null
    }

    for (i in 0..lastCameraIndex) {
        try {
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The camera is released right after its parameters are read, so it is not held
                // open.
                val camera = Camera.open(i)
                val supportedPreviewSizes = camera.parameters.supportedPreviewSizes
                camera.release()
                return toVideoSizes(supportedPreviewSizes)
            }
        } catch (e: RuntimeException) {
            // A failure on any index returns the defaults at once, without trying the remaining
            // cameras.
            Logger.log("VideoParamUtils", "Unable to open camera #$i ${e.message}")

            return defaultSizes
        }
    }

    try {
        var parameters: List<Camera.Size>? = null

        // Camera.open() returns null when the device has no back-facing camera, hence the null
        // checks below.
        val camera = Camera.open()

        if (camera != null) {
            val parameters1 = camera.parameters

            if (parameters1 != null) {
                parameters = parameters1.supportedPreviewSizes
            }
        }

        camera?.release()
        // Null parameters give a null result, which makes the getters use their fallback
        // dimensions.
        return toVideoSizes(parameters)
    } catch (e: RuntimeException) {
        Logger.log("VideoParamUtils", "Unable to open camera ${e.message}")

        return defaultSizes
    }

}

fun getVideoHeight(): Int {
    if (cachedSizes == null) {
        loadCachedSizes()
    }
    val sizes = cachedSizes ?: return getDefaultHeight()
    val application = ValnorelApp.getInstance()
    val preferences = application.prefs
    val defaultValue = 0.toString()
    // The preference holds a list index as a numeric string. An index past the end, such as 3 with
    // three sizes, is reset to "0" and saved.
    var entriesValue = preferences.getString(application.getText(R.string.pref_key_video_size).toString(), defaultValue)!!.toInt()
    if (entriesValue >= sizes.size) {
        preferences.edit().putString(application.getText(R.string.pref_key_video_size).toString(), "0").apply()
        entriesValue = 0
    }
    // For example, index 1 with three sizes returns the second entry's height.
    return sizes[entriesValue].height
}

fun getVideoWidth(): Int {
    if (cachedSizes == null) {
        loadCachedSizes()
    }
    val sizes = cachedSizes ?: return getDefaultWidth()
    val application = ValnorelApp.getInstance()
    val preferences = application.prefs
    val preferenceKey = application.getText(R.string.pref_key_video_size).toString()
    val defaultValue = 0.toString()
    // Same index rules as getVideoHeight, so both getters select the same entry.
    var entriesValue = preferences.getString(preferenceKey, defaultValue)!!.toInt()
    if (entriesValue >= sizes.size) {
        preferences.edit().putString(preferenceKey, "0").apply()
        entriesValue = 0
    }
    return sizes[entriesValue].width
}

// 2705 is the config id of the default video bitrate
fun getVideoBitrate(): Int =
        ValnorelApp.getInstance().prefs.getInt("video_bitrate_int_value", ConfigStore.getConfiguration().getString(2705).toInt())

/**
 * An unset preference yields 15.0; any stored string is parsed as a float.
 */
fun getVideoFps(): Float {
    val application = ValnorelApp.getInstance()
    val preferences = application.prefs
    val defaultValue = "15.0"
    val entriesValue = preferences.getString(application.getText(R.string.pref_key_video_fps).toString(), defaultValue)!!.toFloat()
    return entriesValue
}

fun loadCachedSizes() {
    // Without camera permission the cache stays null, so the getters return 640 and 480.
    cachedSizes = if (PermissionGroups.getCameraHelper().hasPermissions(ValnorelApp.getInstance())) {
        queryCameraPreviewSizes()
    } else {
        null
    }
}

fun getDefaultWidth(): Int = 640

fun getDefaultHeight(): Int = 480
