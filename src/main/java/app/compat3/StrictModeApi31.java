/*
 * Isolates the API 31 VmPolicy.Builder.permitUnsafeIntentLaunch call in its own S-only class, so
 * callers reach it behind a version check.
 */
package app.compat3;

import android.os.Build;
import android.os.StrictMode;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.S)
public final class StrictModeApi31 {

    @DoNotInline
    public static StrictMode.VmPolicy.Builder permitUnsafeIntentLaunch(StrictMode.VmPolicy.Builder builder) {
        return builder.permitUnsafeIntentLaunch();
    }
}
