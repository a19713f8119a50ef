/*
 * Exposes the distinct elements of a Guava SortedMultiset, once typed as Set and once as
 * SortedSet.
 */
package valnorel;

import com.google.common.collect.SortedMultiset;

import java.util.Set;
import java.util.SortedSet;

public final class SortedMultisetViews {
    public static Set elementSet(SortedMultiset sortedMultiset) {
        return sortedMultiset.elementSet();
    }

    /**
     * Returns the same elementSet result as the method above, typed so callers keep the sorted-set
     * operations.
     */
    public static SortedSet elementSortedSet(SortedMultiset sortedMultiset) {
        return sortedMultiset.elementSet();
    }
}
