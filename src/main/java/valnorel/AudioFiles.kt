/*
 * A file counts as audio when its name ends in .wav or .mp3, in any letter case.
 */
package valnorel

import java.io.File
import java.util.Locale

fun File.isAudioFile(): Boolean {
    val lower = name.lowercase(Locale.ROOT)
    if (!lower.endsWith(".wav")) {
        return lower.endsWith(".mp3")
    }
    return true
}
