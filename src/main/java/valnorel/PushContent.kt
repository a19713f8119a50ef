/*
 * Holds the version and events parsed from one push payload. Two instances are equal when their
 * versions match and their event lists are equal element by element.
 */
package valnorel

class PushContent(
    val version: Int,
    val events: List<PushEvent>
) {
    override fun toString(): String {
        return "Content(version=$version, events=$events)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushContent) return false

        if (version != other.version) return false
        if (events != other.events) return false

        return true
    }

    override fun hashCode(): Int {
        var result = version
        result = 31 * result + events.hashCode()
        return result
    }
}
