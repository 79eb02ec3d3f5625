package model;

import java.io.Serializable;

/**
 * One cached value and the time it stops being valid (0: never).
 */
public class CacheEntry implements Serializable {

    private final Object value;
    private final long expireAt;

    public CacheEntry(Object value, long expireAt) {
        this.value = value;
        this.expireAt = expireAt;
    }

    /** An entry that lives durationSec seconds from now; 0 or less keeps it until removed. */
    public static CacheEntry forDuration(Object value, int durationSec) {
        return new CacheEntry(value, durationSec > 0 ? System.currentTimeMillis() + durationSec * 1000L : 0L);
    }

    public Object getValue() {
        return value;
    }

    public boolean isExpired() {
        return expireAt > 0 && System.currentTimeMillis() >= expireAt;
    }
}
