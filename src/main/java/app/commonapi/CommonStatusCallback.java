/*
 * Base status callback whose zab ignores the code; CommonStatusListener overrides zab to forward
 * it.
 */
package app.commonapi;

import android.os.RemoteException;

import com.google.android.gms.common.internal.service.zaj;

public class CommonStatusCallback extends zaj {
    @Override
    public void zab(int statusCode) throws RemoteException {

    }
}
