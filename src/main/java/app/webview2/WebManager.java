/*
 * Process-wide entry point of the web library: a singleton that holds the WebConfig, plus static
 * helpers for start-up, OS-type detection, the web user agent and opening URLs. initialize must
 * run first. It stores the config, optionally sets up FinSdk and the CDN downgrade request, always
 * sets up the JS bridge and resource hook, then detects the OS type. The user agent lives in the
 * volatile static webUa. initWebUa loads it once from ConfigStore under the key from getWebUaKey.
 * getWebUa corrects its Android version and persists any change through updateWebUa, and only the
 * main process writes it to storage.
 */
package app.webview2;

import app.util2.AppUtils;
import app.util2.DeviceUtils;

import config.ConfigStore;

import common.AppInfo;
import app.util6.Logger;

import service.ServiceLocator;

import config.ConfigProvider;

import app.image.WebResourceHook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalrovik.jsbridge.JsBridgeInitializer;
import com.jalrovik.jsbridge.JsCallMethodCheck;
import com.jalrovik.webview.proxy.WebBehaviourProduct;
import com.jalrovik.webview.web.FragmentWebLoadingBase;
import com.jalrovik.webview.web.TranslucentLoadingWebActivity;
import com.jalrovik.webview.web.WebviewLoadingActivity;

import jalrovik.sdk.FinSdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import webview.cdn.CdnDegradeManager;

import app.webview.js.WebHandlerRegistry;

public class WebManager {

    public final static String LOG_TAG = "JalroVikWebLib";

    /**
     * 平台
     */
    public static final String PLATFORM_ANDROID = "Android";
    public static final String CHARSET_UTF8 = "UTF-8";

    public final static String ONLEY_ONE_GP_FULL = "oplus.software.support_gp.product_full";
    public final static String ONLEY_ONE_GP_LIGHT_H = "oplus.software.support_gp.product_light_h";
    public final static String ONLEY_ONE_GP_LIGHT = "oplus.software.support_gp.product_light";
    //保存 webUa 的 key 前缀
    public final static String KEY_WEB_UA_PREFIX = "key_web_ua_ori_";
    //webUa 检查的时间
    public final static String KEY_WEB_UA_CHECK_TIME = "key_web_ua_cek_t";
    //操作系统类型
    public final static String KEY_OS_TYPE = "key_os_type";
    //一天
    public final static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    //操作系统类型
    public static String osType;

    /**
     * Starts as "", so getWebUa returns "" until initWebUa or setWebUa sets a value. Because it is
     * volatile, a write on one thread is visible to readers on other threads.
     */
    public volatile static String webUa = "";

    /**
     * Set by the first initialize call and never cleared, so every later initialize call returns
     * at once.
     */
    public boolean initialized = false;
    public boolean webUaInitialized = false;
    public WebConfig config;

    public WebManager() {
    }

    public static WebManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which happens on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        public static final WebManager INSTANCE = new WebManager();

        public static WebManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Lazily creates an empty WebConfig when initialize has not run, so callers such as openUrl
     * and getConfigWebUa get default values instead of null. This fallback config registers
     * nothing in ServiceLocator.
     */
    public WebConfig getConfig() {
        if (config == null) {
            config = new WebConfig();
        }
        return config;
    }

    public static void initialize(Context context, WebConfig config) {
        // A second call returns here, so the config passed first stays in effect and the config
        // argument of that call is ignored.
        if (getInstance().initialized) {
            return;
        }
        getInstance().initialized = true;
        getInstance().config = config;
        // Only with interceptUrls true (the default) does initialize install a new
        // WebNetworkConfig as client info and start FinSdk with values from the config.
        if (getInstance().config.isInterceptUrls()) {
            AppInfo.setClientInfo(new WebNetworkConfig());
            FinSdk.init(context, config.getAppVersion());
            FinSdk.setKillSwitch(config.isEnableDebug());
            FinSdk.setAppId(config.getSessionId());
            FinSdk.setDebug(config.isAllowCookies());
            //需要web库自主拉取cdn降级配置文件
            CdnDegradeManager.getInstance().requestDowngradeConfig();
        }
        // Bridge and handler setup runs whatever interceptUrls is, and uses the application
        // context rather than the context passed in.
        JsBridgeInitializer.getInstance().init(context.getApplicationContext());
        WebHandlerRegistry.registerHandlers();
        JsCallMethodCheck.getInstance().init();
        // Passes the host provider on; this is null if the builder never set one.
        WebResourceHook.setInterceptor(config.getHostProvider());

        // Runs last, and does nothing outside the main process.
        detectOsType(context);
    }

    /**
     * Reads a cached OS type from ConfigStore. If none is cached, it probes PackageManager
     * features in the order full, light_h, light, then stores and caches the first match. For
     * example, a device with both light_h and light gets ONLEY_ONE_GP_LIGHT_H. With no match
     * nothing is stored, so osType stays empty and the next isLightOs call probes again.
     */
    public static void detectOsType(Context context) {
        if (!AppUtils.isMainProcess(context)) {
            //非主进程不检测
            return;
        }
        osType = ConfigStore.getString(context,
                KEY_OS_TYPE, "");
        if (!TextUtils.isEmpty(osType)) {
            //os 已设置
            return;
        }
        //主进程才去写
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }
        if (packageManager.hasSystemFeature(ONLEY_ONE_GP_FULL)) {
            ConfigStore.putDefaultString(KEY_OS_TYPE, ONLEY_ONE_GP_FULL);
            osType = ONLEY_ONE_GP_FULL;
        } else if (packageManager.hasSystemFeature(ONLEY_ONE_GP_LIGHT_H)) {
            ConfigStore.putDefaultString(KEY_OS_TYPE, ONLEY_ONE_GP_LIGHT_H);
            osType = ONLEY_ONE_GP_LIGHT_H;
        } else if (packageManager.hasSystemFeature(ONLEY_ONE_GP_LIGHT)) {
            ConfigStore.putDefaultString(KEY_OS_TYPE, ONLEY_ONE_GP_LIGHT);
            osType = ONLEY_ONE_GP_LIGHT;
        }
    }

    /**
     * True for either light variant and false for full or for an undetected type. If osType is
     * null or empty, detection runs first, but in a non-main process detectOsType returns at once,
     * so the result there is false.
     */
    public static boolean isLightOs() {
        if (TextUtils.isEmpty(osType)) {
            detectOsType(AppUtils.getAppContext());
        }
        return ONLEY_ONE_GP_LIGHT.equals(osType) || ONLEY_ONE_GP_LIGHT_H.equals(osType);
    }

    public static String getDefaultWebUa() {
        StringBuilder fullUa = new StringBuilder();
        return fullUa.toString();
    }

    /**
     * 获取配置的 webUa
     */
    public static String getConfigWebUa() {
        // Reads the channel through getConfig. Before initialize, that is the empty fallback
        // config, whose channel is null, so the ServiceLocator lookup runs.
        String configUa = getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(configUa)) {
            //如果有配置优先使用
            return configUa;
        }
        ConfigProvider service = (ConfigProvider)
                ServiceLocator.getInstance().get("CONFIG_URL");
        // With no provider registered the result is "" rather than null; WebNetworkConfig.getId
        // returns this value.
        if (service == null) {
            return "";
        }
        //请求URL地址
        return service.getConfigUrl();
    }

    /**
     * 获取原始的WebUa
     */
    public static String getWebUaRaw() {
        return WebManager.webUa;
    }

    public static String getWebUa() {
        // Example: a stored ua containing "Android 10" on a device whose
        // DeviceUtils.getAndroidVersion returns "13" becomes a ua with "Android 13". Because it
        // differs, updateWebUa replaces webUa and may persist it. An empty ua is returned as is.
        String ua = WebManager.webUa;
        if (!TextUtils.isEmpty(ua)) {
            //非空，修正一下Android版本
            String newWebUa = applyAndroidVersion(ua);
            if (!TextUtils.equals(newWebUa, ua)) {
                //WebUa 更新需要做持久化
                updateWebUa(newWebUa);
            }
            return newWebUa;
        }
        return ua;
    }

    public static String getWebUaKey() {
        // Takes the provider from WebBehaviourProduct, not from ServiceLocator. Without a provider
        // the key is the bare prefix, so user agents for different suffixes are stored under
        // separate keys.
        ConfigProvider service = WebBehaviourProduct.INSTANCE.getWebConfigService();
        return KEY_WEB_UA_PREFIX +
                (service == null ? "" : service.getKeySuffix());
    }

    public static void initWebUa(Context context) {
        if (!getInstance().webUaInitialized) {
            //初始化UA
            getInstance().webUaInitialized = true;
            String webUaKey = getWebUaKey();
            try {
                String localUa = ConfigStore.getString(context, webUaKey, "");
                setWebUa(localUa);
                Logger.info(LOG_TAG, "init webUa, key " + webUaKey + ", read to " + localUa);
            } catch (Exception e) {
                Logger.error(LOG_TAG, "init webUa, error is " + e.getLocalizedMessage());
            }
        }
    }

    public static void setWebUa(String webUa) {
        WebManager.webUa = webUa;
    }

    public void updateSessionId(String sessionId) {
        // FinSdk is updated even before initialize. Only the config update is skipped when no
        // config exists yet.
        FinSdk.setAppId(sessionId);
        if (config == null) {
            return;
        }
        config.setSessionId(sessionId);
    }

    @NonNull
    public static String applyAndroidVersion(@NonNull String ua) {
        String newUa = ua;
        // If the device reports no Android version, the ua is returned unchanged.
        String androidVersion = DeviceUtils.getAndroidVersion();
        if (!TextUtils.isEmpty(androidVersion)) {
            String pattern = "Android \\d+";
            String replace = "Android " + androidVersion;
            newUa = fixWebUa(newUa, pattern, replace);
        }
        return newUa;
    }

    @NonNull
    public static String fixWebUa(@NonNull String ua, @NonNull String pattern, @NonNull String replace) {
        String newUa = ua;
        try {
            if (!ua.contains(replace)) {
                newUa = ua.replaceAll(pattern, replace);
                Logger.info(LOG_TAG, "fixWebUa; webUa is fixed");
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "fixWebUa; error is " + e.getLocalizedMessage());
        }
        return newUa;
    }

    /**
     * 关注WebUa更新，并做持久化
     */
    public static void updateWebUa(String newWebUa) {
        // With no app context it returns before even the in-memory update, although getWebUa still
        // returns the corrected value to its caller.
        Context context = AppUtils.getAppContext();
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(newWebUa)) {
            Logger.info(LOG_TAG, "updateWebUa; webUa is empty");
            return;
        }
        if (newWebUa.equals(WebManager.webUa)) {
            //值未变化，不做处理
            Logger.info(LOG_TAG, "updateWebUa; webUa not changed");
            return;
        }
        // The in-memory value changes in every process, but only the main process goes on to
        // persist it.
        setWebUa(newWebUa);

        if (!AppUtils.isMainProcess(context)) {
            //只有主进程去保存
            return;
        }
        //获取 ua 对应的 key
        String key = getWebUaKey();
        boolean saved = false;
        try {
            String preUa = ConfigStore.getRawString(
                    context, key);
            // Writes only when the stored value is missing or different, and saved selects the
            // wording of the log line below.
            if (TextUtils.isEmpty(preUa) || !preUa.equals(newWebUa)) {
                //保存
                ConfigStore.putString(
                        context, key, newWebUa);
                saved = true;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "updateWebUa; error is " + e.getLocalizedMessage());
        }
        Logger.info(LOG_TAG, "updateWebUa, key " + key +
                (saved ? ", save and change to " : ", change to ") + newWebUa);
    }

    /**
     * 启动页面
     */
    public static void openUrl(Activity activity, String urlOrigin) {
        // URLDecoder decodes the URL once, so "%3F" becomes "?" and "+" becomes a space. On
        // failure the undecoded URL is kept. The finally block opens the page in both cases.
        if (TextUtils.isEmpty(urlOrigin)) {
            Logger.info(LOG_TAG, "url is empty");
            return;
        }
        String url = urlOrigin;
        try {
            url = URLDecoder.decode(urlOrigin, CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            Logger.info(LOG_TAG, e.getLocalizedMessage());
        } finally {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
            String translucentBg = sanitizer.getValue("isTranslucentBg");
            // isTranslucentBg=true, in any case, selects the translucent activity. Any other
            // value, or a missing parameter, uses WebviewLoadingActivity. Both get the delegate
            // from getConfig, which may be null.
            if ("true".equalsIgnoreCase(translucentBg)) {
                Intent intent = new Intent(activity, TranslucentLoadingWebActivity.class);
                intent.putExtra(FragmentWebLoadingBase.URL_KEY, url);
                intent.putExtra("KEY_DELEGATE", getInstance().getConfig().getDelegate());
                activity.startActivity(intent);
            }else {
                WebviewLoadingActivity.start(activity, url, getInstance().getConfig().getDelegate());
            }
        }
    }
}
