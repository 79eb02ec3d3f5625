/*
 * Parses rainbow-scheme messages from a web page into a class, a method, an optional suffix, a
 * port and JSON params. It checks that the page may call the method, then runs the native
 * implementation or hands the call to the plugin router. dispatch drives the flow: parseAndCheck
 * fills the instance fields, then invokeNativeMethod and the error helpers read them, so per
 * message they must run in that order. Results and errors return to the page through JsCallback
 * and are mostly also reported to StatisticReporter.
 */
package jsapi.bridge;

import agreement.AgreementChecker;
import jsapi.spec.JsMethodSpec;
import prefs.PrefsStore;
import common.AppInfo;
import app.util6.Logger;
import plugin.PluginRouter;

import app.statistic.StatisticReporter;
import app.util2.AppUtils;

import android.net.Uri;
import android.text.TextUtils;

import com.jalrovik.jsapi.DegradeException;
import com.jalrovik.jsbridge.CallbackResult;
import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsApiLookup;
import com.jalrovik.jsbridge.JsCallDispatcher;
import com.jalrovik.jsbridge.JsCallMethodCheck;
import com.jalrovik.jsbridge.JsCallback;
import com.jalrovik.jsbridge.JsMethodInfo;
import com.jalrovik.jsbridge.JsThreadPool;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTML端 原生交互 统一分发管理 方法
 */
public class JsBridgeDispatcher {

    public static final String TAG = "JsApiCallJava";
    /**
     * Every message must start with this prefix; dispatch rejects any other message before parsing
     * it.
     */
    public static final String PROTOCOL_SCHEME = "rainbow";

    /**
     * Prefs key for the default cache window in milliseconds, read once in the constructor.
     */
    public static final String KEY_CACHE_TIME = "key_js_api_cache_time";
    /**
     * Window in ms used by the latest cache lookup. getCachedResult overwrites it with the
     * method's own time or with defaultCacheTime.
     */
    public long cacheTime = 200;
    public long defaultCacheTime = 0;
    /**
     * Both maps are keyed by className$methodName, like the registry. methodCacheTimes holds when
     * a result was stored and methodCache holds the result; getCachedResult only reads and evicts
     * them.
     */
    public static final ConcurrentHashMap<String, Long> methodCacheTimes = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, CallbackResult> methodCache = new ConcurrentHashMap<>();

    // 有权限的域名列表
    public static final List<String> hostWhitelist = new ArrayList<>();

    /**
     * Per-message state written by parseAndCheck and read by later steps. The dispatcher is one
     * shared instance, so each dispatch replaces the previous call's values.
     */
    public String className;
    public String methodName;
    public String methodSuffix = "";
    public String port;
    public JSONObject params;
    /**
     * Set during method-id resolution when the plugin router, not the registry, owns the method.
     * invokeNativeMethod then skips the registry path.
     */
    public boolean isJumpPlugin = false;

    public JsCallback callback;


    /**
     * Holds URLs that already passed isUrlAllowed. Only successes are stored, so a rejected URL is
     * checked again on every call.
     */
    public static final HashMap<String, Boolean> allowedUrlCache = new HashMap<>();

    /**
     * Accepts a URL only if it parses, has both a scheme and a host, the scheme starts with http,
     * and the host matches some whitelist entry. The first match is cached.
     */
    public static boolean isUrlAllowed(String url) {
        if (allowedUrlCache.containsKey(url)) {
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
        if (scheme == null || host == null) {
            return false;
        }
        // 只允许 https/http
        if (!scheme.startsWith("http") && !scheme.startsWith("https")) {
            return false;
        }
        for (String allowedHost : hostWhitelist) {
            if (matchesHost(host, allowedHost)) {
                allowedUrlCache.put(url, true);
                return true;
            }
        }
        return false;
    }

    /**
     * A leading dot means suffix matching only: entry ".a.b" matches host "x.a.b" but not "a.b".
     * Without the dot, entry "a.b" matches "a.b" and "x.a.b" but not "xa.b". Empty entries match
     * nothing.
     */
    private static boolean matchesHost(String host, String allowedHost) {
        if (TextUtils.isEmpty(allowedHost)) {
            return false;
        }
        if (allowedHost.startsWith(".")) {
            return host.endsWith(allowedHost);
        }
        return host.equals(allowedHost) || host.endsWith("." + allowedHost);
    }


    public static volatile JsBridgeDispatcher INSTANCE;

    /**
     * Double-checked lazy creation. The volatile field makes other threads see a fully constructed
     * dispatcher.
     */
    public static JsBridgeDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized (JsCallDispatcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JsBridgeDispatcher();
                }
            }
        }
        return INSTANCE;
    }

    public final String NULL_SUFFIX = " == null";


    /**
     * Reads the default cache window from prefs. If the stored text is not a valid long, it falls
     * back to 200 ms.
     */
    public JsBridgeDispatcher() {
        String cacheTime = PrefsStore.getInstance().getConfigValue(AppUtils.getAppContext(), KEY_CACHE_TIME, "200");

        try {
            this.defaultCacheTime = Long.parseLong(cacheTime);
        } catch (Exception e) {
            this.defaultCacheTime = 200;
        }

    }

    /**
     * Logs and reports the failure, then sends the page a failed callback. A null exception
     * message becomes an empty string, so the callback always gets text. params must be non-null
     * because its text goes into the report.
     */
    public static void handleError(String url, String methodName, JSONObject params, JsCallback callback, Exception e) {
        String errorMessage = e.getMessage();
        if (errorMessage == null) {
            errorMessage = "";
        }
        Logger.info(TAG, errorMessage);
        new StatisticReporter().reportLoadError(url, methodName, params.toString(), e.toString());
        JsCallback.invokeJsCallback(callback, false, null, errorMessage);
    }

    /**
     * Returns true when the message was consumed, even if it was rejected. Returns false only when
     * the call should fall back to the older jsbridge path: a DegradeException for an unknown
     * method id, or a registered method with no class while JsApiConfig is enabled.
     */
    public boolean dispatch(final String message, final FragmentWebManager fragmentWebManager, final String url) {
        // 空 js-jsapi 调用
        if (TextUtils.isEmpty(message)) {
            // Empty or foreign messages are reported but still consumed, so no fallback handler
            // sees them.
            Logger.debug(TAG, "message not Allowed");
            new StatisticReporter().reportLoadError(url, "", "", "message is empty");
            return true;
        } else if (!message.startsWith(PROTOCOL_SCHEME)) {
            Logger.info(TAG, "!message.startsWith(JS_BRIDGE_PROTOCOL_SCHEMA): ====== " + message.startsWith(PROTOCOL_SCHEME));
            new StatisticReporter().reportLoadError(url, "", "", message + " is not start with " + PROTOCOL_SCHEME);
            return true;
        }

        try {

            // When parseAndCheck returns false, it has already answered the page with an error or
            // failure callback, so nothing more is done here.
            if (parseAndCheck(fragmentWebManager, message, url)) {
                // 解析错误
                if (params == null) {
                    Logger.debug(TAG, "url not Allowed");
                    return true;
                }
            } else {
                // 解析或权限校验未通过
                return true;
            }
            return invokeNativeMethod(fragmentWebManager, message, url);

        } catch (DegradeException e) {
            // 降级到原来的 jsbridge 开头的方式
            Logger.info(TAG, "JsApi degrade to jsbridge");
            return false;

        } catch (Throwable t) {
            // Any other failure during parsing or invocation goes back to the page as a failed
            // callback. The callback is built from whatever fields were set before the failure.
            Logger.info(TAG, "JsCallJava err:" + t.getMessage());
            String methodInfo = className + "$" + methodName;
            Logger.info(TAG, "call: error, methodInfo = " + methodInfo);
            callback = JsCallback.newInstance(fragmentWebManager, port, methodInfo, url, className, methodName, params.toString(), System.currentTimeMillis(), methodSuffix);
            JsCallback.invokeJsCallback(callback, false, null, t.getMessage());
            new StatisticReporter().reportLoadError(url, methodName, params.toString(), t.toString());
        }
        return true;
    }

    /**
     * Checks the registry first: a registered method keeps its own id and isJumpPlugin stays
     * false. Otherwise the plugin router's id is used, and a positive id marks the call for the
     * plugin path.
     */
    public final int resolveNativeMethodId(String message) {
        JsMethodSpec methodInfo = JsApiRegistry.findMethodInfo(className, methodName);
        if (methodInfo == null) {
            int checkMethodId = PluginRouter.getInstance().getMethodId(message);
            isJumpPlugin = checkMethodId > 0;
            return checkMethodId;
        }
        return methodInfo.getMethodId();
    }

    /**
     * Plugin-first order, used for methods the router marks as priority. A positive router id
     * sends the call to the plugin. Otherwise the id comes from JsApiLookup by method name alone,
     * and isJumpPlugin stays false so the native path is tried.
     */
    public final int resolvePluginMethodId(String message) {
        // 走插件逻辑
        int jsMethodId = PluginRouter.getInstance().getMethodId(message);
        if (jsMethodId <= 0) {
            JsMethodInfo jsMethodInfo = JsApiLookup.getInstance().getApiInfo(methodName);
            if (jsMethodInfo != null) {
                jsMethodId = jsMethodInfo.getMethodId();
            }
        } else {
            isJumpPlugin = true;
        }
        Logger.debug(TAG, "check jsMethodId=" + jsMethodId + " isJumpPlugin=" + isJumpPlugin);
        return jsMethodId;
    }

    /**
     * Wraps execution for the main-thread post or the thread pool. Any Throwable from execute
     * becomes a failed callback instead of escaping on that thread. The arguments are captured
     * here, so later field changes do not affect the task.
     */
    public final Runnable wrapTask(JsMethod jsMethod, JSONObject params, FragmentWebManager fragmentWebManager, JsCallback callback) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    jsMethod.execute(params, fragmentWebManager, callback);
                } catch (Throwable e) {
                    String errorMessage = e.getMessage();
                    if (errorMessage == null) {
                        errorMessage = "";
                    }

                    Logger.info(TAG, errorMessage);
                    JsCallback.invokeJsCallback(callback, false, null, errorMessage);
                }
            }
        };
    }

    /**
     * Returns a stored result only when the method's spec is cacheable, a timestamp exists under
     * className$methodName, and that timestamp is inside the window. The window is the spec's
     * cacheTime if positive, else defaultCacheTime. Example: spec time 0, default 200, stored 150
     * ms ago returns the cached result; stored 250 ms ago removes both entries and returns null.
     */
    public final CallbackResult getCachedResult() {
        // 缓存
        JsMethodSpec methodInfo = JsApiRegistry.findMethodInfo(className, methodName);

        long methodCacheTime = 0L;
        boolean isCache = false;
        if (methodInfo == null) {
            Logger.debug(TAG, className + "$" + methodName + NULL_SUFFIX);
            return null;
        } else {
            isCache = methodInfo.isCacheable();
            methodCacheTime = methodInfo.getCacheTime();
        }
        if (!isCache) {
            return null;
        }

        String cacheKey = className + "$" + methodName;
        if (methodCacheTimes.containsKey(cacheKey)) {
            long lastMethodCacheTime = methodCacheTimes.get(cacheKey);
            long timeContext = System.currentTimeMillis() - lastMethodCacheTime;

            // Written to the shared field, so it holds the window of whichever call checked the
            // cache last.
            this.cacheTime = methodCacheTime > 0 ? methodCacheTime : this.defaultCacheTime;

            if (timeContext > this.cacheTime) {
                // 删除超过 cacheTime 的缓存内容
                methodCache.remove(cacheKey);
                methodCacheTimes.remove(cacheKey);
                return null;
            } else {
                if (methodCache.containsKey(cacheKey)) {
                    return methodCache.get(cacheKey);
                }
            }

        }
        return null;
    }


    /**
     * Asks the plugin router whether this method name is plugin-priority and picks the lookup
     * order from the answer.
     */
    public final int resolveMethodId(String message) {
        if (isPriorityPlugin(methodName)) {
            return resolvePluginMethodId(message);
        } else {
            return resolveNativeMethodId(message);
        }
    }

    /**
     * 14007 marks a call refused by the permission check in parseAndCheck; 14006 marks a method
     * that cannot be found. Any other code yields an empty message.
     */
    public final String buildErrorMessage(int what) {
        switch (what) {
            case 14007:
                return "Method (" + methodName + ") in this class (" + className + ") is reject!";
            case 14006:
                return "Method (" + methodName + ") in this class (" + className + ") not found!";
            default:
                return "";
        }
    }

    /**
     * Builds a fresh callback from the current fields and sends the coded error. params may be
     * null here, because this can run before params are parsed.
     */
    public final void reportMethodError(FragmentWebManager fragmentWebManager, String url, int what) {
        String methodInfo = className + "$" + methodName;
        Logger.info(TAG, "invokeMethodError: methodInfo = " + className + "$" + methodName + "$" + port);
        callback = JsCallback.newInstance(fragmentWebManager, port, methodInfo, url, className, methodName, params == null ? "" : params.toString(), System.currentTimeMillis(), methodSuffix);
        JsCallback.invokeJsCallbackWithError(callback, what, null, buildErrorMessage(what));
    }

    /**
     * javascript 调 java 方法，结果通过 JsCallback 回调给 h5
     */
    public final boolean invokeNativeMethod(FragmentWebManager fragmentWebManager, String message, String url) {
        // A null manager means the container is not ready. The call is reported and consumed with
        // no callback to the page.
        if (fragmentWebManager == null) {
            Logger.debug(TAG, "fragmentWebManager == null");
            // 当前 webview 已经 detach
            new StatisticReporter().reportLoadError(url, methodName, params.toString(), "fragmentWebManager == null, container is not ready");
            return true;
        }
        //方式一、执行Class的方法
        final String methodInfo = className + "$" + methodName;
        Logger.info(TAG, "invokeNativeMethod: methodInfo = " + className + "$" + methodName + "$" + port);
        // The callback is stored in the shared field before any branch below uses it. Cached,
        // native and plugin replies all go through this port and suffix.
        callback = JsCallback.newInstance(fragmentWebManager, port, methodInfo, url, className, methodName, params.toString(), System.currentTimeMillis(), methodSuffix);

        // A cache hit answers immediately as success, without creating the method object.
        CallbackResult result = getCachedResult();
        if (result != null) {
            JsCallback.invokeJsCallback(callback, true, result.getData(), result.getMessage());
            return true;
        }

        JsMethodSpec methodInfoClass = JsApiRegistry.findMethodInfo(className, methodName);
        Class<? extends JsMethod> methodClass = JsApiRegistry.findMethodClass(className, methodName);
        Logger.info(TAG, "invokeNativeMethod isJumpPlugin=" + isJumpPlugin);
        // 存在 jsapi 且不跳转到插件时，直接执行原生方法
        if (!isJumpPlugin && methodInfoClass != null) {
            if (methodClass == null) {
                if (JsApiConfig.isEnabled()) {
                    // jsapi 全开关处理
                    // 降级到原来的 jsbridge 开头的方式
                    return false;
                } else {
                    // 不能走降级方式
                    reportMethodError(fragmentWebManager, url, 14006);
                    new StatisticReporter().reportRender(url, methodName);
                    return true;
                }
            }
            Logger.info(TAG, "method: ====== " + methodClass.getSimpleName());
            // 是否需要在主线程执行
            boolean isMain = methodInfoClass.isMainThread();
            Logger.debug(TAG, "webview==========" + "isMainThread=" + isMain);
            try {
                // Each call gets a new instance, so the class needs an accessible no-argument
                // constructor. Failures to create it go to handleError.
                final JsMethod jsMethod = methodClass.newInstance();

                // Main-thread methods run inline when already on the main thread and are posted
                // otherwise; all other methods run on the pool. Only the inline case sends execute
                // errors to the catch below; queued tasks are guarded by wrapTask.
                if (isMain) {
                    if (JsThreadPool.isMainThread()) {
                        jsMethod.execute(params, fragmentWebManager, callback);
                    } else {
                        JsThreadPool.post(wrapTask(jsMethod, params, fragmentWebManager, callback));
                    }

                } else {
                    JsThreadPool.execute(wrapTask(jsMethod, params, fragmentWebManager, callback));
                }
            } catch (Exception e) {
                handleError(url, methodName, params, callback, e);
            }
            return true;
        }
        // Reached for plugin-routed calls and for ids found only through JsApiLookup. Without a
        // matching plugin, the page gets 14006.
        if (!PluginRouter.getInstance().hasPlugin(message)) {
            Logger.debug(TAG, methodInfo + NULL_SUFFIX);
            // 插件也不存在时报错
            reportMethodError(fragmentWebManager, url, 14006);
            new StatisticReporter().reportRender(url, methodName);
            return true;
        }
        // The call counts as consumed here, even though the plugin runs later on the pool.
        invokePlugin(fragmentWebManager, message, url, callback);
        // jsapi 必须拦截住所有，执行逻辑。
        return true;
    }

    /**
     * Copies methodName and params into locals, so the pooled task reports this call's values even
     * if a later dispatch overwrites the fields first. The callback is passed in for the same
     * reason.
     */
    public final void invokePlugin(FragmentWebManager fragmentWebManager, String message, String url, JsCallback callback) {
        // 插件调用
        final String methodName = this.methodName;
        final JSONObject params = this.params;
        JsThreadPool.execute(() -> {
            try {
                PluginRouter.getInstance().invokePlugin(fragmentWebManager, message, url, callback);
            } catch (Exception e) {
                handleError(url, methodName, params, callback, e);
            }
        });
    }

    public final boolean isPriorityPlugin(String methodName) {
        boolean isExecutePlugin = PluginRouter.getInstance().isPriorityPlugin(methodName);
        Logger.debug(TAG, "mMethodName=" + methodName + " isPriorityExecutePlugin=" + isExecutePlugin);
        return isExecutePlugin;
    }

    /**
     * 解析 rainbow://className/methodName[/suffix]:port?params 格式的消息，并做权限校验
     *
     * @return true, 完成解析和权限校验
     */
    public final boolean parseAndCheck(FragmentWebManager fragmentWebManager, String message, String url) throws DegradeException {
        // The Uri host carries the class name, and the path carries the method name and optional
        // suffix.
        Uri uri = Uri.parse(message);

        this.className = uri.getHost();
        Logger.info(TAG, "mClassName: ====== " + this.className);

        parsePath(uri.getPath());

        // A missing class or method is answered with 14006, and parsing stops before any method
        // lookup.
        if (TextUtils.isEmpty(this.className) || TextUtils.isEmpty(this.methodName)) {
            reportMethodError(fragmentWebManager, url, 14006);
            new StatisticReporter().reportRender(url, className + ":" + methodName);
            return false;
        }

        Logger.info(TAG, "mMethodName: ====== " + this.methodName);

        // -1 is kept when the message has no port or the port cannot be read.
        int realPort = -1;
        try {
            realPort = uri.getPort();
        } catch (NumberFormatException e) {
            Logger.info(TAG, "port is invalid: " + e.getMessage());
        }
        this.port = String.valueOf(realPort);

        Logger.info(TAG, "mPort: ====== " + this.port);
        Logger.info(TAG, this.className + this.methodName + this.port);

        // Params are tried as the decoded query, then the raw encoded query, then the text after
        // the first '?' in the message. A missing query gives an empty object.
        final String jsonMessage = uri.getQuery();
        try {
            params = jsonMessage == null ? new JSONObject() : new JSONObject(jsonMessage);
        } catch (JSONException e) {
            try {
                params = new JSONObject(uri.getEncodedQuery());
            } catch (JSONException e2) {
                // 从原始消息中截取参数
                Logger.info(TAG, "parseMessage: params json error msg = " + e2.getMessage());
                params = parseParams(message, url, methodName);
            }
        }
        if (AppInfo.isDebug()) {
            Logger.debug("jsbridge", "CallJsCallback " + "mClassName==" + className + ",mMethodName==" + methodName + ",mPort==" + port + ",mParams==" + params);
        }

        new StatisticReporter().reportLoadEnd(url, methodName, params.toString());

        // Reset because the shared instance still holds the flag from the previous message;
        // resolveMethodId may set it again.
        isJumpPlugin = false; // 是否进入插件的 flag
        int methodId = resolveMethodId(message);
        // An id of zero or less means the lookup chain chosen in resolveMethodId found nothing.
        // dispatch turns the exception into false so the older path can try.
        if (methodId <= 0) {
            throw new DegradeException("cannot find method in jsapi");
        }

        // Both an empty url and a refusal from the permission check are answered with 14007.
        boolean isAllowInvokeNativeMethod = JsCallMethodCheck.getInstance().isInvokeNativeMethod(url, methodId);
        if (!isAllowInvokeNativeMethod || TextUtils.isEmpty(url)) {
            reportMethodError(fragmentWebManager, url, 14007);
            new StatisticReporter().reportLoadStart(url, methodName, params.toString());
            return false;
        }

        // Last gate: without agreement, the page gets a failed callback and the method does not
        // run.
        boolean isAllowed = AgreementChecker.getInstance().isAgreed(url, methodId);
        if (!isAllowed) {
            // 检查所有权限都通过了才执行
            String methodInfo = className + "$" + methodName;
            callback = JsCallback.newInstance(fragmentWebManager, port, methodInfo, url, className, methodName, params.toString(), System.currentTimeMillis(), methodSuffix);
            JsCallback.invokeJsCallback(callback, false, null, "AllAgreementPass is false", false);
            return false;
        }
        return true;
    }

    /**
     * 解析 method 和 methodSuffix.
     * rainbow://CallbackUtil/getImage/result/?msg
     * rainbow://CallbackUtil/getImage/result?msg
     */
    public final void parsePath(String path) {

        // Examples: "/getImage/result/" loses its leading and trailing slash, then splits into
        // method getImage and suffix result. "/getImage" gives method getImage with no suffix, and
        // "/a/b/c" keeps a and b and drops c. Empty or null paths clear both fields.
        if (TextUtils.isEmpty(path)) {
            this.methodName = "";
            this.methodSuffix = "";
            return;
        }
        if (path.startsWith("/")) {
            path = path.replaceFirst("/", "");
        }

        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // 同时支持 后缀 方法的形式
        if (!path.contains("/")) {
            this.methodName = path;
            this.methodSuffix = "";
        } else {
            String[] pathArray = path.split("/");
            if (pathArray.length >= 2) {
                this.methodName = pathArray[0];
                this.methodSuffix = pathArray[1];
            } else {
                // Reached when split drops trailing empty parts. For example, "x//" is trimmed to
                // "x/", splits to one element, and gives method x.
                this.methodName = path.replace("/", "");
                this.methodSuffix = "";
            }
        }
    }

    /**
     * Slices the raw message after its first '?'. A message ending in '?' gives an empty object.
     * With no '?' at all, indexOf returns -1, so the whole message is parsed; that fails and is
     * reported, leaving an empty object.
     */
    public final JSONObject parseParams(String message, String url, String methodName) {
        JSONObject jsonObject = new JSONObject();
        if (!message.endsWith("?")) {
            try {
                int queryStart = message.indexOf("?");
                String jsonString = message.substring(queryStart + 1);
                jsonObject = new JSONObject(jsonString);
            } catch (Exception e) {
                Logger.info(TAG, "parseParams: params json error msg = " + e.getMessage());
                new StatisticReporter().reportFailure(url, methodName, e.getMessage());
            }
        }
        return jsonObject;
    }


}
