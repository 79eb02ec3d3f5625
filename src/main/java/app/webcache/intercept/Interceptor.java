/*
 * Contract for one step of the web-request chain: intercept returns a response to stop the chain
 * or null to pass on to the next step.
 */
package app.webcache.intercept;

import android.webkit.WebResourceResponse;

public interface Interceptor<T extends WebRequestInfo> {
    WebResourceResponse intercept(Chain<T> chain);

    public interface Chain<T extends WebRequestInfo> {
        T getRequest();

        InterceptResult intercept(T t);

        InterceptResult proceed(T t);

        void clear();

        Chain<T> addInterceptor(int priority, Interceptor<T> interceptor);
    }

    String getName();
}
