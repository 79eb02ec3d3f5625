package app.bootstrap;

import android.app.Application;

import androidx.annotation.NonNull;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.IRouterHandler;
import com.didi.drouter.router.Request;
import com.didi.drouter.store.IRegister;
import com.didi.drouter.store.RouterKey;
import com.didi.drouter.store.RouterStore;
import com.didi.drouter.store.ServiceKey;
import com.didi.drouter.utils.SystemUtil;

import app.locator.ServiceLocator;

/**
 * Static entry point that only delegates to the route parser, the service registry, the service
 * locator and the app context.
 */
public class AppServices {

    /**
     * Parses the given text into a route object.
     */
    @NonNull
    public static Request routeUri(String uri) {
        return DRouter.build(uri);
    }

    /**
     * 注册服务
     *
     * @param serviceKey 服务key
     * @param handler    处理器
     * @return 注册信息
     */
    @NonNull
    public static IRegister registerHandler(RouterKey serviceKey, IRouterHandler handler) {
        return DRouter.register(serviceKey, handler);
    }

    /**
     * 注册服务
     *
     * @param key     类型安全的服务key
     * @param service 实际服务对象
     * @param <T>     服务的实际类型
     * @return 注册信息
     */
    @NonNull
    public static <T> IRegister registerService(ServiceKey<T> key, T service) {
        return DRouter.register(key, service);
    }

    /**
     * 获取服务
     *
     * @param function 服务类型
     * @param <T>      要获取的服务类型
     * @return 服务访问器
     */
    @NonNull
    public static <T> ServiceLocator<T> getService(Class<T> function) {
        // Returns an accessor for the type, not the service instance itself.
        return ServiceLocator.of(function);
    }

    @NonNull
    public static <T> ServiceLocator<T> of(Class<T> function) {
        return getService(function);
    }

    /**
     * 初始化
     *
     * @param application 应用上下文
     */
    public static void initialize(Application application) {
        // The application is stored first, so getApplication works once this returns. Then the
        // "host" entry is enabled in the registry.
        SystemUtil.setApplication(application);
        RouterStore.checkAndLoad(RouterStore.HOST, true);
    }

    /**
     * 获取应用上下文
     *
     * @return 应用上下文
     */
    public static Application getApplication() {
        return SystemUtil.getApplication();
    }
}
