/*
 * Appends key/value parameters to a url and chooses the method by whether the url has a "#/" hash
 * route. Plain urls go through Uri.Builder, which encodes the values. Hash-route urls get raw text
 * appended after the fragment, so the parameters land in the route's own query.
 */
package app.web;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlAppender {

    public static final String HASH_ROUTE_PREFIX = "#/";

    public static final String QUERY_START = "?";

    public static final String QUERY_AND = "&";


    /**
     * Wraps the single pair in a one-entry map so it follows the same path as appendParams.
     */
    public static String appendParam(String url, String key, String val) {
        Map<String, String> params = new HashMap<>(1);
        params.put(key, val);
        return appendParams(url, params);
    }

    /**
     * An empty or null url gives an empty string, not the input.
     */
    public static String appendParams(String routeUrl, Map<String, String> params) {
        if (TextUtils.isEmpty(routeUrl)) {
            return "";
        }
        if (!routeUrl.contains(HASH_ROUTE_PREFIX)) {
            return appendQueryParams(routeUrl, params);
        }

        return appendHashParams(routeUrl, params);
    }

    /**
     * A null or empty map returns the url unchanged. Otherwise appendQueryParameter
     * percent-encodes each key and value, and the new pairs come after any existing query.
     */
    public static String appendQueryParams(String routeUrl, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            Uri uri = Uri.parse(routeUrl);
            Uri.Builder builder = uri.buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            routeUrl = builder.build().toString();
        }
        return routeUrl;
    }

    /**
     * Pairs are joined as key=value with '&' in HashMap iteration order, which is not the
     * insertion order. For example "…/#/list" with id=3 becomes "…/#/list?id=3", and
     * "…/#/list?a=1" becomes "…/#/list?a=1&id=3".
     */
    public static String appendHashParams(String routeUrl, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(QUERY_AND);
                }
                sb.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue());
            }
            String paramString = sb.toString();
            // "&" is used whenever the url already contains "?"; otherwise "?" is
            // appended. Keys and values are not encoded.
            if (!routeUrl.contains(QUERY_START)) {
                routeUrl += QUERY_START + paramString;
            } else if (routeUrl.contains(QUERY_AND)) {
                routeUrl += QUERY_AND + paramString;
            } else {
                routeUrl += QUERY_AND + paramString;
            }
        }
        return routeUrl;
    }

}
