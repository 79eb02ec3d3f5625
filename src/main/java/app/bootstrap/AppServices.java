package app.bootstrap;

import android.app.Application;

import androidx.annotation.NonNull;

import app.router.RouteUri;
import app.router.ServiceHandler;

import app.locator.ServiceLocator;

import app.registry.ServiceKey;
import app.registry.ServiceRegistration;
import app.registry.ServiceRegistry;
import app.registry.TypedServiceKey;

import app.context.AppContext;

/**
 * Static entry point that only delegates to the route parser, the service registry, the service
 * locator and the app context.
 */
public class AppServices {

    /**
     * Parses the given text into a route object.
     */
    @NonNull
    public static RouteUri routeUri(String uri) {
        return RouteUri.parse(uri);
    }

    /**
     * 注册服务
     *
     * @param serviceKey 服务key
     * @param handler    处理器
     * @return 注册信息
     */
    @NonNull
    public static ServiceRegistration registerHandler(ServiceKey serviceKey, ServiceHandler handler) {
        return ServiceRegistry.register(serviceKey, handler);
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
    public static <T> ServiceRegistration registerService(TypedServiceKey<T> key, T service) {
        return ServiceRegistry.registerService(key, service);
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

    /**
     * 初始化
     *
     * @param application 应用上下文
     */
    public static void initialize(Application application) {
        // The application is stored first, so getApplication works once this returns. Then the
        // "host" entry is enabled in the registry.
        AppContext.init(application);
        ServiceRegistry.setEnabled("host", true);
    }

    /**
     * 获取应用上下文
     *
     * @return 应用上下文
     */
    public static Application getApplication() {
        return AppContext.getApplication();
    }
}
