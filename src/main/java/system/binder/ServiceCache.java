package system.binder;

import android.os.IBinder;

import app.field.ReflectUtil;
import app.field.MethodInvoker;
import app.field.RefObjectAccessor;

import java.util.Map;

/**
 * Binder 服务缓存
 */
public class ServiceCache {

    /**
     * Never assigned here; the static binding below fills them, and it runs on first use of the
     * class.
     */
    public static MethodInvoker<IBinder> binderCache;
    public static RefObjectAccessor<Map<String, IBinder>> binderMapCache;
    static {
        // links the static fields of this class to the hidden android.os.ServiceManager
        ReflectUtil.bind(ServiceCache.class, "android.os.ServiceManager");
    }
}
