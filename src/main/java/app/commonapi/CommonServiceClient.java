/*
 * Service client for the common service: it supplies the start action and the interface descriptor
 * strings, passes the fixed value 39 to its superclass, and turns a bound IBinder into an
 * ICommonService for CommonServiceTask to call.
 */
package app.commonapi;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import apiclient.ClientSettings;

public final class CommonServiceClient extends com.google.android.gms.common.internal.c_2 {

    /**
     * 构造函数
     */
    public CommonServiceClient(Context context, Looper looper, ClientSettings clientSettings,
                               com.google.android.gms.common.api.j.b_2 connectionCallbacks,
                               com.google.android.gms.common.api.j.c_2 connectionFailedListener) {
        super(context, looper, 39, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    public final String P() {
        return "com.google.android.gms.common.service.START";
    }

    @Override
    public final String O() {
        return "com.google.android.gms.common.internal.service.ICommonService";
    }

    /**
     * A returns null for a null binder. Otherwise it reuses an ICommonService found locally under
     * the descriptor from O, and creates a new ICommonService around the binder only when no local
     * one exists.
     */
    @Override
    public final IInterface A(IBinder iBinder) {
        if (iBinder == null)
            return null;

        // queryLocalInterface returns non-null only when the binder belongs to this process and
        // was registered with that descriptor.
        final IInterface queryInterface = iBinder.queryLocalInterface(O());
        if (queryInterface instanceof ICommonService)
            return (ICommonService) queryInterface;

        return new ICommonService(iBinder);
    }
}
