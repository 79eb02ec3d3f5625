/*
 * Extends CommonApiTask so that k turns an incoming Status into the task result by returning that
 * same Status object unchanged.
 */
package app.commonapi;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.s_2;

public abstract class CommonBaseTask extends CommonApiTask {

    /**
     * 构造函数
     */
    public CommonBaseTask(com.google.android.gms.common.api.j client) {
        super(client);
    }

    @Override
    public final s_2 k(Status status) {
        return status;
    }
}
