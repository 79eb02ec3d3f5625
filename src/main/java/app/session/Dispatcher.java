package app.session;

import app.dispatch.DispatchCallback;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Delivery strategy for a {@link DispatchCallback}.
 *
 * {@link RoutingDispatcher} picks the implementation to use.
 */
public interface Dispatcher {

    /**
     * Implementations deliver the callback. Callers normally go through RoutingDispatcher.
     */
    void dispatch(
            @NonNull Context ctx,
            @NonNull DispatchCallback callback
    );
}
