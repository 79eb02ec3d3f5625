/*
 * Single-method callback that receives a named event with an optional parameter bundle.
 */
package analytics2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AnalyticsListener {
  void logEvent(@NonNull String eventName, @Nullable Bundle bundle);
}
