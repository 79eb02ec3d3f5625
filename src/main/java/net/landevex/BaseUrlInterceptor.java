package net.landevex;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import app.util6.Logger;

/**
 * Rewrites each request URL using a builder supplied by the subclass and a per-request base URL.
 */
public abstract class BaseUrlInterceptor implements Interceptor {

    @NotNull
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String baseUrl = getRequestBaseUrl(request);

        HttpUrl.Builder urlBuilder = getUrlBuilder(url);

        // An empty or null base URL falls back to the original URL's host, so the request
        // still proceeds.
        HttpUrl urlHostChanged = TextUtils.isEmpty(baseUrl)?
                urlBuilder.host(url.host()).build()
                : urlBuilder.host(baseUrl).build();

        Request effectRequest = request.newBuilder().url(urlHostChanged).build();
        // Logs the full final URL, including any query.
        Logger.debug("Final URL-----",effectRequest.url().toString());
        return chain.proceed(effectRequest);
    }

    public abstract HttpUrl.Builder getUrlBuilder(HttpUrl url);

    /**
     * @param request
     * @return the base url for the request, or an empty value to keep the original one
     */
    public abstract String getRequestBaseUrl(Request request);

    @Deprecated
    public abstract boolean isUrlAllowed(HttpUrl originUrl);

    @Deprecated
    public abstract boolean isAllowed();
}
