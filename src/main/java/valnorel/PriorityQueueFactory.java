/*
 * Builds an empty PriorityQueue ordered by the given comparator, through a generic static method.
 */
package valnorel;

import java.util.Comparator;
import java.util.PriorityQueue;

public final class PriorityQueueFactory {
    public static <T> PriorityQueue<T> create(Comparator<T> comparator) {
        return new PriorityQueue<>(comparator);
    }
}
