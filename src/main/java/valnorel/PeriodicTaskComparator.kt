package valnorel

import java.util.Comparator

/**
 * Orders by maxPeriod ascending but never returns 0 for distinct tasks, so tasks with equal
 * periods are all kept in sorted sets.
 */
class PeriodicTaskComparator : Comparator<PeriodicTask> {
    override fun compare(e1: PeriodicTask, e2: PeriodicTask): Int {
        if (e1 === e2) return 0
        var diff: Int = e1.maxPeriod - e2.maxPeriod
        // Ties are broken by identity hash, so the order among equal periods is consistent.
        if (diff == 0) diff = System.identityHashCode(e1).compareTo(System.identityHashCode(e2))
        if (diff == 0) diff = -1
        return diff
    }

    override fun equals(other: Any?): Boolean {
        return this === other
    }
}
