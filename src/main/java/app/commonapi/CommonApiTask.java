/*
 * Abstract task base that ties each subclass to CommonApi.API, so callers supply only the client.
 */
package app.commonapi;

public abstract class CommonApiTask extends com.google.android.gms.common.api.internal.b_2.a_2 {

    /**
     * 构造函数
     */
    public CommonApiTask(com.google.android.gms.common.api.j client) {
        super(CommonApi.API, client);
    }
}
