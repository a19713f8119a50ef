package valnorel

/**
 * Entries of the video resolution list preference. The stored value is the index into the list of
 * camera sizes, as the VideoParamUtils getters read it back; the shown entry is "width x height".
 */
object VideoResolutionFormatter {

    fun toEntries(sizes: List<VideoSize>): Array<CharSequence> {
        return sizes.map { "${it.width}x${it.height}" as CharSequence }.toTypedArray()
    }

    fun toEntryValues(sizes: List<VideoSize>): Array<CharSequence> {
        return sizes.indices.map { it.toString() as CharSequence }.toTypedArray()
    }

    /**
     * Without camera sizes the calls use the default resolution, which the summary names.
     */
    fun getFallbackSummary(): String {
        return "${getDefaultWidth()}x${getDefaultHeight()}"
    }
}
