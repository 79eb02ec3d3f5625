/*
 * Caches values under string keys by storing them as CacheEntry records, with the subclass
 * choosing how entries are kept. Public get and put pass keys through the Converter's toKey.
 * Values are encoded with toEntry on write and decoded with fromEntry on read. Reads and writes
 * share one ReentrantLock, and each waits at most 500 ms for it. Reads and writes keep separate
 * counts of lock timeouts in a row; past ten, that kind of call is skipped until five minutes
 * after the last timeout. applyConfig sets the duration bounds used by later puts.
 */
package app.cache;

import app.util6.Logger;
import util.LockTimeoutWatcher;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract  class BaseCache implements Cache {
    public static final String TAG = "N7.b";
    public Converter converter = null;
    /**
     * Bounds applied by innerPutWithTime; a bound of zero or less is skipped, so the default of 0
     * leaves durations unclamped.
     */
    public int defaultCacheTime = 0;
    public int minCacheTime = 0;
    public int maxCacheTime = 0;
    public final Lock lock = new ReentrantLock();
    /**
     * Each read or write waits at most this long for the lock; once more than failureLimit waits
     * of one kind have timed out in a row, that kind of call is skipped.
     */
    public final int lockTimeoutMillis = 500;
    public final int failureLimit = 10;
    /**
     * Counts put lock timeouts in a row; any successful store resets it to 0, and lastPutFailTime
     * marks the latest timeout for the five-minute cool-down.
     */
    public AtomicInteger putFailCount = new AtomicInteger(0);
    public volatile long lastPutFailTime = 0L;
    /**
     * Same scheme for reads, except that any read that gets the lock resets the count, even when
     * the key is missing or decoding fails.
     */
    public AtomicInteger getFailCount = new AtomicInteger(0);
    public volatile long lastGetFailTime = 0L;

    public BaseCache(Converter<?, ?> converter) {
        this.converter = converter;
    }

    @Override
    public <K, V> void putWithDuration(K key, V value, int durationSec) {
        innerPutWithTime(toKey(key), value, durationSec);
    }

    /**
     * Affects only later puts; entries already stored keep the duration they were given.
     */
    public void applyConfig(settings.CacheTimeConfig config) {
        minCacheTime = config.getMinCacheTime();
        maxCacheTime = config.getMaxCacheTime();
        defaultCacheTime = config.getDefaultCacheTime();
        Logger.debug("minCacheTime=" + minCacheTime + " maxCacheTime=" + maxCacheTime + " defaultCacheTime=" + defaultCacheTime);
    }

    @Override
    public <K, V> V get(K key) {
        return (V) innerGet(toKey(key));
    }

    public <V> V innerGet(String key) {
        Logger.debug("start innerGet：" + key);
        if(key == null)
            return null;

        // after too many failed lock attempts, skip reads until five minutes have passed
        if (getFailCount.get() > this.failureLimit) {
            // After five minutes the count drops to failureLimit - 1 (9), yet this call still
            // returns null. The next call tries the lock, and two more timeouts (10, then 11)
            // bring back the skip state.
            if (System.currentTimeMillis() - this.lastGetFailTime > 300000L) {
                this.getFailCount.set(this.failureLimit - 1);
            }

            Logger.debug("innerGet over timeout limit：" + key);
            return null;
        } else {
            try {
                if (this.lock.tryLock(this.lockTimeoutMillis, TimeUnit.MILLISECONDS)) {
                    boolean contains;
                    try {
                        Logger.debug("innerGet lock suc：" + key);
                        LockTimeoutWatcher.getInstance().onSuccess("innerGet lock suc");
                        contains = this.innerContains(key);
                    } catch (RuntimeException e) {
                        this.lock.unlock();
                        throw e;
                    }
                    if (!contains) {
                        this.getFailCount.set(0);
                        this.lock.unlock();
                        Logger.debug("innerGet not contains：" + key);
                        return null;
                    } else {
                        // An exception from getEntry or fromEntry leaves this block and ends in a
                        // null result. The finally resets the counter and releases the lock on
                        // every exit, the early returns included.
                        unKnowException:
                        {
                            try {
                                model.CacheEntry entry = this.getEntry(key);
                                if (entry == null) {
                                    Logger.debug("innerGet getEntry null：" + key);
                                    return null;
                                } else if (entry.isExpired()) {
                                    Logger.debug("【NearMeCache】key：" + key + "，缓存过期");
                                    // key is already converted. The lock is reentrant, so
                                    // a remove that takes it again does not block.
                                    remove(key);
                                    return null;
                                }
                                Logger.debug("innerGet suc：" + key);
                                return (V) converter.fromEntry(entry);
                            } catch (Exception e) {
                                Logger.debug("innerGet entry exception：" + key + "，" + e);
                                break unKnowException;
                            } finally {
                                this.getFailCount.set(0);
                                this.lock.unlock();
                            }
                        }
                        Logger.debug("innerGet null：" + key);
                        return null;
                    }
                } else {
                    Logger.debug("innerGet lock fail：" + key);
                    this.getFailCount.incrementAndGet();
                    this.lastGetFailTime = System.currentTimeMillis();
                    LockTimeoutWatcher.getInstance().onFailure("innerGet lock fail");
                    return null;
                }
            } catch (InterruptedException e) {
                Logger.debug("get entry interruptedException：" + key + "，" + e);
                return null;
            } catch (Exception e) {
                Logger.debug("get entry exception：" + key + "，" + e);
                return null;
            }
        }
    }

    public <V> void innerPut(String key, V value) {
        if(key == null || value == null)
            return;

        try {
            // Passes -1 as the duration; when minCacheTime is above 0 it is raised to that
            // minimum, otherwise -1 reaches the converter unchanged.
            innerPutWithTime(key, value, -1);
        } catch (Exception e) {
            Logger.debug("put entry err:" + key);
        }
    }

    public <V> void innerPutWithTime(String key, V value, int durationSec) {
        if (key == null || value == null)
            return;

        int indeedDurationSec = durationSec;
        // Minimum first, then maximum: with min 60 and max 3600, a request of 10 becomes 60 and
        // 7200 becomes 3600. If min is larger than max, the maximum wins.
        if (minCacheTime > 0 && durationSec < minCacheTime) {
            indeedDurationSec = minCacheTime;
        }
        if (maxCacheTime > 0 && indeedDurationSec > maxCacheTime) {
            indeedDurationSec = maxCacheTime;
        }

        // While over the limit, the value is dropped without notice to the caller; the cool-down
        // reset works as in innerGet.
        if (this.putFailCount.get() > this.failureLimit) {
            if (System.currentTimeMillis() - this.lastPutFailTime > 300000L) {
                this.putFailCount.set(this.failureLimit - 1);
            }
            Logger.debug("innerPut over timeout limit：" + key);
        } else {
            try {
                if (this.lock.tryLock(this.lockTimeoutMillis, TimeUnit.MILLISECONDS)) {
                    try {
                        LockTimeoutWatcher.getInstance().onSuccess("innerPut lock suc");
                        // Conversion runs under the lock, and the counter resets only if
                        // storeEntry returns normally.
                        storeEntry(key, this.converter.toEntry(value, indeedDurationSec));
                        this.putFailCount.set(0);
                    } finally {
                        this.lock.unlock();
                    }
                } else {
                    Logger.debug("innerPut lock fail：" + key);
                    this.putFailCount.incrementAndGet();
                    this.lastPutFailTime = System.currentTimeMillis();
                    LockTimeoutWatcher.getInstance().onFailure("innerPut lock fail");
                }
            } catch (InterruptedException e) {
                Logger.debug("put entry interruptedException：" + key + "，" + e);
            } catch (Exception e) {
                Logger.debug("put entry exception：" + key + "，" + e);
            }
        }
    }

    /**
     * Storage hooks for subclasses; this class calls each of them only while holding the lock.
     */
    public abstract boolean innerContains(String key);

    public abstract model.CacheEntry getEntry(String key);

    //....存储实现在子类各自实现
    public abstract void storeEntry(String key, model.CacheEntry entry);

    /**
     * Every key-taking method here goes through this, so the converter decides key identity: two
     * objects that map to the same string share one entry.
     */
    public <K> String toKey(K key) {
        return this.converter.toKey(key);
    }

    @Override
    public <K, V> void put(K key, V value) {
        innerPut(toKey(key), value);
    }
}
