/*
 * Cache contract with per-method generic keys and values, optional lifetimes in seconds, and size
 * and load-factor accessors.
 */
package app.cache;

public interface Cache {
    public void applyConfig(settings.CacheTimeConfig config);
    public void initialize();
    public <K> boolean contains(K key);
    public <K> void invalidate(K key);
    public <K , V> void put(K key , V value);
    <K , V> void putWithDuration(K key ,  V value , int durationSec);
    public <K> void remove(K key);
    public <K , V> V get(K uri);
    public void clear();
    public void setCurrentSize(long currentSize);
    public long getCurrentSize();
    public void setLoadFactor(float loadFactor);
    public float getLoadFactor();
}
