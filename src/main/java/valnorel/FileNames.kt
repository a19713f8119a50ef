/*
 * Returns file names ordered by last-modified time, newest first; the sort is stable, so A(5),
 * B(9), C(5) gives B, A, C.
 */
package valnorel

import java.io.File

fun sortedFileNames(fileList: List<File>): List<String> {
    val names = mutableListOf<Pair<String, Long>>()
    fileList.forEach {
        names.add(it.name to it.lastModified())
    }
    if (names.size > 1) {
        // Newest first.
        names.sortByDescending { (name, lastModified) ->
            lastModified
        }
    }
    return names.map { (name, lastModified) -> name }
}
