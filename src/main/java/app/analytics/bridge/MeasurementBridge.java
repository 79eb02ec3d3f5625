/*
 * Declares the calls a measurement backend exposes: registering an event listener that yields a
 * start/stop subscription, setting, listing and clearing conditional user properties, reading and
 * setting user properties, and logging events. ConditionalUserProperty is the data object passed
 * into and returned from the conditional-property calls, and EventListener receives the events
 * delivered through a subscription.
 */
package app.analytics.bridge;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.firebase.annotations.DeferredApi;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MeasurementBridge {
  /**
   * Plain mutable holder with public fields and no behavior; origin and name are marked non-null,
   * so callers must set both before passing it to setConditionalUserProperty.
   */
  @KeepForSdk
  class ConditionalUserProperty {

    @KeepForSdk public boolean active;

    @KeepForSdk public long creationTimestamp;

    @NonNull @KeepForSdk public String origin;

    @NonNull @KeepForSdk public String name;

    @Nullable @KeepForSdk public Object value;

    @Nullable @KeepForSdk public String triggerEventName;

    @KeepForSdk public long triggerTimeout;

    @Nullable @KeepForSdk public String timedOutEventName;

    @Nullable @KeepForSdk public Bundle timedOutEventParams;

    @Nullable @KeepForSdk public String triggeredEventName;

    @Nullable @KeepForSdk public Bundle triggeredEventParams;

    @KeepForSdk public long timeToLive;

    @Nullable @KeepForSdk public String expiredEventName;

    @Nullable @KeepForSdk public Bundle expiredEventParams;

    @KeepForSdk public long lastEventTimestamp;
  }

  @KeepForSdk
  interface EventSubscription {

    @KeepForSdk
    void start();

    @KeepForSdk
    void stop();

    @KeepForSdk
    void setEventFilter(@NonNull Set<String> eventFilters);
  }

  @KeepForSdk
  interface EventListener {

    @KeepForSdk
    void onEvent(int eventType, @Nullable Bundle eventPayload);
  }

  /**
   * May return null, so callers must check before calling start or stop on the subscription.
   */
  @DeferredApi
  @KeepForSdk
  @Nullable
  EventSubscription registerEventListener(
      @NonNull String object, @NonNull EventListener listener);

  @KeepForSdk
  void setConditionalUserProperty(@NonNull ConditionalUserProperty conditionalUserProperty);

  /**
   * Annotated for worker threads; a non-null prefix must be 1 to 23 characters, and the returned
   * list is marked non-null.
   */
  @NonNull
  @WorkerThread
  @KeepForSdk
  List<ConditionalUserProperty> getConditionalUserProperties(
      @NonNull String origin, @Nullable @Size(max = 23, min = 1) String prefix);

  @WorkerThread
  @KeepForSdk
  int getMaxUserProperties(@NonNull @Size(min = 1) String app);

  /**
   * The name must be 1 to 24 characters.
   */
  @KeepForSdk
  void clearConditionalUserProperty(
      @NonNull @Size(max = 24, min = 1) String name,
      @Nullable String trigger,
      @Nullable Bundle context);

  @NonNull
  @WorkerThread
  @KeepForSdk
  Map<String, Object> getUserProperties(boolean includethis);

  @KeepForSdk
  void setUserProperty(@NonNull String property, @NonNull String name, @NonNull Object value);

  @KeepForSdk
  void logEvent(@NonNull String origin, @NonNull String name, @Nullable Bundle loggableBundle);
}
