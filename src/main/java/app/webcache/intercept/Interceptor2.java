package app.webcache.intercept;

import android.webkit.WebResourceResponse;

public interface Interceptor2<T extends WebRequestInfo> {
    /**
     * A non-null response ends the chain. Null passes the request to the next interceptor.
     */
    WebResourceResponse intercept(Chain2<T> chain2);

    public interface Chain2<T extends WebRequestInfo> {
        T getRequest();

        InterceptResult intercept(T t);

        InterceptResult proceed(T t);

        void clear();

        Chain2<T> addInterceptor(int priority, Interceptor2<T> interceptor);
    }

    String getName();
}
