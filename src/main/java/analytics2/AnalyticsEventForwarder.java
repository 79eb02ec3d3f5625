/*
 * Adapts the listener interface to the measurement bridge: each event name and bundle is passed
 * straight to the bridge's logEvent, tagged with one fixed origin string.
 */
package analytics2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.bridge.MeasurementBridge;

public class AnalyticsEventForwarder implements AnalyticsListener {
  /**
   * Origin tag prepended to every forwarded event.
   */
  public static final String ORIGIN = "clx";
  @NonNull public final MeasurementBridge delegate;

  public AnalyticsEventForwarder(@NonNull MeasurementBridge measurementBridge) {
    this.delegate = measurementBridge;
  }

  @Override // analytics2.AnalyticsListener
  public void logEvent(@NonNull String eventName, @Nullable Bundle bundle) {
    this.delegate.logEvent(ORIGIN, eventName, bundle);
  }
}
