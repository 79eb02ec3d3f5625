/*
 * Receiver of the lifecycle calls that DelegatingLifecycleHost forwards, either directly or by
 * replaying queued actions once the delegate exists. onCreateView must return a view because
 * CreateViewAction adds it to the host's frame. onSaveInstanceState writes into the same bundle
 * the host was given. onLowMemory is never queued.
 */
package ui.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface LifecycleDelegate {
    @KeepForSdk
    void onStop();

    @KeepForSdk
    void onRestart();

    @KeepForSdk
    void onCreate(@Nullable Bundle savedInstanceState);

    @KeepForSdk
    void onActivityCreated(@NonNull Activity activity, @NonNull Bundle bundle, @Nullable Bundle savedInstanceState);

    @KeepForSdk
    @NonNull
    View onCreateView(@NonNull LayoutInflater layoutinflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @KeepForSdk
    void onDestroy();

    @KeepForSdk
    void onLowMemory();

    @KeepForSdk
    void onPause();

    @KeepForSdk
    void onResume();

    @KeepForSdk
    void onSaveInstanceState(@NonNull Bundle outState);

    @KeepForSdk
    void onStart();
}
