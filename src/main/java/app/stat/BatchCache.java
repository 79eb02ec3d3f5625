/*
 * Buffers items under a key, then writes them out in batches on a Timer thread. cacheItem stores
 * each item under the key that keyOf returns and starts the flush timer. FlushTask copies the
 * pending map, passes the copy to persist, and removes each entry it wrote. Subclasses supply the
 * key, the persistence and the loading.
 */
package app.stat;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BatchCache<T> {
    /**
     * Concurrent map, because cacheItem runs on callers' threads while FlushTask reads and removes
     * entries on the Timer thread. A second item with the same key replaces the first.
     */
    public final ConcurrentHashMap<String, T> pending = new ConcurrentHashMap<>();

    public Timer timer = new Timer();
    public FlushTask flushTask;
    /**
     * Lets only one caller of scheduleFlush start a timer.
     */
    public final AtomicBoolean timerIdle = new AtomicBoolean(true);
    /**
     * Both values are in milliseconds. With the defaults, the first flush runs 2000 ms after
     * scheduling and then repeats every 1500 ms. Changing them affects only timers scheduled
     * afterwards.
     */
    public int flushPeriod = 1500;
    public int flushDelay = 2000;
    /**
     * Static, so every BatchCache instance shares this one counter. A flush resets it to zero.
     */
    public static AtomicInteger flushCount = new AtomicInteger(0);

    public final class FlushTask extends TimerTask {
        @Override
        public void run() {
            if (!pending.isEmpty()) {
                // A snapshot lets persist work on a fixed set while new items keep arriving.
                Map<String, T> snapshot = new HashMap<>(pending);
                persist(snapshot);
                for (Map.Entry<String, T> entry : snapshot.entrySet()) {
                    // Two-argument remove deletes an entry only if it still maps to an equal
                    // value. An item cached again under the same key during persist stays pending
                    // for the next run.
                    pending.remove(entry.getKey(), entry.getValue());
                }
                flushCount.set(0);
            }
        }
    }

    public abstract List<T> loadPersisted();
    public abstract String keyOf(T item);
    public abstract void persist(Map<String, T> items);

    public void remove(String key) {
        removeEntry(key);
    }

    public boolean removeEntry(String key) {
        // A null or empty key, or a key not pending, returns false and changes nothing.
        if (!TextUtils.isEmpty(key) && pending.containsKey(key)) {
            pending.remove(key);
            return true;
        }
        return false;
    }

    /**
     * A null item, or an item whose key is empty, is not stored and not scheduled. It returns the
     * key: an empty string for a null item, otherwise whatever keyOf gave.
     */
    public String cacheItem(T item) {
        String key = "";
        if (item != null) {
            key = keyOf(item);
            if (!TextUtils.isEmpty(key)) {
                pending.put(key, item);
                scheduleFlush();
            }
        }
        return key;
    }

    public void setFlushDelay(int flushDelay) {
        this.flushDelay = flushDelay;
    }

    public void setFlushPeriod(int flushPeriod) {
        this.flushPeriod = flushPeriod;
    }

    public final void scheduleFlush() {
        if (timerIdle.compareAndSet(true, false)) {
            // A cancelled Timer cannot be scheduled again, so a new one replaces it before the
            // task is scheduled.
            timer.cancel();
            timer = new Timer();
            flushTask = new FlushTask();
            timer.schedule(flushTask, flushDelay, flushPeriod);

            timerIdle.set(false);
        }
    }
}
