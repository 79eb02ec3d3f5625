/*
 * Base for OkHttp interceptors, giving subclasses a host-only form of the request URL and a check
 * against the NoIntercept annotation.
 */
package net.telmelor;

import com.platform.account.net.netrequest.annotation.NoIntercept;
import com.platform.account.net.utils.AnnotationUtils;

import java.util.Arrays;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

abstract public class BaseInterceptor implements Interceptor {

    /**
     * Rebuilds the URL from scheme and host alone, so the path, query and any non-default port are
     * dropped.
     */
    protected String toUrlString(Request request) {
        HttpUrl oldUrl = request.url();
        return new HttpUrl.Builder()
                .host(oldUrl.host())
                .scheme(oldUrl.scheme())
                .build()
                .toString();
    }

    /**
     * Skips only when NoIntercept lists this exact runtime class; a missing annotation or an empty
     * list means intercept.
     */
    protected boolean shouldIntercept(Request request) {
        NoIntercept noIntercept = AnnotationUtils.getAnnotation(request, NoIntercept.class);
        if (noIntercept == null) return true;
        Class<?>[] exceptInterceptors = noIntercept.value();
        if (exceptInterceptors == null || exceptInterceptors.length == 0) return true;
        return !Arrays.asList(exceptInterceptors).contains(this.getClass());
    }
}
