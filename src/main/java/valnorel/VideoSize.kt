package valnorel

/**
 * A video resolution in pixels, landscape (width at least height) after VideoParamUtils
 * normalises it; equal sizes compare equal, so a list of them can be made distinct.
 */
data class VideoSize(val width: Int, val height: Int)
