/*
 * Wraps an OkHttp chain call so that responses for URLs UrlUtils accepts carry an x-expired-time
 * header holding an absolute expiry in epoch millis. WebCacheUtil computes that expiry, preferring
 * Cache-Control max-age, then Expires, and falling back to 0. Responses that already carry the
 * header pass through unchanged.
 */
package app.web;

import android.text.TextUtils;

import app.util6.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheControlInterceptor {

    public static Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;


        try {

            String url = request.url().toString();
            boolean isLoadableUrl = UrlUtils.isLoadableUrl(url);
            if (isLoadableUrl) {
                response = chain.proceed(request);
                // Names and values are lowercased, so the lowercase constants used below match
                // whatever casing the server sent.
                Map<String, String> headers = toLowerCaseHeaders(response.headers());

                if (headers.containsKey(WebCacheUtil.expiredTimeHeader)) {
                    return response;
                }


                long expiredTime = 0;
                if (headers.containsKey(WebCacheUtil.cacheControlLower)) {
                    // Starting from 0: max-age=300 gives now plus 300000 ms. A Cache-Control
                    // without max-age gives 0 unless a header key literally named private or
                    // public exists.
                    expiredTime = WebCacheUtil.computeMaxAgeExpiry(expiredTime, headers);
                } else if (headers.containsKey(WebCacheUtil.expiresHeader)) {
                    expiredTime = WebCacheUtil.parseExpiresHeader(expiredTime, headers);
                }

                return response.newBuilder().addHeader( WebCacheUtil.expiredTimeHeader, "" + expiredTime).build();
            }


        } catch (Throwable e) {
            // If proceed already returned, that upstream response is handed back instead of
            // calling the chain a second time.
            Logger.debug("TAG", e.getLocalizedMessage());
            if (response != null) {
                return response;
            }
        }

        // Non-loadable URLs, and any Throwable before a response was received, fall through to a plain proceed.
        return chain.proceed(request);
    }

    /**
     * Keeps one value per header name, drops headers whose value is empty, and lowercases values
     * as well as names, so Expires dates come back lowercased too.
     */
    public static Map<String, String> toLowerCaseHeaders(Headers headersSet) {

        Map<String, String> header = new HashMap<>();
        Iterator<String> iterator = headersSet.names().iterator();

        while (iterator.hasNext()) {
            String headerName = iterator.next();
            String headerValue = headersSet.get(headerName);

            if (!TextUtils.isEmpty(headerValue)) {
                header.put(headerName.toLowerCase(), headerValue.toLowerCase());
            }
        }

        return header;
    }
}
