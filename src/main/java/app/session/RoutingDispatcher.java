/*
 * Sends every dispatch through one shared Dispatcher, chosen the first time dispatch runs:
 * OfflineDispatcher when EnvironmentUtils reports the context as offline, otherwise
 * OnlineDispatcher.
 */
package app.session;

import app.dispatch.DispatchCallback;

import app.util.EnvironmentUtils;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Picks a {@link Dispatcher} on first use and delegates every call to it.
 */
public class RoutingDispatcher implements Dispatcher {

    public static class RoutingDispatcherHolder {
        public static RoutingDispatcher instance = new RoutingDispatcher();

        public static RoutingDispatcher getInstance() {
            return instance;
        }
    }

    public static RoutingDispatcher getInstance() {
        return RoutingDispatcherHolder.getInstance();
    }

    /**
     * Null until the first dispatch; once set it is never replaced, so a later change in offline
     * state keeps the first choice.
     */
    public Dispatcher delegate;

    public RoutingDispatcher() {
    }

    @Override
    public void dispatch(@NonNull Context ctx, @NonNull DispatchCallback callback) {
        // Must run before delegation, since delegate starts out null.
        ensureDelegate(ctx);
        delegate.dispatch(ctx, callback);
    }

    public final void ensureDelegate(Context ctx) {
        if (delegate != null) {
            return;
        }
        if (EnvironmentUtils.isOffline(ctx)) {
            delegate = new OfflineDispatcher();
        } else {
            delegate = new OnlineDispatcher();
        }
    }
}
