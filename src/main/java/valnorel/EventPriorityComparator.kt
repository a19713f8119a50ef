/*
 * Sorts push events by descending priority, so higher priorities come first.
 */
package valnorel

class EventPriorityComparator : Comparator<PushEvent> {
    override fun compare(a: PushEvent, b: PushEvent): Int =
            b.priority.compareTo(a.priority)
}
