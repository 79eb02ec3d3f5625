/*
 * Callback through which a newly created delegate is handed back to its host.
 */
package ui.lifecycle;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface DelegateInitializer<T extends LifecycleDelegate> {
    @KeepForSdk
    void initialize(@NonNull T delegate);
}
