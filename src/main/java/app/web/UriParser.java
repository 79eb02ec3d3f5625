/*
 * Splits a url into host, path and query for a RouteInfo and treats single-page "#/" hash routes
 * specially, so the in-page route stays part of the path.
 */
package app.web;

import android.net.Uri;
import android.text.TextUtils;

import route.RouteInfo;

public class UriParser {

    public static final UriParser INSTANCE = new UriParser();

    public static final String HASH_ROUTE_PREFIX = "#/";


    public final RouteInfo parseSimple(final String url) {
        Uri uri = Uri.parse(url);
        return new RouteInfo(uri.getHost(), uri.getPath(), uri.getQuery());
    }

    /**
     * For a path of /app/ and a fragment of /list?id=3, the result has path "/app/#/list" and
     * query string "id=3". A query placed before the '#' is not read here.
     */
    public final RouteInfo parseHashRoute(final String url) {
        Uri uri = Uri.parse(url);
        RouteInfo app = new RouteInfo();
        app.setHost(uri.getHost());

        final String fragment = uri.getFragment();

        if (TextUtils.isEmpty(fragment)) {
            app.setPath(uri.getPath());
        } else if (!fragment.contains("?")) {
            app.setPath(uri.getPath() + "#" + fragment);
        } else {
            // The split is on every '?', but only the text before the first '?' and the text
            // between the first and second '?' are kept.
            String[] parts = fragment.split("\\?");
            if (parts.length > 1) {
                app.setQueryString(parts[1]);
            }
            app.setPath(uri.getPath() + "#" + parts[0]);
        }

        return app;
    }


    /**
     * This returns null for an empty url. A "#/" anywhere in the string selects hash-route
     * parsing.
     */
    public RouteInfo parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // 解析 hash 路由
        if (url.contains(HASH_ROUTE_PREFIX)) {
            return parseHashRoute(url);
        }

        return parseSimple(url);
    }

}
