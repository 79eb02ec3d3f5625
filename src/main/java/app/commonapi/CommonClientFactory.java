/*
 * Builds a CommonServiceClient from the context, looper, client settings and both connection
 * listeners. The Object argument obj is ignored, so no API options reach the client this factory
 * creates.
 */
package app.commonapi;

import android.content.Context;
import android.os.Looper;

import apiclient.ClientSettings;

public final class CommonClientFactory extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f d(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            Object obj,
            com.google.android.gms.common.api.j.b_2 connectionCallbacks,
            com.google.android.gms.common.api.j.c_2 onConnectionFailedListener) {
        return new CommonServiceClient(context, looper, clientSettings, connectionCallbacks,
                onConnectionFailedListener);
    }
}
