/*
 * Static setup for the SDK. init stores the app context, re-applies a persisted kill switch, and
 * sets system properties for the log path, stat path and HTTPS check. It then configures the
 * network engine and starts remote config and open-id loading. configureSystemProperties reads
 * debugEnabled, so setDebug must run before init to affect those properties. setKillSwitch
 * persists its value under "kc_1019", and restoreKillSwitch reads it back on the next init.
 */
package jalrovik.sdk;

import config.ConfigStore;

import common.AppInfo;

import app.addon.AddonRegistry;
import app.component2.ComponentManager;
import app.remoteconfig.RemoteConfigLoader;
import app.util2.AppUtils;
import app.util2.WalletStorage;

import android.content.Context;

import com.jalrovik.clientid.OpenIdUtils;
import com.nearme.network.INetRequestEngine;
import com.pririvan.http.HttpLogLevel;

import net.selrelio.HeaderTypeInterceptor;
import net.selrelio.NetworkLogInterceptor;

public class FinSdk {

    public static String appId;
    public static boolean debugEnabled;

    public static String buildAppId(String id) {
        // For id "123" this gives "JALROVIK#123#OV" when a region is set, else "JALROVIK#123#CN".
        return "JALROVIK" + "#" + id + "#" + (AppUtils.hasRegion() ? "OV" : "CN");
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * 初始化sdk
     *
     * @param context 上下文
     * @param id      用于网络请求的应用标识
     */
    public static void init(Context context, String id) {
        // Must run first, because initNetwork looks up the component manager through
        // AppUtils.getAppContext().
        AppUtils.initAppContext(context);
        restoreKillSwitch();

        configureSystemProperties();
        initNetwork(context, id);
        RemoteConfigLoader.start();
        OpenIdUtils.initSdk(context);
        OpenIdUtils.getOpenId(null);
    }

    // Re-applies the switch persisted under "kc_1019" by setKillSwitch
    public static void restoreKillSwitch() {
        boolean killSwitch = ConfigStore.getBoolean("kc_1019", false);
        // Only a stored true is applied; a stored false leaves the current debuggable state as it
        // is.
        if (killSwitch) {
            AppUtils.setDebuggable(killSwitch);
        }
    }

    public static void initNetwork(Context context, String id) {
        AppInfo.setEnabled(true);
        AppInfo.setVersionName(AppUtils.getVersionName(context));
        AppInfo.init(context);

        // The component registered as "netengine" must implement INetRequestEngine, or this cast
        // throws ClassCastException.
        INetRequestEngine engine = (INetRequestEngine) ComponentManager.getInstance(AppUtils.getAppContext()).getComponent("netengine");

        engine.registerRequestInterceptor(new HeaderTypeInterceptor());
        // This local shadows the static appId, so init does not change what getAppId returns.
        String appId = buildAppId(id);
        engine.setAppId(appId);
        engine.registerNetworkInterceptor(new NetworkLogInterceptor().setLevel(HttpLogLevel.HEADERS));
    }

    public static void configureSystemProperties() {
        System.setProperty("NEARME_LOG_PATH_ANDROID", WalletStorage.getDogFile().getAbsolutePath());
        // HTTPS_CHECK is the inverse of debug: it is "true" when debug is off and "false" when it
        // is on.
        System.setProperty("HTTPS_CHECK", "" + !isDebug());
        System.setProperty("DEBUGGABLE", "" + isDebug());
        System.setProperty("NEARME_STAT_PATH_ANDROID", WalletStorage.getStatDir().getAbsolutePath());
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static void setKillSwitch(boolean enabled) {
        AppUtils.setDebuggable(enabled);
        ConfigStore.putBoolean("kc_1019", enabled);

        // Enabling also turns cloud config off; disabling does not turn it back on.
        if (enabled) {
            AddonRegistry.getCloudConfig().setEnabled(false);
        }
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
        AppInfo.setDebug(debug);
    }

    /**
     * Only affects what getAppId returns; the network engine's id comes from the id passed to
     * init.
     */
    public static void setAppId(String id) {
        appId = id;
    }
}
