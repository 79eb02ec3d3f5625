package app.cache3;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;

/**
 * Simple cache interface
 */
@DoNotProGuard
public interface Cache {

    /**
     * Save an entry with a time-to-live
     *
     * @param key   : Entry key
     * @param entry : Entry value
     * @param ttl   : Entry ttl
     */
    <K> void putWithTtl(K key, K entry, int ttl);

    /**
     * Return an entry from the cache
     *
     * @param key The matching key that was used in saving the data
     * @return the data model or null
     */
    <K, V> V get(K key);

    /**
     * Save an entry
     *
     * @param key   : Entry key
     * @param entry : Entry value
     */
    <K, V> void put(K key, V entry);
}
