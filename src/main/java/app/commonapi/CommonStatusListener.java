/*
 * Turns the integer code received in zab into a Status and passes it to the stored callback's a
 * method.
 */
package app.commonapi;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class CommonStatusListener extends CommonStatusCallback {

    /**
     * Set once in the constructor; CommonServiceTask passes itself here, so the status goes back
     * to that task.
     */
    public final com.google.android.gms.common.api.internal.b_2.b_3 callback;

    /**
     * 构造函数
     *
     * @param callback 回调状态
     */
    public CommonStatusListener(com.google.android.gms.common.api.internal.b_2.b_3 callback) {
        this.callback = callback;
    }

    @Override
    public final void zab(int statusCode) throws RemoteException {
        final Status status = new Status(statusCode);
        callback.a(status);
    }
}
