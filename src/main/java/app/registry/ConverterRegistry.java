/*
 * Groups ResourceTranscoder entries into named buckets and answers queries by walking the buckets
 * in keyOrder, then each bucket in list order. append and prepend add an entry to the end or the
 * front of a bucket, creating the bucket and registering its key on first use. reorderKeys changes
 * bucket priority without dropping keys it is not given. getConverters and getResourceClasses
 * collect every entry whose types fit the request. Every method synchronises on the registry
 * instance.
 */
package app.registry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConverterRegistry {
  /**
   * Bucket priority order; entries maps each key used here to its list.
   */
  public final List<String> keyOrder = new ArrayList<>();
  public final Map<String, List<ConverterRegistry.ConverterEntry<?, ?>>> entries = new HashMap<>();

  public synchronized <T, R> void append(
      @NonNull String key,
      @NonNull com.bumptech.glide.load.resource.transcode.ResourceTranscoder<T, R> converter,
      @NonNull Class<T> fromClass,
      @NonNull Class<R> toClass) {
    getOrAddEntryList(key).add(new ConverterEntry<>(fromClass, toClass, converter));
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public synchronized <T, R> List<com.bumptech.glide.load.resource.transcode.ResourceTranscoder<T, R>> getConverters(
      @NonNull Class<T> fromClass, @NonNull Class<R> toClass) {
    List<com.bumptech.glide.load.resource.transcode.ResourceTranscoder<T, R>> result = new ArrayList<>();
    // Results keep priority order: earlier keys first, and within one key, prepended entries come
    // before appended ones.
    for (String key : keyOrder) {
      List<ConverterRegistry.ConverterEntry<?, ?>> entries = this.entries.get(key);
      // A key can sit in keyOrder with no list when reorderKeys named a key that was never used.
      if (entries == null) { continue; }
      for (ConverterRegistry.ConverterEntry<?, ?> entry : entries) {
        if (entry.matches(fromClass, toClass)) {
          result.add((com.bumptech.glide.load.resource.transcode.ResourceTranscoder<T, R>) entry.converter);
        }
      }
    }

    return result;
  }

  @NonNull
  public final synchronized List<ConverterRegistry.ConverterEntry<?, ?>> getOrAddEntryList(@NonNull String key) {
    if (!keyOrder.contains(key)) {
      keyOrder.add(key);
    }

    List<ConverterRegistry.ConverterEntry<?, ?>> entries = this.entries.get(key);
    if (entries == null) {
      entries = new ArrayList<>();
      this.entries.put(key, entries);
    }

    return entries;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public synchronized <T, R> List<Class<R>> getResourceClasses(
      @NonNull Class<T> modelClass, @NonNull Class<R> resourceClass) {
    List<Class<R>> result = new ArrayList<>();
    for (String key : keyOrder) {
      List<ConverterRegistry.ConverterEntry<?, ?>> entries = this.entries.get(key);
      if (entries == null) { continue; }
      for (ConverterRegistry.ConverterEntry<?, ?> entry : entries) {
        if (entry.matches(modelClass, resourceClass)) {
          // Several converters may share a target class; each class is listed once, at the
          // position where it first matched.
          if (!result.contains((Class<R>) entry.toClass)) {
            result.add((Class<R>) entry.toClass);
          }
        }
      }
    }

    return result;
  }

  public synchronized <T, R> void prepend(
      @NonNull String key,
      @NonNull com.bumptech.glide.load.resource.transcode.ResourceTranscoder<T, R> converter,
      @NonNull Class<T> fromClass,
      @NonNull Class<R> toClass) {
    getOrAddEntryList(key).add(0, new ConverterEntry<>(fromClass, toClass, converter));
  }

  public synchronized void reorderKeys(@NonNull List<String> keys) {
    // The copy is taken before clearing, so keys left out of the new list can be added back
    // afterwards.
    List<String> previousKeys = new ArrayList<>(keyOrder);
    keyOrder.clear();

    for (String key : keys) {
      keyOrder.add(key);
    }

    // Example: order [a, b, c] with keys [c, x] becomes [c, x, a, b]; x has no list yet, so
    // lookups skip it.
    for (String existingKey : previousKeys) {
      if (!keys.contains(existingKey)) {
        keyOrder.add(existingKey);
      }
    }
  }

  public static class ConverterEntry<T, R> {

    public final Class<T> fromClass;
    public final Class<R> toClass;
    public final com.bumptech.glide.load.resource.transcode.ResourceTranscoder<T, R> converter;

    public ConverterEntry(
        @NonNull Class<T> fromClass,
        @NonNull Class<R> toClass,
        com.bumptech.glide.load.resource.transcode.ResourceTranscoder<T, R> converter) {
      this.fromClass = fromClass;
      this.toClass = toClass;
      this.converter = converter;
    }

    public boolean matches(@NonNull Class<?> fromClass, @NonNull Class<?> toClass) {
          // The entry's source must be the requested class or a supertype of it, and the requested
          // target must be the entry's target or a supertype of it. Example: an Object-to-String
          // entry matches an Integer-to-CharSequence request.
          return this.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(this.toClass);
        }
  }
}
