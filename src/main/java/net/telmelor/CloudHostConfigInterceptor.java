/*
 * Before a request continues, asks HostConfigManager to refresh the host configuration for the
 * request's scheme and host. A request opts out through NoIntercept naming this class or through
 * NoDynamicHost. The refresh result is only logged, and the original request proceeds unchanged
 * whether the refresh succeeds or not.
 */
package net.telmelor;

import com.platform.account.net.HostConfigManager;
import com.platform.account.net.netrequest.annotation.NoDynamicHost;
import com.platform.account.net.utils.AnnotationUtils;

import java.io.IOException;

import app.netlog.CloudNetLogger;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 在请求继续之前，刷新动态域名配置的 Interceptor
 */
public class CloudHostConfigInterceptor extends BaseInterceptor {

    private static final String TAG = "CloudHostConfigInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        //排除拦截
        if (!shouldIntercept(originalRequest)) {
            CloudNetLogger.warn(TAG, "no need intercept");
            return chain.proceed(originalRequest);
        }

        // 不需要拦截
        if (!allowsDynamicHost(originalRequest)) {
            CloudNetLogger.info(TAG, Thread.currentThread() + "not intercept, no need dynamic host");
            return chain.proceed(originalRequest);
        }

        // Locking on the class object serialises refreshes across all instances and threads, so
        // concurrent requests wait for one another instead of refreshing in parallel.
        synchronized (CloudHostConfigInterceptor.class) {
            boolean isSuccess = HostConfigManager.refreshHostConfig(toUrlString(originalRequest));
            CloudNetLogger.info(TAG, Thread.currentThread() + ", isSuccess:" + isSuccess);
        }

        return chain.proceed(originalRequest);
    }


    private boolean allowsDynamicHost(Request originalRequest) {
        NoDynamicHost noDynamicHost = AnnotationUtils.getAnnotation(originalRequest, NoDynamicHost.class);
        return noDynamicHost == null;
    }
}
