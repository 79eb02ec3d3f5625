/*
 * Runs a request through interceptors ordered by integer priority and returns the first response,
 * tagged with the interceptor's name. intercept records the request for the current thread, then
 * proceed calls each interceptor with the chain itself, and the interceptors read the request back
 * through getRequest. A shared instance is available from getInstance.
 */
package app.webcache.intercept;

import android.webkit.WebResourceResponse;

import app.util6.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class InterceptorChain implements Interceptor.Chain<WebRequestInfo> {
    public static final String TAG = "i";
    /**
     * Sorted concurrent map, so iteration runs from the lowest priority number up and can overlap
     * with additions from other threads.
     */
    public final ConcurrentSkipListMap<Integer, Interceptor<WebRequestInfo>> interceptors = new ConcurrentSkipListMap<>();
    /**
     * Last request passed to intercept by any thread; getRequest falls back to it when the calling
     * thread has none, such as when proceed is called directly.
     */
    public WebRequestInfo currentRequest;
    private final ThreadLocal<WebRequestInfo> requestOnThread = new ThreadLocal<>();
    public static InterceptorChain getInstance() {
        return Holder.instance;
    }
    @Override
    public WebRequestInfo getRequest() {
        WebRequestInfo request = this.requestOnThread.get();
        return request != null ? request : this.currentRequest;
    }
    @Override
    public InterceptResult intercept(WebRequestInfo request) {
        // Saving and restoring the previous value lets intercept nest: if intercept(r2) runs
        // inside intercept(r1) on one thread, getRequest returns r1 again afterwards.
        WebRequestInfo previous = this.requestOnThread.get();
        this.currentRequest = request;
        this.requestOnThread.set(request);
        try {
            return proceed(request);
        } finally {
            if (previous == null) {
                this.requestOnThread.remove();
            } else {
                this.requestOnThread.set(previous);
            }
        }
    }
    @Override
    public void clear() {
        this.interceptors.clear();
    }
    // Returns the first non-null response, trying interceptors in ascending priority order
    @Override
    public InterceptResult proceed(WebRequestInfo request) {
        if (!this.interceptors.isEmpty()) {
            for (Map.Entry<Integer, Interceptor<WebRequestInfo>> entry : this.interceptors.entrySet()) {
                Interceptor interceptor = entry.getValue();
                // Interceptors get the chain, not the request argument, and read the request from
                // getRequest().
                WebResourceResponse resp = interceptor.intercept(this);
                if (resp != null) {
                    Logger.error(TAG, "命中拦截器 ：" + interceptor.getName() + "request url :" + request.getUrl());
                    return new InterceptResult(interceptor.getName(), resp);
                }
            }
            return null;
        }
        return null;
    }
    @Override
    public InterceptorChain addInterceptor(int priority, Interceptor<WebRequestInfo> interceptor) {
        // Each priority may hold one interceptor; a duplicate throws before the null check, and
        // neither error changes the map.
        if (this.interceptors.containsKey(Integer.valueOf(priority))) {
            throw new RuntimeException(String.format("More than one interceptors use same priority [%s]", Integer.valueOf(priority)));
        }
        if (interceptor != null) {
            this.interceptors.put(Integer.valueOf(priority), interceptor);
            return this;
        }
        throw new RuntimeException("interceptor must be not null");
    }
    public InterceptorChain() {
    }
    public static class Holder {
        public static InterceptorChain instance = new InterceptorChain(null);
    }

    public InterceptorChain(ChainMarker marker) {
        this();
    }
}
