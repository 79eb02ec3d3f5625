/*
 * Hands the Android context to ML Kit's shared context, so ML Kit is initialized if it has not
 * been already.
 */
package app.mlkit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.mlkit.common.sdkinternal.MlKitContext;

public class MlKitInitializer {
    public static void initialize(@NonNull Context context) {
        MlKitContext.initializeIfNeeded(context);
    }
}
