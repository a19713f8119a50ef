/*
 * Creates a thread-safe set backed by a ConcurrentHashMap with initial capacity 8, load factor 0.9
 * and concurrency level 1.
 */
package valnorel;

import android.annotation.TargetApi;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentSets {

    @TargetApi(9)
    public static <E> Set<E> newConcurrentSet() {
        return Collections.newSetFromMap(new ConcurrentHashMap<E, Boolean>(8, 0.9f, 1));
    }
}
