/*
 * Wraps an LRU cache so every entry can be invalidated at once without clearing it. Each stored
 * value carries the generation number current at storing time plus a reference to the shared
 * counter. invalidateAll bumps that counter, after which every earlier entry reports itself
 * expired. get returns values even when expired, so callers that care must use getEntry and check
 * isExpired.
 */
package valnorel;

import androidx.collection.LruCache;

import java.util.concurrent.atomic.AtomicInteger;

public class VersionedCache<K, V> {

    public interface Entry<V> {
        V getValue();
        boolean isExpired();
    }

    public static class VersionedEntry<V> implements Entry<V> {
        public final V value;
        public final AtomicInteger generationRef;
        /**
         * Snapshot of the counter at wrap time. Comparing it with the live counter makes the
         * expiry check a single read.
         */
        public final int capturedGeneration;

        public VersionedEntry(V value, AtomicInteger generation) {
            this.value = value;
            this.generationRef = generation;
            this.capturedGeneration = generation.get();
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public boolean isExpired() {
            // Any later invalidateAll makes this true. For example, an entry stored at generation
            // 0 expires once one invalidation moves the counter to 1, and stays expired.
            return capturedGeneration != generationRef.get();
        }
    }

    public final AtomicInteger generation;
    public LruCache<K, Entry<V>> cache;

    public VersionedCache(LruCache<K, Entry<V>> cache) {
        this.cache = cache;
        this.generation = new AtomicInteger(0);
    }

    public static <K, V> VersionedCache<K, V> of(LruCache<K, Entry<V>> cache) {
        return new VersionedCache<>(cache);
    }

    public static <K, V> VersionedCache<K, V> createWithCapacity(int capacity) {
        return of(new LruCache<K, Entry<V>>(capacity));
    }

    public void invalidateAll() {
        // Expired entries stay in the LRU and count toward its capacity until evicted or
        // overwritten by put.
        this.generation.incrementAndGet();
    }

    public void put(K key, V value) {
        cache.put(key, wrap(value));
    }

    public V get(K key) {
        final Entry<V> e = getEntry(key);
        // The value comes back without any expiry check. Null means the key is absent or evicted,
        // or that a null value was stored.
        return e == null ? null : e.getValue();
    }

    public Entry<V> getEntry(K key) {
        return cache.get(key);
    }

    public Entry<V> wrap(V value) {
        return new VersionedEntry<V>(value, this.generation);
    }
}
