/*
 * Creates a TelemetryServiceClient, casting the untyped options argument to TelemetryOptions. A
 * non-null obj of another type throws ClassCastException.
 */
package app.commonapi;

import android.content.Context;
import android.os.Looper;

import apicall.ConnectionCallbacks;
import apicall.ConnectionFailedListener;

import apiclient.ClientSettings;
import apiclient.TelemetryOptions;

public final class TelemetryClientFactory extends com.google.android.gms.common.api.a_2.a_3 {

    @Override
    public final com.google.android.gms.common.api.a_2.f c(Context context, Looper looper,
                                         ClientSettings settings, Object obj,
                                         ConnectionCallbacks callback, ConnectionFailedListener listener) {
        // A null obj casts without error and reaches the client as null options.
        final TelemetryOptions options = (TelemetryOptions) obj;
        return new TelemetryServiceClient(context, looper, settings, options, callback, listener);
    }
}
