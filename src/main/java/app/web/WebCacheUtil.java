/*
 * Builds WebView resource responses from network requests and tracks their freshness through an
 * x-expired-time header holding an absolute expiry in epoch millis. createRequestWithCallback
 * makes a request whose parser wraps 200 responses in a WebResourceResponse with a MIME type from
 * Content-Type. It then calls applyCacheHeaders, which fills in the expiry from Cache-Control
 * max-age or Expires when no positive one is present. isCacheHit later compares that header with
 * the clock, and counts any response as a hit while the network is unavailable.
 */
package app.web;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.request.TypedRequest;

import app.util6.Logger;
import app.util2.AppUtils;
import app.util2.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class WebCacheUtil {

    public static final String ageHeader = "Age";
    public static final String ageLower = "age";
    public static final String contentLengthHeader = "Content-Length";
    public static final String contentLengthLower = "content-length";
    public static final String contentTypeHeader = "Content-Type";
    public static final String contentTypeLower = "content-type";
    public static final String cacheControlHeader = "Cache-Control";
    public static final String cacheControlLower = "cache-control";
    /**
     * Lowercase only, so lookups with it match only maps whose keys are already lowercase.
     */
    public static final String expiresHeader = "expires";
    /**
     * Holds epoch millis as a decimal string; 0, a negative value or an unparsable value is
     * treated as expired.
     */
    public static final String expiredTimeHeader = "x-expired-time";
    /**
     * 5 × 60 × 1000 = 300000 ms, used when Cache-Control has no max-age but a private or public
     * header key is present.
     */
    public static final int cacheTtlMillis = 5 * 60 * 1000;

    public static final int statusOk = 200;

    public static final String logTag = "WebRequestUtil";

    /**
     * The raw Map is passed to the typed overload without any check on its key or value types.
     */
    public static String getMimeType(Map headers) {
        return parseMimeType(headers);
    }

    public static String parseMimeType(Map<String, String> headers) {
        String mimeType = null;
        if (headers != null && headers.size() > 0) {
            // When both spellings are present, the lowercase key wins because it is checked last.
            if (headers.containsKey(contentTypeHeader)) {
                mimeType = headers.get(contentTypeHeader);
            }
            if (headers.containsKey(contentTypeLower)) {
                mimeType = headers.get(contentTypeLower);
            }
        }

        // Strip parameters such as "; charset=utf-8" and keep only the type/subtype part
        if (!TextUtils.isEmpty(mimeType)) {
            // For example, "text/html; charset=utf-8" yields "text/html". A value without ';', or
            // with no ';'-separated part containing '/', is returned unchanged.
            if (mimeType.contains(";")) {
                String[] split = mimeType.split(";");
                for (String s : split) {
                    if (s.contains("/")) {
                        return s.trim();
                    }
                }
            }
        }

        return mimeType;
    }

    /**
     * The now argument is only the fallback result; both callers pass 0.
     */
    public static long computeMaxAgeExpiry(long now, Map<String, String> headers) {
        String cacheControl = headers.get(cacheControlLower);
        if (TextUtils.isEmpty(cacheControl)) {
            cacheControl = headers.get(cacheControlHeader);
        }

        if (cacheControl == null || !cacheControl.contains("max-age")) {
            // This checks for header keys literally named private or public, not for those words
            // inside the Cache-Control value.
            if (headers.containsKey("private") || headers.containsKey("public")) {
                return System.currentTimeMillis() + cacheTtlMillis;
            }
            return now;
        }

        // For example, "public, max-age=600, must-revalidate" is cut to "max-age=600,
        // must-revalidate" and then to "600", giving now plus 600000 ms.
        String mCacheControl = cacheControl.substring(cacheControl.indexOf("max-age"));
        int commaPos = mCacheControl.indexOf(",");
        // Skips the seven letters of max-age plus the next character, normally '='. Spaces left
        // around the number make parseLong throw, and the fallback is returned.
        mCacheControl = mCacheControl.substring("max-age".length() + 1,
                commaPos == -1 ? mCacheControl.length() : commaPos);

        try {
            long ttl = Long.parseLong(mCacheControl) * 1000;
            // max-age=0 returns 0, which isCacheExpired and isCacheHit both treat as expired.
            if (ttl != 0) {
                long now_ms = System.currentTimeMillis();
                return now_ms + ttl;
            } else {
                return 0;
            }
        } catch (Exception e) {
            Logger.warn(logTag, "handleCacheControl handle H5-Cache-Control err:" + e.getLocalizedMessage());

            return now;
        }
    }

    /**
     * Parses Expires with the day, date, time and zone pattern in GMT, using US names. A missing
     * or unparsable value returns now unchanged.
     */
    public static long parseExpiresHeader(long now, Map<String, String> headers) {
        String expiresHeaderValue = headers.get(expiresHeader);
        if (expiresHeaderValue != null) {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date time = simpleDateFormat.parse(expiresHeaderValue);
                now = time.getTime();
            } catch (Exception e) {
                Logger.warn(logTag,
                        "handleCacheControl handle H5-Cache-Control expires:" + e.getLocalizedMessage());

            }
        }

        return now;
    }

    /**
     * Returns the same map for null or empty input, otherwise a new HashMap. If two keys differ
     * only in case, whichever is iterated last wins.
     */
    public static Map<String, String> lowercaseKeys(Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            return headers;
        }

        Set<String> keys = headers.keySet();
        Map<String, String> lowerCaseHeaders = new HashMap<String, String>();
        for (String key : keys) {
            lowerCaseHeaders.put(key.toLowerCase(), headers.get(key));
        }

        return lowerCaseHeaders;
    }

    /**
     * Changes the map in place. Length and Age entries are always removed; Content-Type is removed
     * only when a non-empty url is given.
     */
    public static void stripEntityHeaders(String url, Map<String, String> headers) {
        if (headers != null) {
            headers.remove(contentLengthHeader);
            headers.remove(contentLengthLower);
            headers.remove(ageHeader);
            headers.remove(ageLower);

            if (!TextUtils.isEmpty(url)) {
                headers.remove(contentTypeHeader);
                headers.remove(contentTypeLower);
            }
        }
    }


    /**
     * Maps an HTTP status code to its reason phrase.
     *
     * @param statusCode reason code
     * @return phrase
     */
    public static String getReasonPhrase(int statusCode) {
        // Codes not listed here, such as 204 or 302, map to "unknown".
        switch (statusCode) {
            case 200:
                return "OK";
            case 400:
                return "Bad Request";
            case 401:
                return "Unauthorized";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 500:
                return "Internal Server Error";
            case 503:
                return "Server Unavailable";
            default:
                return "unknown";
        }
    }

    /**
     * Same as createRequestWithCallback with no callback.
     */
    public static com.nearme.network.request.TypedRequest<android.webkit.WebResourceResponse>
    createRequest(final String url, final Map<String, String> headers) {
        return createRequestWithCallback(url, headers, null);
    }


    public static com.nearme.network.request.TypedRequest<android.webkit.WebResourceResponse>
    createRequestWithCallback(final String url, final Map<String, String> headers,
                              final ResponseCallback callback) {

        TypedRequest<WebResourceResponse> typedRequest = new com.nearme.network.request
                .TypedRequest<android.webkit.WebResourceResponse>(
                url) {
            @Override
            public WebResourceResponse parseNetworkResponse(NetworkResponse networkResponse) {

                // Only a 200 builds a response. Any other code, or a null network response, gives
                // the callback null and returns null.
                if (networkResponse != null && networkResponse.getCode() == HttpURLConnection.HTTP_OK) {
                    WebResourceResponse response = null;
                    String mimeType = WebCacheUtil.getMimeType(networkResponse.headers);
                    try {
                        // The body is always labelled utf-8, whatever charset Content-Type
                        // carried, because parseMimeType strips that parameter.
                        response = new WebResourceResponse(mimeType, "utf-8",
                                new ByteArrayInputStream(networkResponse.getData()));

                        applyCacheHeaders(url, networkResponse.headers, response);

                        String phrase = WebCacheUtil.getReasonPhrase(networkResponse.getCode());
                        response.setStatusCodeAndReasonPhrase(networkResponse.getCode(), phrase);

                    } catch (Exception e) {
                        // If the response was built before a later step threw, that partly filled
                        // response is still returned; the ignore flag in the log shows whether it
                        // was built.
                        Logger.info(logTag, "err:" + e.getLocalizedMessage()
                                + " ignore:" + (response == null));
                    }
                    // The callback receives the raw NetworkResponse, after parsing is done, not
                    // the WebResourceResponse.
                    if (callback != null) {
                        callback.onResponse(networkResponse);
                    }

                    return response;
                }

                if (callback != null) {
                    callback.onResponse(null);
                }

                return null;
            }

        };

        // Caller headers are added only when the map is non-null and non-empty; the monitor extra
        // and headerType header are added in every case.
        if (headers != null && headers.size() > 0) {
            typedRequest.addHeaders(headers);
        }
        typedRequest.addExtra("TAG_MONITOR", "monitor_error");
        typedRequest.addHeader("headerType", "1");
        typedRequest.setMethod(0);
        typedRequest.setEnableGzip(true);
        return typedRequest;
    }

    /**
     * Writes x-expired-time into networkHeaders itself, so the caller's map is modified, and then
     * installs that same map as the response headers.
     */
    public static void applyCacheHeaders(String url,
                                         Map<String, String> networkHeaders,
                                         WebResourceResponse response) {

        if (networkHeaders != null && response != null) {
            // A positive x-expired-time already present is kept. Otherwise a new one is computed;
            // for example, Cache-Control max-age=60 stores now plus 60000 as a string.
            if (isCacheExpired(networkHeaders)) {
                long expiredTime = 0;
                if (networkHeaders.containsKey(cacheControlLower)
                        || networkHeaders.containsKey(cacheControlHeader)) {
                    // A max-age of 0, or no max-age without a private/public key,
                    // leaves the cache valid time at 0
                    expiredTime = WebCacheUtil.computeMaxAgeExpiry(expiredTime, networkHeaders);
                } else if (networkHeaders.containsKey(expiresHeader)) {
                    // Expires is used only when neither Cache-Control spelling is present, and it
                    // is looked up under its lowercase key only.
                    expiredTime = WebCacheUtil.parseExpiresHeader(expiredTime, networkHeaders);
                }

                networkHeaders.put(expiredTimeHeader, "" + expiredTime);
            }

            response.setResponseHeaders(networkHeaders);
        }
    }

    /**
     * Returns false for null. While offline, every non-null response counts as a hit whatever its
     * expiry.
     */
    public static boolean isCacheHit(WebResourceResponse response) {
        if (response == null) {
            return false;
        }

        Map<String, String> headers = response.getResponseHeaders();

        if (!NetworkUtils.isNetworkAvailable(AppUtils.getAppContext())) {
            return true;
        }

        if (headers != null && !headers.isEmpty()) {
            if (headers.containsKey(expiredTimeHeader)) {
                try {
                    // A missing, empty or malformed value is logged and counts as a miss.
                    long expiredTime = Long.parseLong(headers.get(expiredTimeHeader));
                    long now = System.currentTimeMillis();
                    // The expiry must be strictly later than now, so an expiry equal to the
                    // current millisecond is a miss.
                    return expiredTime > now;
                } catch (Exception e) {
                    Logger.warn(logTag, "isHitCacheControl parse expireTime err:" + e.getLocalizedMessage());
                }
            }
        }

        return false;
    }


    /**
     * Returns true when the header is absent, empty, unparsable or not positive. "0" or "-5" is
     * expired but "1" is not, because the clock is never consulted.
     */
    public static boolean isCacheExpired(Map<String, String> headers) {
        boolean isExpired = true;
        if (headers != null && headers.containsKey(expiredTimeHeader)) {
            String valueStr = headers.get(expiredTimeHeader);
            if (!TextUtils.isEmpty(valueStr)) {
                try {
                    long expiredTime = Long.parseLong(valueStr);
                    isExpired = expiredTime <= 0;
                } catch (NumberFormatException e) {
                    isExpired = true;
                }
            }
        }
        return isExpired;
    }

    /**
     * Receives the NetworkResponse for a 200 and null for anything else.
     */
    public interface ResponseCallback {
        void onResponse(NetworkResponse response);
    }
}
