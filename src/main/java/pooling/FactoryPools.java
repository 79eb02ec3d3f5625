/*
 * Wraps androidx Pools.Pool instances so acquire falls back to a factory when the pool is empty
 * and release runs a resetter before returning an object. Objects that implement Poolable have
 * their StateVerifier marked in use on acquire and released on release, so later checkNotReleased
 * calls catch use after release. The static helpers choose between an unsynchronized SimplePool
 * and a SynchronizedPool. They also choose between a no-op resetter and a custom one, such as the
 * list pool's clear.
 */
package pooling;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    public interface Poolable {
        @NonNull
        StateVerifier getStateVerifier();
    }

    private static final String TAG = "FactoryPools";
    /**
     * Capacity used by createListPool.
     */
    private static final int DEFAULT_POOL_SIZE = 20;

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> wrapWithNoopResetter(@NonNull Pools.Pool<T> target,
                                                                    @NonNull Factory<T> factory) {
        return wrap(target, factory, FactoryPools.<T>noopResetter());
    }

    @NonNull
    public static <T> Pools.Pool<T> wrap(@NonNull Pools.Pool<T> target, @NonNull Factory<T> factory,
                                   @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(target, factory, resetter);
    }

    /**
     * Casts the one shared NOOP_RESETTER; the unchecked cast holds because reset never touches its
     * argument.
     */
    @NonNull
    public static <T> Resetter<T> noopResetter() {
        return (Resetter<T>) NOOP_RESETTER;
    }

    /**
     * SimplePool does no locking, so this pool suits single-thread use; the other factories wrap
     * SynchronizedPool.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSimplePool(int size, @NonNull Factory<T> factory) {
        return wrapWithNoopResetter(new Pools.SimplePool<T>(size), factory);
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size, @NonNull Factory<T> factory) {
        return wrapWithNoopResetter(new Pools.SynchronizedPool<T>(size), factory);
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPoolWithResetter(int size,
                                                                                  @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return FactoryPools.wrap(new Pools.SynchronizedPool<T>(size), factory, resetter);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool() {
        return createListPoolWithSize(DEFAULT_POOL_SIZE);
    }

    /**
     * Lists are cleared on release, so an acquired list starts empty whether it is new or reused.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPoolWithSize(int size) {
        return wrap(new Pools.SynchronizedPool<List<T>>(size), new Factory<List<T>>() {
            @NonNull
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(@NonNull List<T> object) {
                object.clear();
            }
        });
    }

    private static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };

    /**
     * A decorator over an androidx pool; it holds no objects itself and delegates storage to pool.
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> pool;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // An empty pool falls back to the factory, so acquire returns null only if the factory
            // does.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // The class name is built only when verbose logging is enabled for this tag.
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Marks a Poolable as in use whether it is new or reused, undoing the release mark.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false /*isRelease*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Order: mark released, reset, then hand back. The return value is the underlying
            // pool's, which is false when the pool is full, and the instance is then dropped after
            // being reset.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true /*isRelease*/);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }
}
