/*
 * Maps keys to strings and values to and from CacheEntry records.
 */
package app.cache;

public interface Converter<K, V> {
    public model.CacheEntry toEntry(V value, int duration);
    public V fromEntry(model.CacheEntry entry);
    public String toKey(K object);
}
