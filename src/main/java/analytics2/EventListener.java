/*
 * Callback that receives a named event with a required, non-null parameter bundle.
 */
package analytics2;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface EventListener {
    void onEvent(@NonNull String eventName, @NonNull Bundle bundle);
}
