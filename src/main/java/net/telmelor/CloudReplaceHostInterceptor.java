/*
 * Rewrites the scheme and host of outgoing requests to the URL that NetManager's host strategy
 * picks for the request's scheme-and-host string. The strategy's region URL is used when the
 * config has a region, and its default URL otherwise. Requests with no matching strategy, an
 * opt-out annotation or an unparsable target go through untouched. The path, query and the rest of
 * the request are kept from the original.
 */
package net.telmelor;

import android.text.TextUtils;

import com.platform.account.net.NetManager;
import com.platform.account.net.netrequest.annotation.NoDynamicHost;
import com.platform.account.net.utils.AnnotationUtils;

import java.io.IOException;

import app.netlog.CloudNetLogger;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class CloudReplaceHostInterceptor extends BaseInterceptor {

    private static final String TAG = "CloudReplaceHostInterceptor";

    private static final String SCHEME = "http";

    /**
     * 解析域名
     */
    private String resolveHost(String url, Request request) {
        // Returns null, which leaves the request unchanged, when no strategy matches. With no
        // config or an empty region it falls back to the strategy's default URL.
        if (request == null) {
            return null;
        }
        //超出设定的api，返回
        if (NetManager.getHostStrategy(url) == null) {
            return null;
        }
        if (NetManager.getConfig() == null || TextUtils.isEmpty(NetManager.getConfig().getRegion())) {
            return getDefaultHost(url);
        }
        String region = NetManager.getConfig().getRegion();
        return NetManager.getHostStrategy(url).getRegionUrl(region);
    }

    /**
     * 默认域名
     */
    private String getDefaultHost(String url) {
        //超出设定的api，返回
        if (NetManager.getHostStrategy(url) == null) {
            return null;
        }
        return NetManager.getHostStrategy(url).getDefaultUrl();
    }

    private boolean allowsReplace(Request originalRequest) {
        NoDynamicHost noDynamicHost = AnnotationUtils.getAnnotation(originalRequest, NoDynamicHost.class);
        return noDynamicHost == null;
    }

    /**
     * 解析域名
     */
    private String parseHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                // A parse that returns null or throws gives null, which makes intercept fall back
                // to the original request.
                HttpUrl httpUrl = HttpUrl.J(url);
                if (httpUrl != null) {
                    return httpUrl.host();
                }
            } catch (Exception e) {
                CloudNetLogger.warn(TAG, "exception = " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 解析scheme
     */
    private String parseScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            // A config with HTTPS turned off forces http whatever the resolved URL says. With no
            // config, or with HTTPS on, the resolved URL's own scheme is used.
            if (NetManager.getConfig() != null && !NetManager.getConfig().isHttps()) {
                return SCHEME;
            }
            try {
                HttpUrl httpUrl = HttpUrl.J(url);
                if (httpUrl != null) {
                    return httpUrl.scheme();
                }
            } catch (Exception e) {
                CloudNetLogger.warn(TAG, "exception = " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        //排除拦截
        if (!shouldIntercept(originalRequest)) {
            CloudNetLogger.warn(TAG, "no need intercept");
            return chain.proceed(originalRequest);
        }
        boolean allowsReplace = allowsReplace(originalRequest);
        if (!allowsReplace) {
            CloudNetLogger.info(TAG, "not intercept, no need change host");
            return chain.proceed(originalRequest);
        }

        // Strategies are looked up by scheme and host only, so one strategy applies to every path
        // on a host.
        String originUrl = toUrlString(originalRequest);
        String url = resolveHost(originUrl, originalRequest);
        CloudNetLogger.warn(TAG, "url = " + url);
        if (TextUtils.isEmpty(url)) {
            return chain.proceed(originalRequest);
        }

        String newScheme = parseScheme(url);
        String newHost = parseHost(url);

        // Both parts must be present; replacing only one of them is never attempted.
        if (TextUtils.isEmpty(newScheme) || TextUtils.isEmpty(newHost)) {
            return chain.proceed(originalRequest);
        }

        //更新url
        HttpUrl newUrl = originalRequest.url()
                .newBuilder()
                .scheme(newScheme)
                .host(newHost)
                .build();

        CloudNetLogger.warn(TAG, "final url = " + newUrl.toString());
        // The rebuilt request keeps the original's method, headers and body, and only the URL
        // changes.
        return chain.proceed(originalRequest.newBuilder().url(newUrl).build());
    }
}
