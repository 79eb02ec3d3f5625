/*
 * Runs the Common API call: w casts the client to CommonServiceClient, treats its N() value as an
 * ICommonService, and submits a listener that reports back to this task. The starter argument is
 * not kept.
 */
package app.commonapi;

import android.os.RemoteException;

public final class CommonServiceTask extends CommonBaseTask {

    /**
     * 构造函数
     */
    public CommonServiceTask(CommonRequestStarter starter, com.google.android.gms.common.api.j client) {
        super(client);
    }

    @Override
    public final void w(com.google.android.gms.common.api.a_2.b_2 clientImpl) throws RemoteException {
        ((ICommonService) ((CommonServiceClient) clientImpl).N())
                .submit(new CommonStatusListener(this));
    }
}
