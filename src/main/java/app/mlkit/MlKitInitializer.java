package app.mlkit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.mlkit.common.sdkinternal.j;

public class MlKitInitializer {
    public static void initialize(@NonNull Context context) {
        j.h(context);
    }
}
