/*
 * Keeps an ordered list of Encoder entries and returns the first one whose data class is the
 * requested class or a supertype of it, so earlier entries win. prepend places a new entry ahead
 * of all others and append places it behind them. All access synchronises on the registry
 * instance.
 */
package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
  public final List<Entry<?>> entries = new ArrayList<>();

  public synchronized <T> void append(@NonNull Class<T> dataClass, @NonNull com.bumptech.glide.load.Encoder<T> encoder) {
    entries.add(new Entry<>(dataClass, encoder));
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public synchronized <T> com.bumptech.glide.load.Encoder<T> get(@NonNull Class<T> dataClass) {
    for (Entry<?> entry : entries) {
      if (entry.matches(dataClass)) { return (com.bumptech.glide.load.Encoder<T>) entry.encoder; }
    }

    // No entry accepts the class, so callers get null.
    return null;
  }

  public synchronized <T> void prepend(
      @NonNull Class<T> dataClass, @NonNull com.bumptech.glide.load.Encoder<T> encoder) {
    entries.add(0, new Entry<>(dataClass, encoder));
  }

  public static final class Entry<T> {
    public final Class<T> dataClass;
    public final com.bumptech.glide.load.Encoder<T> encoder;

    public Entry(@NonNull Class<T> dataClass, @NonNull com.bumptech.glide.load.Encoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    public boolean matches(@NonNull Class<?> dataClass) {
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
