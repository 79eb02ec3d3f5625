/*
 * Routes a route path or URL to a registered prefetch handler class and delegates throttling,
 * timing and config loading to PreNetRequestManager. A route is skipped when it carries
 * f_prefetch_disabled=true, when the throttle is set to -1, or when the device is in the "origin"
 * group. HTTP and main-web routes go to the handler registered under "http". Other wallet routes
 * go to the first registered key that the route contains. A new handler instance is created for
 * each call.
 */
package app.prefetch;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util6.Logger;
import app.netconfig.NetConfig;
import app.netconfig.NetConfigProvider;
import app.web.UrlParser;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description： 功能：预请求入口类。提供注册内层H5的预请求处理类，调用路由地址校验方法即可获取预请求执行能力。
 */
public class RoutePrefetcher {

    public final static String KEY_PREFETCH_DISABLED = "f_prefetch_disabled";

    /**
     * The holder class is only loaded on first access, so the single instance is created lazily by
     * the JVM's class initialisation.
     */
    public static class InstanceHolder {
        public final static RoutePrefetcher INSTANCE = new RoutePrefetcher();

        public static RoutePrefetcher getInstance() {
            return INSTANCE;
        }
    }

    public static RoutePrefetcher getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Maps a key to a handler class; an instance is made with newInstance on each use, so the
     * class needs an accessible no-argument constructor.
     */
    public ConcurrentHashMap<String, Class<? extends PrefetchHandler>> handlers = new ConcurrentHashMap<>();

    /**
     * 注册预请求处理类
     *
     * @param key          路由地址中用于匹配的片段，http链接使用"http"
     * @param handlerClass 预请求处理类，该参数是一个class对象，而不是实例对象
     */
    public void registerHandler(String key, Class<? extends PrefetchHandler> handlerClass) {
        handlers.put(key, handlerClass);
    }

    /**
     * 根据路由地址执行预请求
     *
     * @param routePath 需要检测的路由地址
     */
    public void prefetchRoute(String routePath) {
        // These gates run in order: empty path, the opt-out query parameter, the global switch,
        // then the control group.
        if (TextUtils.isEmpty(routePath)) {
            return;
        }
        UrlParser parser = new UrlParser(routePath, false);
        String disabled = parser.getParams().get(KEY_PREFETCH_DISABLED);
        Logger.debug(PreNetRequestManager.TAG, "routePath:" + routePath + "," + KEY_PREFETCH_DISABLED + ":" + disabled);
        if (!TextUtils.isEmpty(disabled) && TextUtils.equals(disabled, "true")) {
            return;
        }
        if (-1 == PreNetRequestManager.getFrequencyLimitHours()) {
            return;
        } else if (PreNetRequestManager.GROUP_ORIGIN.equals(PreNetRequestManager.getExperimentGroup())) {
            return;
        }
        Logger.debug(PreNetRequestManager.TAG, "执行预请求路由校验：" + routePath);
        if (routePath.startsWith(PreNetRequestManager.SCHEME_HTTP) || routePath.startsWith(PreNetRequestManager.WALLET_MAIN_WEB_PREFIX)) {// http链接统一使用key http
            Class<? extends PrefetchHandler> cls = handlers.get(PreNetRequestManager.SCHEME_HTTP);
            if (cls != null) {
                try {
                    // This path does not record a start time or check the per-business throttle;
                    // the handler's own route check decides whether to prefetch.
                    PrefetchHandler h = cls.newInstance();
                    if (h.handleCheckRoutePath(routePath)) {
                        h.handlePreNetRequest(routePath);
                    }
                } catch (Throwable e) {
                    Logger.error(PreNetRequestManager.TAG, e.toString());
                }
            }
        } else if (routePath.startsWith(PreNetRequestManager.WALLET_SCHEME_PREFIX)) {// 应用下路由地址请求
            // The map's iteration order decides which key is used when the route contains several
            // registered keys.
            Set<Map.Entry<String, Class<? extends PrefetchHandler>>> set = handlers.entrySet();
            for (Map.Entry<String, Class<? extends PrefetchHandler>> item : set) {// 路由地址包含注册的key时执行对应处理类
                String key = item.getKey();
                if (routePath.contains(key)) {
                    prefetchByKey(key, routePath);
                    return;
                }
            }
        }
    }

    /**
     * Only handlers whose type is "client" run; others are silently ignored.
     */
    public final void prefetchByKey(String key, String routePath) {
        if (TextUtils.isEmpty(key) || !handlers.containsKey(key)) {
            return;
        }
        Class<? extends PrefetchHandler> cls = handlers.get(key);
        if (cls != null) {
            try {
                PrefetchHandler h = cls.newInstance();
                String type = h.getPreNetRequestType();
                if (PreNetRequestManager.TYPE_CLIENT.equals(type)) {// 客户端类型的预请求处理类
                    // The start is recorded even when the throttle then blocks the prefetch, so a
                    // later reportPrefetch can still report that run.
                    PreNetRequestManager.recordStartTime(key);
                    if (!PreNetRequestManager.isFrequencyLimited(key)) {// 未被频控时执行预请求
                        if (h.handlePreNetRequest(routePath)) {
                            // The last time is saved only when the handler reports success, so a
                            // failed prefetch does not start a new throttle window.
                            PreNetRequestManager.saveLastPrefetchTime(key);
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.error(PreNetRequestManager.TAG, e.toString());
            }
        }
    }

    public void addListener(NetConfig listener) {
        NetConfigProvider.getInstance().setDelegate(listener);
    }

    /**
     * 上报指定业务的预请求执行时长
     *
     * @param business 业务标识，如收银台是cashier
     */
    public void reportPrefetch(@NonNull String business) {
        // Only reports when prefetchByKey recorded a start for the same business key.
        PreNetRequestManager.reportPrefetchTime(business);
    }

    /**
     * 加载本地缓存的配置并请求最新配置
     */
    public void loadLocalConfig() {
        PreNetRequestManager.loadH5Config();
    }

}
