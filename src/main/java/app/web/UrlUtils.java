/*
 * Static helpers that strip and read url query strings and hash routes, append or check marker
 * parameters, and decide whether a url can be loaded over the network. Several helpers build on
 * one another: toIndexUrl relies on stripHashRoute, which relies on stripQuery. One static pair of
 * fields counts repeated requests for the same url. The checks that read marker parameters treat
 * them as plain substrings of the url.
 */
package app.web;

import android.text.TextUtils;

import com.nearme.network.INetRequestEngine;

import app.util2.AppUtils;
import app.component2.ComponentManager;
import config.ConfigStore;
import app.util6.Logger;
import app.mime.MimeTypes;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlUtils {

    public static final String TAG = "URLUtil";

    public static final String INDEX_HTML = "index.html";

    public static final String HASH_ROUTE_PREFIX = "#/";

    public static final String QUERY_SEPARATOR = "?";

    public static final String OKNT_PARAM = "oknt=true";

    /**
     * This field and repeatCount are shared static state read and written by isRepeatAllowed with
     * no locking.
     */
    public static String lastUrl = "";

    public static int repeatCount = 0;

    public static final int MAX_REPEAT = 10;

    // true: 增加一次请求限制; false:减少一次请求限制
    public static boolean isRepeatAllowed(String url, boolean isRemove) {
        if (lastUrl != null && url != null) {
            if (lastUrl.equals(url)) {
                if (isRemove) {
                    repeatCount++;
                } else {
                    repeatCount--;
                }
            } else {
                lastUrl = url;
                repeatCount = 0;
            }
        }
        if (repeatCount >= MAX_REPEAT) {
            return false;
        }
        return true;
    }


    /**
     * For "…/app/#/list?a=1" this removes "?a=1", then removes "#/list", then appends index.html
     * to the trailing slash, giving "…/app/index.html".
     */
    public static String toIndexUrl(String url) {
        String h5Url = stripHashRoute(url);
        if (TextUtils.isEmpty(h5Url)) {
            return url;
        }

        if (h5Url.endsWith("/")) {
            return h5Url + INDEX_HTML;
        }
        return h5Url;
    }


    public static final String NH5F_PARAM = "nh5f=true";

    public static final String HFOL_PARAM = "hfol=true";

    /**
     * 为url添加nh5f参数
     */
    public static String addNh5fParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains(QUERY_SEPARATOR)) {
            return url + "&" + NH5F_PARAM;
        } else {
            return url + "?" + NH5F_PARAM;

        }
    }


    /**
     * This returns the text between the first '?' and a later '#', or up to the end of the string.
     * For "a?x=1#/p" it gives "x=1". For "a#/p?x=1" the '#' comes first and is ignored, so it
     * gives "x=1". It returns null when there is no '?'.
     */
    public static String getQueryBeforeFragment(String url) {
        int queryIndex = url.indexOf(QUERY_SEPARATOR);
        int fragmentIndex = url.indexOf("#");

        if (queryIndex != -1 && queryIndex < url.length()) {
            int end = url.length();
            if (fragmentIndex != -1 && fragmentIndex < url.length() && queryIndex < fragmentIndex) {
                end = fragmentIndex;
            }
            return url.substring(queryIndex + 1, end);
        } else {
            return null;
        }
    }

    /**
     * Strips the hash route.
     */
    public static String stripHashRoute(String url) {
        String h5Url = stripQuery(url);

        if (TextUtils.isEmpty(h5Url)) {
            return url;
        }

        // Everything from the first "#/" onward is cut. Because stripQuery runs first, a query
        // inside the route is already gone.
        return h5Url.contains(HASH_ROUTE_PREFIX) ? h5Url.substring(0, h5Url.indexOf(HASH_ROUTE_PREFIX))
                : h5Url;
    }

    /**
     * Unlike getQueryBeforeFragment, this keeps any fragment that follows the query.
     */
    public static String getQuery(String url) {
        int queryIndex = url.indexOf(QUERY_SEPARATOR);
        if (queryIndex != -1 && queryIndex < url.length()) {
            return url.substring(queryIndex + 1);
        } else {
            return null;
        }
    }

    public static HashMap<String, String> parseQueryParams(String url) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String query = getQueryBeforeFragment(url);
        if (TextUtils.isEmpty(query)) {
            return hashMap;
        }
        // Values are not decoded. Pairs without '=' or with an empty value are dropped, a value
        // containing '=' is cut at the second '=', and for a repeated key the last pair wins.
        String[] queryArray = query.split("&");
        if (queryArray != null) {
            for (String queryPair : queryArray) {
                String[] q = queryPair.split("=");
                if (q != null && q.length > 1) {
                    hashMap.put(q[0], q[1]);
                }
            }
        }
        return hashMap;
    }

    public static String stripQuery(String url) {
        return !TextUtils.isEmpty(url) && url.contains(QUERY_SEPARATOR)
                ? url.substring(0, url.indexOf(QUERY_SEPARATOR))
                : url;
    }

    /**
     * 根据match类型来判断url的合法性
     *
     * @param url 待匹配的url
     * @return true, 是合法。
     */
    public static boolean isWebUrl(String url) {
        // matches() must cover the whole string, so the pattern accepts any url that starts with
        // "http" or contains "cn", "com" or "www" anywhere.
        String regex = "^http.*" + "|^https.*" + "|.*cn.*" + "|.*com.*" + "|.*cn$" + "|.*com$" + "|.*www.*";
        return Pattern.compile(regex).matcher(url).matches();
    }

    public static boolean isLoadableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The MIME type comes from the index form of the url, so a directory route ending in '/'
        // is judged as index.html.
        String p = UrlUtils.toIndexUrl(url);
        Logger.debug(TAG, "netUrl=" + p);
        String mimeType = MimeTypes.getMimeType(p);

        return (url.startsWith("http://") ||
                url.startsWith("https://")) &&
                !TextUtils.isEmpty(mimeType);
    }


    public static boolean isOkntUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only a url with the oknt marker and neither the nh5f nor the hfol marker passes. All
        // three are plain substring checks.
        if (!url.contains(OKNT_PARAM) || url.contains(NH5F_PARAM) || url.contains(HFOL_PARAM)) {
            return false;
        }
        return true;
    }

    public static void fetchWebResponse(String url, WebCacheUtil.ResponseCallback callback) {
        ComponentManager manager = ComponentManager.getInstance(AppUtils.getAppContext());
        // If the component is missing, the resulting NullPointerException occurs inside the try
        // below. It is then reported through the same null callback as a failed request.
        INetRequestEngine netRequestEngine = (INetRequestEngine) manager.getComponent("netengine");
        try {
            netRequestEngine.request(WebCacheUtil.createRequestWithCallback(url, null, callback));
        } catch (Throwable e) {
            Logger.errorLog(TAG, "getNetWebResp:" + e.getMessage());
            callback.onResponse(null);
        }
    }


    public static final String COMM_KOPHR_KEY = "comm_kophr_0830";

    public static boolean shouldAddNh5f(String url) {
        // Only the exact string "false" turns this off. A missing key defaults to "true", and any
        // other value leaves it on.
        String switchVal = ConfigStore.getString(AppUtils.getAppContext(), COMM_KOPHR_KEY, "true");
        if ("false".equals(switchVal)) {
            return false;
        }
        return !(TextUtils.isEmpty(url) || url.contains(NH5F_PARAM) || url.contains(HFOL_PARAM));
    }

    /**
     * 获取 url 参数
     */
    public static Map<String, String> getUrlParams(String url) {
        // The null charset is never used, because decoding is off.
        return parseUrlParams(url, false, null);
    }

    /**
     * 获取解码的 url 参数
     *
     * @param isDecode 是否解码
     */
    public static Map<String, String> getUrlParamsDecoded(String url, boolean isDecode) {
        return parseUrlParams(url, isDecode, "UTF-8");
    }

    /**
     * 解析 url 参数
     *
     * @param isDecode 是否解码
     * @param encode   解码编码
     */
    public static Map<String, String> parseUrlParams(String url, boolean isDecode, String encode) {
        Map<String, String> paramMap = new HashMap<>();
        String paramStr = null;
        // Only the text between the first and second '?' is read. A trailing fragment stays inside
        // the last value, and a leading or trailing space is trimmed first.
        String[] urlParts = url.trim().split("[?]");
        if (urlParts.length > 1) {
            paramStr = urlParts[1];
        }
        if (paramStr != null) {
            try {
                if (isDecode) {
                    // Decoding runs on the whole query before splitting. An encoded '&' or '='
                    // inside a value then acts as a separator.
                    paramStr = URLDecoder.decode(paramStr, encode);
                }
            } catch (UnsupportedEncodingException e) {
                Logger.debug(TAG, e.getLocalizedMessage());
                return paramMap;
            }
            String[] params = paramStr.split("[&]");
            for (String param : params) {
                String[] keyValue = param.split("[=]");
                if (keyValue.length > 1) {
                    paramMap.put(keyValue[0], keyValue[1]);
                } else if (keyValue.length > 0 && !keyValue[0].isEmpty()) {
                    paramMap.put(keyValue[0], "");
                }
            }
        }
        return paramMap;
    }
}
