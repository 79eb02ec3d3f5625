/*
 * Caches LoadPath lookups keyed by the data, resource and transcode class triple. A miss is stored
 * as EMPTY_PATH, so a cached "no path" can be told apart from a triple never cached. get reads the
 * map under its lock and returns null only for unseen triples; callers test the result with
 * isEmptyPath. One reusable MultiClassKey is recycled between get calls through an atomic slot,
 * which avoids allocating a key for every lookup.
 */
package app.registry;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathCache {
  // Stored in place of a missing path, so that a miss can be cached too.
  public static final LoadPath<?, ?, ?> EMPTY_PATH =
          new LoadPath<>(
                  Object.class,
                  Object.class,
                  Object.class,
                  Collections.singletonList(
                          new DecodePath<>(
                                  Object.class,
                                  Object.class,
                                  Object.class,
                                  Collections.EMPTY_LIST,
                                  new UnitTranscoder<>(),
                                  null)),
                  null);
  public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
  public final AtomicReference<MultiClassKey> keyCache = new AtomicReference<>();

    @Nullable
    @SuppressWarnings("unchecked")
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
            Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
      // Takes the parked key if there is one; getAndSet(null) hands it to only one thread at a
      // time.
      MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);

      final LoadPath<Data, TResource, Transcode> result;
      synchronized (cache) {
        result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
      }
      // The key is parked for reuse only after the map read, because reuse overwrites its classes.
      keyCache.set(key);
      return result;
    }

    public final MultiClassKey obtainKey(
            Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
      MultiClassKey key = keyCache.getAndSet(null);
      if (key == null) {
        key = new MultiClassKey();
      }
      key.set(dataClass, resourceClass, transcodeClass);
      return key;
    }

    public boolean isEmptyPath(@Nullable LoadPath<?, ?, ?> path) {
      // Compares against the sentinel with equals; a null path gives false.
      return EMPTY_PATH.equals(path);
    }

    public void put(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            @Nullable LoadPath<?, ?, ?> path) {
      synchronized (cache) {
        // A new key is built instead of the recycled one, because a key stored in the map must not
        // be changed later.
        cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass),
                path == null ? EMPTY_PATH : path);
      }
    }
}
