package com.jalrovik.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import agreement.AgreementChecker;
import common.AppInfo;
import app.util6.Logger;
import prefs.PrefsStore;
import jsapi.bridge.JsApiConfig;
import jsapi.bridge.JsBridgeDispatcher;
import plugin.PluginRouter;
import app.statistic.StatisticReporter;
import app.util2.AppUtils;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 调用 Java 的分发器，负责解析来自 WebView 的 JS 调用请求，
 * 查找对应的 Java 方法并执行，同时管理缓存和结果回调。
 */
public class JsCallDispatcher {
    /**
     * Preferences key holding the default cache lifetime in milliseconds, stored as text and read
     * once by the constructor.
     */
    public static final String KEY_CACHE_TIME = "key_js_api_cache_time";
    public static final String PROTOCOL_SCHEME = "rainbow";
    public static final String TAG_JS_CALL = "JsCallJava";

    /**
     * Both cache maps share the key className$methodName, for example device$getInfo; cacheTimes
     * holds when each result was stored, in epoch milliseconds.
     */
    public static final ConcurrentHashMap<String, Long> cacheTimes = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, CallbackResult> cachedResults = new ConcurrentHashMap<>();
    /**
     * allowedHosts holds the host rules for isAllowedHost; allowedUrls remembers exact URLs that
     * already passed, so they skip parsing next time.
     */
    public static final List<String> allowedHosts = new ArrayList<>();
    public static final HashMap<String, Boolean> allowedUrls = new HashMap<>();

    public static volatile JsCallDispatcher instance = null;

    public String className;
    public String methodName;
    public String port;
    public JSONObject params;
    public JsCallback callback;

    /**
     * Overwritten by getCachedResult with the lifetime used for the current lookup; 200 is only
     * its starting value.
     */
    public long timeout = 200;
    public long defaultTimeout = 0;
    /**
     * subMethodName is the second path segment, or empty; isJumpPlugin marks that the plugin
     * router supplied the method id, and parseUri resets it for each message.
     */
    public String subMethodName = "";
    public boolean isJumpPlugin = false;
    public final String NULL_SUFFIX = " == null";

    /**
     * 读取默认缓存超时时间。
     */
    public JsCallDispatcher() {
        // A missing key yields 200, and a stored value that is not a number, such as abc, falls
        // back to 200 in the catch.
        String cacheConfig = PrefsStore.getInstance()
                .getString(AppUtils.getAppContext(), KEY_CACHE_TIME, "200");
        try {
            this.defaultTimeout = Long.parseLong(cacheConfig);
        } catch (Exception e) {
            this.defaultTimeout = 200;
        }
    }

    /**
     * 获取调度器单例。
     */
    public static JsCallDispatcher getInstance() {
        if (instance == null) {
            synchronized (JsCallDispatcher.class) {
                if (instance == null) {
                    instance = new JsCallDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 缓存方法执行结果。
     */
    public void cacheResult(String key, CallbackResult result) {
        // Whether to store is decided by this.methodName's entry, not by the key, so this must be
        // called while the fields still describe the call that produced the result;
        // getCachedResult only finds entries keyed className$methodName.
        if (TextUtils.isEmpty(key) || result == null) {
            return;
        }
        JsMethodInfo jsMethodInfo = JsApiLookup.getInstance().getApiInfo(this.methodName);
        if (jsMethodInfo != null) {
            if (jsMethodInfo.isCache()) {
                cachedResults.put(key, result);
                cacheTimes.put(key, System.currentTimeMillis());
            }
        } else {
            Logger.debug(TAG_JS_CALL, key + NULL_SUFFIX);
        }
    }

    /**
     * 分发 JS 调用消息。
     */
    public void dispatch(String message, FragmentWebManager webManager, String tag) {
        // Only this debug path passes checkAllowed as true, so the empty-message and scheme checks
        // in handleMessage run only after JsBridgeDispatcher has declined the message.
        if (JsApiConfig.isDebugMode()) {
            // 调试模式下先交给 JsBridgeDispatcher 处理
            if (!JsBridgeDispatcher.getInstance().dispatch(message, webManager, tag)) {
                handleMessage(message, webManager, tag, true);
            }
        } else {
            handleMessage(message, webManager, tag, false);
        }
    }

    /**
     * 处理 JS 消息的主入口。
     */
    public void handleMessage(String message, FragmentWebManager webManager, String tag, boolean checkAllowed) {
        if (checkAllowed) {
            if (TextUtils.isEmpty(message)) {
                Logger.debug(TAG_JS_CALL, "message not Allowed");
                new StatisticReporter().reportLoadError(tag, "", "", "message is empty");
                return;
            } else if (!message.startsWith(PROTOCOL_SCHEME)) {
                Logger.error(TAG_JS_CALL, "!message.startsWith(JS_BRIDGE_PROTOCOL_SCHEMA): ====== " + message.startsWith(PROTOCOL_SCHEME));
                new StatisticReporter().reportLoadError(tag, "", "", message + " is not start with " + PROTOCOL_SCHEME);
                return;
            }
        }

        try {
            // parseUri sends its own failures to the page and returns false; true means the params
            // and the method id were accepted.
            boolean parsed = parseUri(webManager, message, tag);
            if (parsed) {
                if (this.params == null) {
                    Logger.debug(TAG_JS_CALL, "url not Allowed");
                    return;
                }
                invokeNative(webManager, message, tag);
            }
        } catch (Throwable th) {
            // Any throwable from parsing or invoking ends here. The failure callback is built from
            // whatever fields the failed step left, and String.valueOf turns a null params into
            // the text null instead of throwing.
            Logger.error(TAG_JS_CALL, "JsCallJava err:" + th.getMessage());
            String methodKey = this.className + "$" + this.methodName;
            Logger.error(TAG_JS_CALL, "call: error, methodInfo = " + this.className + "$" + this.methodName);
            this.callback = JsCallback.newInstance(webManager, this.port, methodKey, tag, this.className, this.methodName, String.valueOf(this.params), System.currentTimeMillis(), this.subMethodName);
            JsCallback.invokeJsCallback(this.callback, false, null, th.getMessage());
            new StatisticReporter().reportLoadError(tag, this.methodName, String.valueOf(this.params), th.toString());
        }
    }

    /**
     * 获取插件方法 ID。
     */
    public final int getPluginMethodId(String message) {
        // Table first: a method known to JsBridgeMaps keeps its own id, and isJumpPlugin stays
        // false. Only an unknown method asks PluginRouter, and any positive id from it marks the
        // call for the plugin.
        JsMethodInfo apiInfo = JsApiLookup.getInstance().getApiInfo(this.methodName);
        if (apiInfo == null) {
            int jsMethodId = PluginRouter.getInstance().getMethodId(message);
            this.isJumpPlugin = jsMethodId > 0;
            return jsMethodId;
        }
        return apiInfo.getMethodId();
    }

    /**
     * 检查并获取方法 ID。
     */
    public final int getCheckedMethodId(String message) {
        // Plugin first, the reverse of getPluginMethodId. Example: a method with table id 5 and
        // plugin id 9 resolves to 9 here with isJumpPlugin true, but to 5 through
        // getPluginMethodId.
        int jsMethodId = PluginRouter.getInstance().getMethodId(message);
        if (jsMethodId <= 0) {
            JsMethodInfo apiInfo = JsApiLookup.getInstance().getApiInfo(this.methodName);
            if (apiInfo != null) {
                jsMethodId = apiInfo.getMethodId();
            }
        } else {
            this.isJumpPlugin = true;
        }
        Logger.debug(TAG_JS_CALL, "check jsMethodId=" + jsMethodId + " isJumpPlugin=" + this.isJumpPlugin);
        return jsMethodId;
    }

    /**
     * Failures inside the task go to the page through the callback. The callback is the one
     * current when the task is created.
     */
    public final Runnable createInvokeTask(final Method method, final Object target, final Object... args) {
        // Captured now because the next message reassigns this.callback, possibly before the
        // queued task runs.
        final JsCallback taskCallback = this.callback;
        return new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(target, args);
                } catch (Throwable th) {
                    String message = th.getMessage();
                    // A throwable without a message is logged and sent to the page as an empty
                    // string.
                    if (message == null) {
                        message = "";
                    }
                    Logger.error(JsCallDispatcher.TAG_JS_CALL, message);
                    JsCallback.invokeJsCallback(taskCallback, false, null, message);
                }
            }
        };
    }

    public final CallbackResult getCachedResult() {
        // Returns a stored result only for methods flagged isCache whose entry is younger than the
        // lifetime. Example: with cacheTime 0 and a default of 200, an entry stored 250 ms ago has
        // both map entries removed and null is returned; with cacheTime 1000 it would be returned.
        // Expired entries are removed only when read here.
        JsMethodInfo apiInfo = JsApiLookup.getInstance().getApiInfo(this.methodName);
        if (apiInfo == null) {
            Logger.debug(TAG_JS_CALL, this.className + "$" + this.methodName + NULL_SUFFIX);
            return null;
        }
        boolean isCache = apiInfo.isCache();
        long cacheTime = apiInfo.getCacheTime();
        if (!isCache) {
            return null;
        }
        String key = this.className + "$" + this.methodName;
        if (!cacheTimes.containsKey(key)) {
            return null;
        }
        long cachedAt = cacheTimes.get(key);
        long elapsed = System.currentTimeMillis() - cachedAt;
        if (cacheTime > 0) {
            this.timeout = cacheTime;
        } else {
            this.timeout = this.defaultTimeout;
        }
        if (elapsed > this.timeout) {
            cachedResults.remove(key);
            cacheTimes.remove(key);
        } else if (cachedResults.containsKey(key)) {
            return cachedResults.get(key);
        }
        return null;
    }

    /**
     * JS 调用白名单判断。
     */
    public static boolean isAllowedHost(String url) {
        // URLs approved earlier return at once, while refused URLs are not remembered and are
        // parsed again each time. A null url fails in the URI constructor and returns false.
        if (allowedUrls.containsKey(url)) {
            return true;
        }
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException | NullPointerException e) {
            return false;
        }
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // The startsWith("http") test already admits https; a URL without a scheme or host, such
        // as a relative path, is refused.
        if (scheme != null && host != null && (scheme.startsWith("http") || scheme.startsWith("https"))) {
            for (String allowedHost : allowedHosts) {
                if (matchesHost(host, allowedHost)) {
                    allowedUrls.put(url, true);
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matchesHost(String host, String allowedHost) {
        // Example with the rule example.com: example.com and api.example.com match, and
        // badexample.com does not. A rule with a leading dot, .example.com, matches
        // api.example.com but not example.com itself. Empty rules match nothing.
        if (TextUtils.isEmpty(allowedHost)) {
            return false;
        }
        if (allowedHost.startsWith(".")) {
            return host.endsWith(allowedHost);
        }
        return host.equals(allowedHost) || host.endsWith("." + allowedHost);
    }

    public final String getErrorMessage(int errorCode) {
        // 14006 reports a missing method and 14007 a refused one; any other code gets an empty
        // message.
        if (errorCode == 14006) {
            return "Method (" + this.methodName + ") in this class (" + this.className + ") not found!";
        } else if (errorCode != 14007) {
            return "";
        } else {
            return "Method (" + this.methodName + ") in this class (" + this.className + ") is reject!";
        }
    }

    public final void invokeError(FragmentWebManager webManager, String tag, int errorCode) {
        // Builds a fresh callback from the current fields and sends the error code to the page
        // with getErrorMessage's text.
        String methodKey = this.className + "$" + this.methodName;
        Logger.error(TAG_JS_CALL, "invokeMethodError: methodInfo = " + this.className + "$" + this.methodName + "$" + this.port);
        this.callback = JsCallback.newInstance(webManager, this.port, methodKey, tag, this.className, this.methodName, String.valueOf(this.params), System.currentTimeMillis(), this.subMethodName);
        JsCallback.invokeJsCallbackWithError(this.callback, errorCode, null, getErrorMessage(errorCode));
    }

    public final void invokeNative(final FragmentWebManager webManager, final String message, final String tag) {
        // Without a manager the call is only reported; no callback is built, so the page receives
        // no reply.
        if (webManager == null) {
            Logger.debug(TAG_JS_CALL, "fragmentWebManager == null");
            new StatisticReporter().reportLoadError(tag, this.methodName, this.params.toString(), "fragmentWebManager == null, container is not ready");
            return;
        }

        String methodKey = this.className + "$" + this.methodName;
        Logger.error(TAG_JS_CALL, "invokeNativeMethod: methodInfo = " + this.className + "$" + this.methodName + "$" + this.port);
        this.callback = JsCallback.newInstance(webManager, this.port, methodKey, tag, this.className, this.methodName, this.params.toString(), System.currentTimeMillis(), this.subMethodName);

        // A fresh cached result answers the page as a success without running the method again.
        CallbackResult cachedResult = getCachedResult();
        if (cachedResult != null) {
            JsCallback.invokeJsCallback(this.callback, true, cachedResult.getData(), cachedResult.getMessage());
            return;
        }

        JsMethodInfo jsMethodInfo = JsApiLookup.getInstance().getApiInfo(this.methodName);
        Logger.error(TAG_JS_CALL, "invokeNativeMethod isJumpPlugin=" + this.isJumpPlugin);
        // Goes to the plugin when the plugin router supplied the id or the table has no entry; a
        // message the router does not recognise then fails with 14006.
        if (this.isJumpPlugin || jsMethodInfo == null) {
            if (PluginRouter.getInstance().isPluginMethod(message)) {
                invokeOnThread(webManager, message, tag, this.callback);
            } else {
                Logger.debug(TAG_JS_CALL, methodKey + NULL_SUFFIX);
                invokeError(webManager, tag, 14006);
                new StatisticReporter().reportRender(tag, this.methodName);
            }
        } else {
            Method method = JsApiLookup.getInstance().getApiInfo(this.methodName).getMethod();
            Logger.error(TAG_JS_CALL, "method: ====== " + method);
            if (method == null) {
                invokeError(webManager, tag, 14006);
                new StatisticReporter().reportRender(tag, this.methodName);
                return;
            }
            // Reflective targets must accept a JSONObject and a JsCallback in this order, matching
            // this array.
            Object[] args = {this.params, this.callback};
            boolean isMainThread = jsMethodInfo.isMainThread();
            Logger.debug(TAG_JS_CALL, "webview==========isMainThread=" + isMainThread);

            try {
                Class<?> apiClass = JsApiLookup.getInstance().getApiClass(this.methodName);
                if (apiClass == null) {
                    Logger.debug(TAG_JS_CALL, this.className + NULL_SUFFIX);
                    invokeError(webManager, tag, 14006);
                    new StatisticReporter().reportRender(tag, this.methodName);
                    return;
                }
                // Class.newInstance needs an accessible no-argument constructor. A new API object
                // is created for every call and receives the manager before the method runs.
                Object apiObj = apiClass.newInstance();
                if (apiObj instanceof FragmentWebManagerAware) {
                    ((FragmentWebManagerAware) apiObj).setFragmentWebManager(webManager);
                }
                // A main-thread method called on the main thread runs inline, so its exceptions
                // reach the catch below; posted or pooled tasks send their own failures through
                // createInvokeTask.
                if (isMainThread) {
                    if (JsThreadPool.isMainThread()) {
                        method.invoke(apiObj, args);
                    } else {
                        JsThreadPool.post(createInvokeTask(method, apiObj, args));
                    }
                } else {
                    JsThreadPool.execute(createInvokeTask(method, apiObj, args));
                }
            } catch (Exception e) {
                reportError(tag, this.methodName, this.params, this.callback, e);
            }
        }
    }

    public final void invokeOnThread(final FragmentWebManager webManager, final String message, final String tag, final JsCallback jsCallback) {
        // Copied before queuing so that reportError names this call even if a later message
        // overwrites the fields.
        final String callMethodName = this.methodName;
        final JSONObject callParams = this.params;
        JsThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PluginRouter.getInstance().invokePlugin(webManager, message, tag, jsCallback);
                } catch (Exception e) {
                    JsCallDispatcher.reportError(tag, callMethodName, callParams, jsCallback, e);
                }
            }
        });
    }

    public final boolean isPluginPriority(String name) {
        boolean isPriorityPlugin = PluginRouter.getInstance().isPriorityPlugin(name);
        Logger.debug(TAG_JS_CALL, "mMethodName=" + name + " isPriorityExecutePlugin=" + isPriorityPlugin);
        return isPriorityPlugin;
    }

    public final int resolveMethodId(String message) {
        // Priority plugins are looked up in PluginRouter first, and all other methods in the table
        // first; both paths set isJumpPlugin only when the plugin id is used.
        if (isPluginPriority(this.methodName)) {
            return getCheckedMethodId(message);
        }
        return getPluginMethodId(message);
    }

    public final JSONObject parseParams(String message, String tag, String method) {
        // Fallback parser over the raw message that reads the text after the first ? as JSON. A
        // message ending in ? gives an empty object. A message without ? makes indexOf return -1,
        // so the whole message is parsed, and on a parse failure the error is reported and an
        // empty object returned. The result is never null.
        if (message.endsWith("?")) {
            return new JSONObject();
        }
        try {
            return new JSONObject(message.substring(message.indexOf("?") + 1));
        } catch (Exception e) {
            Logger.error(TAG_JS_CALL, "parseParams: params json error msg = " + e.getMessage());
            new StatisticReporter().reportFailure(tag, method, e.getMessage());
            return new JSONObject();
        }
    }

    public final void parsePath(String path) {
        // Examples: /getInfo/ gives getInfo with no sub-method; /getInfo/battery/x gives getInfo
        // and battery and drops later segments. /a// becomes a/ after trimming, splits to just a
        // and takes the last branch. //a gives an empty method name, which parseUri then rejects.
        if (TextUtils.isEmpty(path)) {
            this.methodName = "";
            this.subMethodName = "";
            return;
        }
        if (path.startsWith("/")) {
            path = path.replaceFirst("/", "");
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (!path.contains("/")) {
            this.methodName = path;
            this.subMethodName = "";
            return;
        }
        String[] split = path.split("/");
        if (split.length >= 2) {
            this.methodName = split[0];
            this.subMethodName = split[1];
            return;
        }
        this.methodName = path.replace("/", "");
        this.subMethodName = "";
    }

    public static void reportError(String tag, String method, JSONObject jsonParams, JsCallback jsCallback, Exception exception) {
        // jsonParams must not be null, since its toString is called; a null exception message is
        // logged and sent as an empty string.
        String message = exception.getMessage();
        if (message == null) {
            message = "";
        }
        Logger.error(TAG_JS_CALL, message);
        new StatisticReporter().reportLoadError(tag, method, jsonParams.toString(), exception.toString());
        JsCallback.invokeJsCallback(jsCallback, false, null, message);
    }

    public final boolean parseUri(FragmentWebManager webManager, String message, String tag) {
        // Cleared first so that a message failing before params are parsed leaves null rather than
        // the previous message's params.
        this.params = null;
        Uri uri = Uri.parse(message);
        this.className = uri.getHost();
        String path = uri.getPath();
        parsePath(path);
        if (!TextUtils.isEmpty(this.className) && !TextUtils.isEmpty(this.methodName)) {
            // getPort returns -1 when the message has no port, so port then holds the text -1.
            int port = -1;
            try {
                port = uri.getPort();
            } catch (NumberFormatException e) {
                Logger.error(TAG_JS_CALL, "port is invalid: " + e.getMessage());
            }
            this.port = String.valueOf(port);
            Logger.error(TAG_JS_CALL, this.className + ", " + this.methodName + ", " + this.port);
            // Tries the decoded query, then the raw encoded query, then parseParams on the whole
            // message. A missing query falls through to the next step, and the last step always
            // yields an object.
            try {
                this.params = new JSONObject(uri.getQuery());
            } catch (JSONException | NullPointerException e) {
                try {
                    this.params = new JSONObject(uri.getEncodedQuery());
                } catch (JSONException | NullPointerException e2) {
                    Logger.error(TAG_JS_CALL, "parseMessage: params json error msg = " + e2.getMessage());
                    this.params = parseParams(message, tag, this.methodName);
                }
            }
            if (AppInfo.isDebug()) {
                Logger.debug("jsbridge", "CallJsCallback " + "mClassName==" + this.className + ",mMethodName==" + this.methodName + ",mPort==" + this.port + ",mParams==" + this.params);
            }
            new StatisticReporter().reportLoadEnd(tag, this.methodName, this.params.toString());
            // Reset here because the id lookups below only ever set it to true.
            this.isJumpPlugin = false;
            int resolveMethodId = resolveMethodId(message);
            // Checks run in order: no id gives 14006, a refused id or an empty tag gives 14007,
            // and a missing agreement sends a plain failure callback. Only a call that passes all
            // three returns true.
            if (resolveMethodId <= 0) {
                invokeError(webManager, tag, 14006);
                new StatisticReporter().reportRender(tag, this.className + ":" + this.methodName);
                return false;
            } else if (!JsCallMethodCheck.getInstance().isInvokeNativeMethod(tag, resolveMethodId) || TextUtils.isEmpty(tag)) {
                invokeError(webManager, tag, 14007);
                new StatisticReporter().reportLoadStart(tag, this.methodName, this.params.toString());
                return false;
            } else if (AgreementChecker.getInstance().isAgreed(tag, resolveMethodId)) {
                return true;
            } else {
                String methodKey = this.className + "$" + this.methodName;
                this.callback = JsCallback.newInstance(webManager, this.port, methodKey, tag, this.className, this.methodName, this.params.toString(), System.currentTimeMillis(), this.subMethodName);
                JsCallback.invokeJsCallback(this.callback, false, null, "AllAgreementPass is false", false);
                return false;
            }
        } else {
            // An empty class or method name, as for a path of //a, fails with 14006.
            Logger.error(TAG_JS_CALL, "mClassName: ====== " + this.className);
            invokeError(webManager, tag, 14006);
            new StatisticReporter().reportRender(tag, this.className + ":" + this.methodName);
            return false;
        }
    }
}
