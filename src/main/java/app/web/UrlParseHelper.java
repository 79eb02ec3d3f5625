/*
 * Reads page options from a URL once, in the constructor. It stores three display flags in fields
 * and pushes back-key and navigation settings onto the given JSBackControlParams. URLs without '#'
 * are read as ordinary query parameters through the parse* methods; URLs with '#' go to the shared
 * FragmentParams.INSTANCE, whose getters and apply* methods do the same job. The return-to-index
 * and return-tab settings are parsed on both paths. Each parse* method catches its own exception,
 * so one bad parameter does not stop the rest.
 */
package app.web;

import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import app.webview.JSBackControlParams;
import app.util6.Logger;

/**
 * 解析H5页面的跳转URL
 * <br>URL以后缀的形式扩展跳转参数
 * <br>如{@link FragmentParams#KEY_TRANSLUCENT_BG}、{@link FragmentParams#KEY_INTERRUPT_BACK}、{@link FragmentParams#KEY_IGNORE_DARK}
 */
public class UrlParseHelper {
    public static final String TAG = "UrlParseHelper";

    public boolean isTranslucentBg = false;
    public boolean isIgnoreDark = false;
    public boolean isAllowForceDark = false;
    /**
     * Receives every back-key and navigation setting parsed from the URL.
     */
    public final JSBackControlParams callback;

    public UrlParseHelper(String url, JSBackControlParams callback) {
        this.callback = callback;
        // An empty URL leaves all three flags false and the callback unchanged.
        if (TextUtils.isEmpty(url)) { return; }
        // Parsed once and shared by the parse methods. getQueryParameter throws
        // UnsupportedOperationException on a non-hierarchical URI, and each method catches that
        // inside its try block.
        Uri uri = Uri.parse(url);

        //old:不带#主体的URL，使用parseXXX解析
        if (!url.contains("#")) {
            // On this path every callback setter runs even when its parameter is absent. The
            // defaults are interceptBackKey false, interceptBack true, canGoBack true,
            // onlyForegroundLoad true and onBackRefresh false.
            parseInterruptBackKey(url);
            parseTranslucentBg(url);
            parseIgnoreDark(url, uri);
            parseAllowForceDark(url, uri);
            parseInterceptBack(url, uri);
            parseCanGoBack(url, uri);
            parseOnlyForegroundLoad(url, uri);
            parseOnBackRefresh(url, uri);
        } else { //new:带#主体的URL，使用FragmentParams解析
            FragmentParams instance = FragmentParams.INSTANCE;
            // Must run before the reads below, because they all read the shared map it fills. On
            // this path setters run only for keys that are present, so absent keys keep the
            // callback's existing values.
            instance.parseParams(url);
            //0.	中断back key：interruptbackkey
            //1.	通知导航透底色：isTranslucentBg
            //2.	跳过业务单元深浅色模式切换：ignoreDark
            //3.	business unit是否允许特定跳转触发的强制深色化：allowForceDark
            //4.  business unit是否允许刷新
            instance.applyInterruptBackKey(callback);
            isTranslucentBg = instance.isTranslucentBg();
            isIgnoreDark = instance.isIgnoreDark();
            isAllowForceDark = instance.isAllowForceDark();
            instance.applyInterceptBack(callback);
            instance.applyCanGoBack(callback);
            instance.applyOnlyForegroundLoad(callback);
            instance.applyOnBackRefresh(callback);
        }

        //returnToWalletIndex
        parseReturnToWalletIndex(url, uri);
        //parse returnToWalletTab
        parseReturnToWalletTab(url, uri);
    }

    public JSBackControlParams getCallback() {
        return callback;
    }

    /**
     * 是否为透底色处理
     *
     * @return boolean
     */
    public boolean isTranslucentBg() {
        return isTranslucentBg;
    }

    /**
     * 是否忽略深浅色模式切换
     *
     * @return boolean
     */
    public boolean isIgnoreDark() {
        return isIgnoreDark;
    }

    /**
     * business unit是否允许深色化
     *
     * @return boolean
     */
    public boolean isAllowForceDark() {
        return isAllowForceDark;
    }

    /**
     * 是否拦截back key - H5主动拦截
     *
     * @param url   跳转的URL
     */
    public final void parseInterruptBackKey(String url) {
        if (TextUtils.isEmpty(url)) { return; }
        boolean interruptBackKey = false;
        try {
            // UrlQuerySanitizer.getValue returns null for a missing parameter, which gives false
            // here; that false is still passed to the callback.
            interruptBackKey = "true".equalsIgnoreCase(new UrlQuerySanitizer(url).getValue("interruptbackkey"));
            callback.setInterceptBackKey(interruptBackKey);
        } catch (Exception e) {
            Logger.error(TAG, e.getLocalizedMessage());
        }

    }

    /**
     * 通知导航透底色
     *
     * @param url 跳转的URL
     */
    public final void parseTranslucentBg(String url) {
        if (TextUtils.isEmpty(url)) { return; }
        boolean isTranslucentBg = false;
        try {
            isTranslucentBg = "true".equalsIgnoreCase(new UrlQuerySanitizer(url).getValue("isTranslucentBg"));
            this.isTranslucentBg = isTranslucentBg;
        } catch (Exception e) {
            Logger.error(TAG, e.getLocalizedMessage());
        }

    }

    /**
     * 跳过业务单元深浅色模式切换
     *
     * @param url 跳转的URL
     * @param uri 跳转的URI
     */
    public final void parseIgnoreDark(String url, Uri uri) {
        // If the name appears nowhere in the URL, parsing is skipped and the field stays false.
        // The value comparison ignores case, so 'TRUE' counts.
        if (url.contains("ignoreDark")) {
            try {
                isIgnoreDark = "true".equalsIgnoreCase(uri.getQueryParameter("ignoreDark"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否允许business unit深色化
     *
     * @param url 跳转的URL
     * @param uri 跳转的URI
     */
    public final void parseAllowForceDark(String url, Uri uri) {
        if (TextUtils.isEmpty(url) || !url.contains("allowForceDark")) { return; }
        try {
            // Case-sensitive, unlike parseIgnoreDark: allowForceDark=TRUE leaves the flag false.
            isAllowForceDark = TextUtils.equals("true", uri.getQueryParameter("allowForceDark"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否设置WebView回退逻辑
     *
     * @param url 跳转的URL
     * @param uri 跳转的URI
     */
    public final void parseInterceptBack(String url, Uri uri) {
        try {
            // A missing parameter comes back null, and the next line treats that as true.
            // intercept_back=TRUE gives false, because that comparison is case-sensitive.
            String param = uri.getQueryParameter("intercept_back");
            //为空则返回默认值true
            boolean interceptBack = TextUtils.isEmpty(param) || "true".equals(param);
            callback.setInterceptBack(interceptBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 是否设置WebView回退逻辑
     *
     * @param url 跳转的URL
     * @param uri 跳转的URI
     */
    public final void parseCanGoBack(String url, Uri uri) {
        try {
            String param = uri.getQueryParameter("canGoBack");
            //为空则返回默认值true
            boolean canGoBack = !"false".equalsIgnoreCase(param);
            callback.setCanGoBack(canGoBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void parseOnlyForegroundLoad(String url, Uri uri) {
        try {
            String param = uri.getQueryParameter("onlyForegroundLoad");
            boolean returnToWalletIndex = !"false".equalsIgnoreCase(param);
            callback.setOnlyForegroundLoad(returnToWalletIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void parseReturnToWalletIndex(String url, Uri uri) {
        // If the name appears nowhere in the URL, the callback is not called and keeps its
        // existing value.
        if (url.contains("returnToWalletIndex")) {
            try {
                String param = uri.getQueryParameter("returnToWalletIndex");
                boolean returnToWalletIndex = "true".equalsIgnoreCase(param);
                // Fallback for a flag the query parser cannot see, such as one after '#' or inside
                // an encoded nested URL. Uri.encode turns '=' into '%3D', so
                // 'returnToWalletIndex%3Dtrue' also counts.
                if (!returnToWalletIndex
                        && (url.contains(Uri.encode("returnToWalletIndex=true")) || url.contains("returnToWalletIndex=true"))) {
                    returnToWalletIndex = true;
                }
                callback.setReturnToWalletIndex(returnToWalletIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void parseOnBackRefresh(String url, Uri uri) {
        try {
            String param = uri.getQueryParameter("onBackRefresh");
            boolean onBackRefresh = "true".equalsIgnoreCase(param);
            callback.setOnBackRefresh(onBackRefresh);
        } catch (Exception e) {
            Logger.error(TAG, e.getLocalizedMessage());
        }
    }

    public final void parseReturnToWalletTab(String url, Uri uri) {
        if (url.contains("returnToWalletTab")) {
            try {
                String returnText = uri.getQueryParameter("returnToWalletTab");
                // When the query parser finds nothing, this falls back to a raw text search,
                // trying the encoded marker 'returnToWalletTab%3D' before the plain one. If
                // neither marker is found, returnText is passed to setBackText unchanged.
                if (TextUtils.isEmpty(returnText)) {
                    if (url.contains(Uri.encode("returnToWalletTab="))) {
                        returnText = valueAfter(url, Uri.encode("returnToWalletTab="));
                    } else if (url.contains("returnToWalletTab=")) {
                        returnText = valueAfter(url, "returnToWalletTab=");
                    }
                }
                callback.setBackText(returnText);
            } catch (Exception e) {
                Logger.error(TAG, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Precondition: marker must occur in url, which both callers check first. Takes the text after
     * the first occurrence, cuts it at the earliest '&', '%26' or '#', then decodes it. For
     * example, rest 'My%20Tab&x=1' is cut at index 8 to 'My%20Tab' and decoded to 'My Tab'.
     */
    public static String valueAfter(String url, String marker) {
        String rest = url.substring(url.indexOf(marker) + marker.length());
        int end = rest.length();
        for (String sep : new String[]{"&", "%26", "#"}) {
            int i = rest.indexOf(sep);
            if (i >= 0 && i < end) { end = i; }
        }
        return Uri.decode(rest.substring(0, end));
    }

    //------------------------------------------------------public前缀方法，供外部使用-------------------------------------------------------------

    /**
     * 判断URL是否使用 _blank 跳转策略
     *
     * @param url 跳转的URL
     * @return 是否为使用 _blank 跳转策略
     */
    public static boolean isBlankTarget(String url) {
        // Plain substring test, so the marker counts anywhere in the URL, including inside a
        // fragment or a nested URL.
        return !TextUtils.isEmpty(url) && url.contains("target=_blank");
    }
}
