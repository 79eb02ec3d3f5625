/*
 * Holds an ordered list of ResourceEncoder entries and returns the first one whose resource class
 * is the requested class or a supertype of it. prepend places an entry ahead of the existing ones
 * and append places it behind them. All three methods lock the registry instance.
 */
package app.registry;

import com.bumptech.glide.load.ResourceEncoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry {
  public final List<Entry<?>> encoders = new ArrayList<>();

  public synchronized <Z> void append(@NonNull Class<Z> resourceClass, @NonNull ResourceEncoder<Z> encoder) {
    encoders.add(new Entry<>(resourceClass, encoder));
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public synchronized <Z> ResourceEncoder<Z> get(@NonNull Class<Z> resourceClass) {
    ResourceEncoder<Z> result;
    int size = encoders.size();
    for (int i = 0; i < size; i++) {
          Entry<?> entry = encoders.get(i);
          if (entry.matches(resourceClass)) {
          result = (ResourceEncoder<Z>) entry.encoder;
          return result;
          }
        }

        // No entry accepts the class, so callers get null.
        return null;
  }

  public synchronized <Z> void prepend(
          @NonNull Class<Z> resourceClass, @NonNull ResourceEncoder<Z> encoder) {
    this.encoders.add(0, new Entry<>(resourceClass, encoder));
  }

  public static final class Entry<T> {
    public final Class<T> resourceClass;
    public final ResourceEncoder<T> encoder;

    public Entry(@NonNull Class<T> resourceClass, @NonNull ResourceEncoder<T> encoder) {
      this.resourceClass = resourceClass;
      this.encoder = encoder;
    }

    public boolean matches(@NonNull Class<?> resourceClass) {
      // Example: an entry registered for Object matches every request, so any entry appended after
      // it is never returned by get.
      return this.resourceClass.isAssignableFrom(resourceClass);
    }
  }
}
