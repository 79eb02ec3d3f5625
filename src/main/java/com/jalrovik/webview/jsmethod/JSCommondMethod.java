/*
 * Implements the native side of a JavaScript bridge: each @JsApi method takes the page's JSON
 * argument, does its work, and answers through JsCallback.invokeJsCallback with a success flag,
 * optional JSON data and a message. The host page is reached through the FragmentWebManager given
 * to setFragmentWebManager. When its activity is a PageController, navigation, title, back-key,
 * keyboard and reload requests go straight to it; otherwise several of them are forwarded as named
 * events to WebBehaviourProduct's event post service. Some readers of device data first let the
 * JsBridgeModule from ServiceLocator intercept the call. Others read GPS, token, identifier and
 * offline-package state, or send local broadcasts and toasts.
 */
package com.jalrovik.webview.jsmethod;

import app.util2.AppUtils;
import app.util2.BuildUtils;
import app.util2.DeviceUtils;
import app.util2.NetworkUtils;
import app.util2.RomUtils;
import app.util2.RootUtils;
import app.util2.ToastUtil;

import app.jsbridge2.JsBridgeModule;

import service.ServiceLocator;
import config.ConfigProvider;
import app.util6.Logger;
import offline.OfflineManager;
import offline.WebRequestInterface;
import app.util6.DeviceInfoUtil;
import app.statistic.StatisticHelper;
import app.web.AppInfoCache;
import app.web.DeviceIds;
import app.web.WifiInfoCache;
import app.webview.ActionBarParams;
import app.webview.JSBackControlParams;
import app.webview.TitleBarParser;
import app.webview2.WebManager;
import jalrovik.sdk.FinSdk;
import ui.page.PageController;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.FragmentWebManagerAware;
import com.jalrovik.jsbridge.JsCallback;
import com.jalrovik.webview.proxy.WebBehaviourProduct;
import com.jalrovik.webview.view.LocationCallBackActivity;
import com.nearme.annotation.JsApi;
import com.pririvan.tool.NetworkState;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC：commond js methods
 */
public class JSCommondMethod implements FragmentWebManagerAware {
    private static final String TAG = "JSCommondMethod";

    /**
     * action type key used by isGpsEnable
     */
    public static final String KEY_ACTION_TYPE = "type";
    /**
     * back control key: back_enable
     */
    public static final String KEY_BACK_ENABLE = "back_enable";
    /**
     * back control key: intercept_web_back
     */
    public static final String KEY_INTERCEPT_WEB_BACK = "intercept_web_back";
    /**
     * back control key: intercept_back
     */
    public static final String KEY_INTERCEPT_BACK = "intercept_back";
    /**
     * back control key: back_refresh
     */
    public static final String KEY_BACK_REFRESH = "back_refresh";
    /**
     * back control key: return_to_index
     */
    public static final String KEY_BACK_RETURN_TO_INDEX = "return_to_index";
    /**
     * navigation button text
     */
    public static final String KEY_MNHM = "mnhm";
    /**
     * navigate to target url
     */
    public static final String KEY_BACK_TYPE = "backType";
    /**
     * navigat action count
     */
    public static final String KEY_BACK_INTERCEPT_COUNT = "interceptCount";
    /**
     * disable physical back key
     */
    public static final String KEY_INTERCEPT_BACK_PRESS = "key_intercept_back_press";

    private static final String VALUE = "value";
    /**
     * JSON key for text shown as a toast by showToast and returnToSpecificPage;
     * returnToSpecificPage also copies it into its event.
     */
    private static final String KEY_MESSAGE = "message";

    private FragmentWebManager fragmentWebManager;

    /**
     * Logged by openSecure when the host activity is missing.
     */
    private String mActivityTag = "activity = null";

    /**
     * Message passed with successful onFinish, onFinishAll and sendLocalBroadCast callbacks.
     */
    final String STATUS_MSG_SUCCESS = "success";
    /**
     * JSON key read by sendLocalBroadCast and reused as the intent extra name for the same value.
     */
    final String KEY_RESULT = "result";

    /**
     * whether the device supports nfc
     */
    @JsApi(methodId = 34, mainThread = false)
    public void isSupportNfc(JSONObject data, final JsCallback callback) {

        Logger.d(TAG, "isSupportNfc enter");
        boolean isSupportNfc;
        // Any exception from the feature check or from building the JSON becomes a failed callback
        // with null data instead of propagating to the bridge.
        try {
            isSupportNfc = checkHasNfcFeature(AppUtils.getAppContext());
            JSONObject result = new JSONObject();
            result.put("isSupportNfc", isSupportNfc);
            JsCallback.invokeJsCallback(callback, true, result, "get isSupportNfc success.");
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
            JsCallback.invokeJsCallback(callback, false, null, "get isSupportNfc fail.");
        }
    }

    /**
     * True only when BuildUtils.isSdkSupported() holds and the package manager reports the NFC
     * system feature; the && short-circuits, so the package manager is not asked otherwise.
     */
    public static boolean checkHasNfcFeature(Context mContext) {
        return BuildUtils.isSdkSupported()
                && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /**
     * get device app ver etc.
     */
    @JsApi(isCache = true, methodId = 24, mainThread = false)
    public void getDeviceInfo(JSONObject data, JsCallback callback) {
        Logger.d("LoanMarketNativeMethod", "getDeviceInfo called");
        // If the bridge module is registered and its permission check consumes the call, this
        // method returns without sending any callback of its own.
        JsBridgeModule module = (JsBridgeModule) ServiceLocator.getInstance().getService("JSBRIDGE");
        if (module != null) {
            boolean intercept = module.handleCheckPermission(data, callback);
            if (intercept) {
                return;
            }
        }

        JSONObject result = new JSONObject();
        try {
            result.put("lang", DeviceUtils.getLanguage());
            String imei;
            String uuid;
            String operater;
            String andriodId;
            String ip;
            // Identifiers are filled only when AppUtils.isOverseas() is true; otherwise the five
            // keys are still present but hold empty strings, so the page always sees the same set
            // of keys.
            if (AppUtils.isOverseas()) {
                DeviceIds.Info deviceids = DeviceIds.getInstance().getInfo();
                imei = deviceids.getImei();
                uuid = deviceids.getUuid();
                operater = deviceids.getOperator();
                andriodId = deviceids.getAndroidId();
                ip = AppInfoCache.getInstance().getCachedValue();
            } else {
                imei = "";
                uuid = "";
                operater = "";
                andriodId = "";
                ip = "";
            }
            result.put("imei", imei);
            result.put("uuid", uuid);
            result.put("operater", operater);
            result.put("androidId", andriodId);
            result.put("ip", ip);
            final String romBrand = RomUtils.getRomBrand(AppUtils.getAppContext());
            result.put("phoneMarker", romBrand);
            result.put("model", DeviceUtils.getModelName());
            // getNetType yields "unavailable", "wifi", the network state's detail text, or
            // "unknown".
            result.put("internetType", getNetType());
            result.put("appVersion", AppUtils.getVersionName(AppUtils.getAppContext()));
            result.put("resolution", DeviceInfoUtil.Companion.getResolution(AppUtils.getAppContext()));
            result.put("os", DeviceUtils.getOsName());
            final String wifiName = WifiInfoCache.getWifiSsid();
            result.put("ssid", wifiName);
            Context context = AppUtils.getAppContext();
            result.put("appPackage", context.getPackageName());
            String imsi;
            // The IMSI lookup has its own try, so a failure there yields an empty string instead
            // of failing the whole result.
            try {
                imsi = DeviceUtils.getImsi(context);
            } catch (Exception e) {
                imsi = "";
            }
            result.put("imsi", imsi);
            result.put("isDeviceRooted", RootUtils.isRooted());
            result.put("availStorage", DeviceUtils.getAvailableStorage());
            result.put("pcba", DeviceUtils.getPcba(context));
            final String bssidStr = WifiInfoCache.getWifiBssid();
            result.put("bssid", bssidStr);
            result.put("isDarkMode", DeviceUtils.isDarkMode(context));
            result.put("ch", WebManager.getDefaultWebUa());
            result.put("isLightOS", WebManager.isLightOs());
            JsCallback.invokeJsCallback(callback, true, result, "");
        } catch (Exception e) {
            Logger.d(TAG, "getDeviceInfo: " + e.getMessage());
            JsCallback.invokeJsCallback(callback, false, result, "");
        }
    }

    /**
     * Maps the current network state to a short label: the state name is matched
     * case-insensitively against "unavailable" and "wifi", and any other name returns the state's
     * detail text. This mapping runs only when the state is non-null and AppUtils.isDebuggable()
     * is true; in every other case the result is "unknown".
     */
    private String getNetType() {
        NetworkState state = NetworkUtils.getCurrentNetworkState(AppUtils.getAppContext());
        if (state != null && AppUtils.isDebuggable()) {
            Logger.d("JSCommondMethod", "getNetType: name = " + state.getName());
            if ("unavailable".equalsIgnoreCase(state.getName())) {
                return "unavailable";
            }
            if ("wifi".equalsIgnoreCase(state.getName())) {
                return "wifi";
            } else {
                Logger.d("JSCommondMethod", "getNetType: detail = " + state.getDetail());
                return state.getDetail();
            }
        }
        return "unknown";
    }

    /**
     * get app version code
     */
    public static int getVersionCode(Context ctx, String packname) {
        // Returns the versionCode of the named package, or 0 when the lookup throws, for example
        // when the package is not installed.
        PackageManager packageManager = ctx.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packname, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            Logger.e("err", e.getMessage());
        }
        return 0;
    }

    /**
     * Opens the system location settings screen and reports success as soon as the activity
     * starts; the callback says nothing about whether GPS was then switched on. A failure to
     * start, such as a null activity or no matching screen, is reported with the exception's
     * message.
     */
    private void go2SettingGps(Activity activity, final JsCallback result) {
        Logger.d(TAG, "go2SettingGps");
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent);
            JsCallback.invokeJsCallback(result, true, new JSONObject(), null);
        } catch (Exception e) {
            JsCallback.invokeJsCallback(result, false, new JSONObject(),
                    "open location settings error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Registers the receiver before starting LocationCallBackActivity, so a location_callback
     * broadcast sent once that activity runs already finds a listener; the callback is answered
     * from the receiver, not here.
     */
    private void go2SettingGpsWithStatus(Activity activity, final JsCallback callback) {
        Logger.d(TAG, "go2SettingGpsWithStatus");
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(
                AppUtils.getAppContext());
        BroadcastReceiver myReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver removes itself on the first delivery, so each call queries and
                // reports GPS status at most once.
                localBroadcastManager.unregisterReceiver(this);
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    return;
                }
                if (TextUtils.equals(intent.getAction(), "com.jalrovik.wallet.location_callback")) {
                    queryGpsStatus(callback);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrovik.wallet.location_callback");
        localBroadcastManager.registerReceiver(myReceiver, filter);

        Intent intent = new Intent(activity, LocationCallBackActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Reports whether the GPS provider is enabled; a missing LocationManager is reported as false,
     * not as a failure.
     */
    private void queryGpsStatus(final JsCallback callback) {
        Context context = AppUtils.getAppContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);
        boolean isGpsEnable = false;
        if (locationManager != null) {
            isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        try {
            JSONObject responseData = new JSONObject();
            responseData.put("isGpsEnable", isGpsEnable);
            JsCallback.invokeJsCallback(callback, true, responseData, "get isGpsEnable success.");
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
            JsCallback.invokeJsCallback(callback, false, null, "get isGpsEnable fail.");
        }
    }

    /**
     * @param data {"type": 0}
     *             type定义,type不传，获取GPS开关状态
     *             type=0, 获取GSP开关状态
     *             type=1, 打开gps设置界面
     *             type=2, 打开gps设置界面，并回调GPS开关状态
     */
    @JsApi(methodId = 111)
    public void isGpsEnable(JSONObject data, final JsCallback callback) {
        // The activity is fetched first, but only the type 1 and type 2 branches use it.
        Activity activity = fragmentWebManager.getActivity();

        // With no data or no "type" key the call behaves as type 0.
        if (data == null || !data.has("type")) {
            queryGpsStatus(callback);
            return;
        }

        // optInt returns 0 for a non-numeric value, so {"type":"x"} also queries status; a type
        // other than 0, 1 or 2 takes no branch and sends no callback.
        if (data.optInt("type") == 0) {
            queryGpsStatus(callback);
        } else if (data.optInt("type") == 1) {
            go2SettingGps(activity, callback);
        } else if (data.optInt("type") == 2) {
            go2SettingGpsWithStatus(activity, callback);
        }
    }

    @JsApi(methodId = 88)
    public void openSecure(JSONObject JSONObject, final JsCallback callback) {
        // Defaults to false, so a call without the flag clears FLAG_SECURE.
        boolean isOpenSecure = JSONObject.optBoolean("isOpenSecure", false);

        Activity activity = fragmentWebManager.getActivity();

        if (null == activity) {
            Logger.d(TAG, mActivityTag);
            JsCallback.invokeJsCallback(callback, false, null, null);
            return;
        }
        Window window = activity.getWindow();
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays; it
        // stays on the window until a later call clears it.
        if (isOpenSecure) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    /**
     * enable or disable the back key
     */
    @JsApi(methodId = 65, mainThread = false)
    public void backControl(JSONObject data, final JsCallback callback) {
        // Null data is rejected with a failed callback before the host is inspected.
        if (data == null) {
            JsCallback.invokeJsCallback(callback, false, new JSONObject(), "data can not be null");
            return;
        }
        Activity activity = fragmentWebManager.getActivity();
        if (activity instanceof PageController) {
            PageController pc = (PageController) activity;
            JSBackControlParams params = pc.getBackControlParams();
            // A fresh params object is used when the page has none yet.
            if (params == null) {
                params = new JSBackControlParams();
            }
            // Only keys present in data are applied; absent keys keep the values already in the
            // page's params, so successive calls build on each other.
            if (data.has(KEY_INTERCEPT_BACK_PRESS)) {
                // disable physical back key
                boolean interceptPressBack = data.optBoolean(KEY_INTERCEPT_BACK_PRESS, false);
                params.setSuppressBackKey(interceptPressBack);
            }

            if (data.has(KEY_BACK_ENABLE)) {
                // enable or disable back key
                boolean backEnable = data.optBoolean(KEY_BACK_ENABLE, true);
                params.setCanGoBack(backEnable);
            }

            if (data.has(KEY_INTERCEPT_WEB_BACK)) {
                // webview goback
                boolean interceptWebBack = data.optBoolean(KEY_INTERCEPT_WEB_BACK, false);
                params.setInterceptBack(interceptWebBack);
            }

            if (data.has(KEY_INTERCEPT_BACK)) {
                // os goback
            boolean osBack = data.optBoolean(KEY_INTERCEPT_BACK, false);
                params.setInterceptBackKey(osBack);
            }

            if (data.has(KEY_BACK_REFRESH)) {
                // back refresh
                params.setOnBackRefresh(data.optBoolean(KEY_BACK_REFRESH, false));
            }

            if (data.has(KEY_BACK_RETURN_TO_INDEX)) {
                // return to index fragment
                params.setReturnToWalletIndex(data.optBoolean(KEY_BACK_RETURN_TO_INDEX, false));
            }

            if (data.has(KEY_MNHM)) {
                // navigation button text
                params.setNextText(data.optString(KEY_MNHM, ""));
            }

            // The backType value is stored as the target url.
            if (data.has(KEY_BACK_TYPE)) {
                // navigate to target url
                params.setUrl(data.optString(KEY_BACK_TYPE, ""));
            }

            // interceptCount is stored as the back stack index; a non-numeric value becomes 0.
            if (data.has(KEY_BACK_INTERCEPT_COUNT)) {
                params.setBackStackIndex(data.optInt(KEY_BACK_INTERCEPT_COUNT, 0));
            }
            // Written back every time, so a newly created params object gets attached to the page.
            pc.setBackControlParams(params);
            JsCallback.invokeJsCallback(callback, true, null, null);
        } else {
            // Hosts that are not a PageController receive the raw data as a "backControl" event,
            // and the page still gets success.
            WebBehaviourProduct.INSTANCE.getEventPostService().onEvent(
                    "backControl", data
            );
            JsCallback.invokeJsCallback(callback, true, null, null);
        }
    }

    /**
     * key: returnToSpecificPage
     *
     * @param data JSON data
     */
    @JsApi(methodId = 14)
    public final void returnToSpecificPage(JSONObject data, final JsCallback callback) {
        Logger.e(TAG, "returnToSpecificPage data:" + data);
        // Null data returns without invoking the callback.
        if (data == null) {
            return;
        }

        // The event carries the container id as subscribeHash so listeners can tell which web
        // container asked; it is posted whether or not the host is a PageController.
        JSONObject eventData = new JSONObject();
        String keyword = data.optString("keyWord");
        String url = data.optString("url");
        try {
            eventData.put("subscribeHash", fragmentWebManager.getContainerId());
            eventData.put("keyWord", keyword);
            eventData.put("url", url);
            eventData.put(KEY_MESSAGE, data.optString(KEY_MESSAGE));
            WebBehaviourProduct.INSTANCE.getEventPostService()
                    .onEvent("returnToSpecificPage", eventData);
        } catch (JSONException e) {
            Logger.d(TAG, e.getLocalizedMessage());
        }
        Activity activity = fragmentWebManager.getActivity();
        // A PageController host also performs the navigation directly, after the event has been
        // posted.
        if (activity instanceof PageController) {
            PageController pageController = (PageController) activity;
            pageController.returnToSpecificPage(fragmentWebManager.getContainerId(),
                    keyword, url);
        }

        // A non-empty message is shown as a toast; empty or missing values are skipped.
        if (data.has(KEY_MESSAGE)) {
            String message = data.optString(KEY_MESSAGE);
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.getInstance(AppUtils.getAppContext()).showShort(message);
            }
        }

        JsCallback.invokeJsCallback(callback, true, null, null);
    }


    /**
     * close the current web page
     */
    @JsApi(methodId = 4)
    public void onFinish(JSONObject data, final JsCallback callback) {

        Activity activity = fragmentWebManager.getActivity();

        if (activity instanceof PageController) {
            // closeOperate stays empty when data is null or lacks the key.
            String closeOperate = "";
            if (data != null) {
                closeOperate = data.optString("closeOperate");
            }
            ((PageController) activity).onFinish(closeOperate, fragmentWebManager.getContainerId());
            JsCallback.invokeJsCallback(callback, true, null, STATUS_MSG_SUCCESS);
        } else {
            // Other hosts receive an "onFinish" event, and the callback reports failure.
            WebBehaviourProduct.INSTANCE.getEventPostService().onEvent(
                    "onFinish", data
            );
            JsCallback.invokeJsCallback(callback, false, null, "");
        }
    }

    @JsApi(methodId = 5)
    public void onFinishAll(JSONObject data, final JsCallback callback) {
        Activity activity = fragmentWebManager.getActivity();
        // Unlike onFinish, the "onFinishAll" event is posted for every host, before the
        // PageController check.
        WebBehaviourProduct.INSTANCE.getEventPostService().onEvent(
                "onFinishAll", data
        );
        if (activity instanceof PageController) {
            PageController pageController = (PageController) activity;
            pageController.onFinishAll();
            JsCallback.invokeJsCallback(callback, true, null, STATUS_MSG_SUCCESS);
        } else {
            JsCallback.invokeJsCallback(callback, false, null, "");
        }
    }


    /**
     * send local broadcast
     */
    @JsApi(methodId = 90)
    public void sendLocalBroadCast(JSONObject data, final JsCallback callback) {
        if (data == null) {
            JsCallback.invokeJsCallback(callback, false, new JSONObject(), "data can not be null");
            return;
        }
        String result = data.optString(KEY_RESULT);
        String action = data.optString("action");

        Intent intent = new Intent();
        // Empty result or action values are left off the intent, so with both empty an intent
        // without an action is sent.
        if (!TextUtils.isEmpty(result)) {
            intent.putExtra(KEY_RESULT, result);
        }
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(intent);

        // Success is reported once the intent is handed to LocalBroadcastManager; the boolean from
        // sendBroadcast, which tells whether any receiver matched, is ignored.
        JsCallback.invokeJsCallback(callback, true, new JSONObject(), STATUS_MSG_SUCCESS);
    }


    /**
     * key: setClientTitle 设置标题栏信息
     */
    @JsApi(methodId = 1)
    public void setClientTitle(JSONObject data, final JsCallback callback) {
        if (data == null) {
            JsCallback.invokeJsCallback(callback, false, null, "");
            return;
        }

        // The event is posted for every non-null request, before the host is checked.
        WebBehaviourProduct.INSTANCE.getEventPostService().onEvent(
                "setClientTitle", data
        );

        boolean isPanelTitle = data.optBoolean("isPanelTitle");
        if (FinSdk.isDebug()) {
            Logger.d(TAG, "setClientTitle: isPanelTitle = " + isPanelTitle
                    + " contentDescription = " + data.optString("contentDescription"));
        }
        Activity activity = fragmentWebManager.getActivity();

        // Panel titles are not applied to the action bar; that case and hosts that are not a
        // PageController still report success.
        if (activity instanceof PageController && !isPanelTitle) {
            // TitleBarParser builds this container's action bar parameters from the raw data.
            final ActionBarParams params = TitleBarParser.parse(fragmentWebManager.getContainerId(), data);
            ((PageController) activity).updateActionBar(params);
            JsCallback.invokeJsCallback(callback, true, null, "");
        } else {
            JsCallback.invokeJsCallback(callback, true, null, "");
        }
    }

    /**
     * Acknowledges with success and takes no other action; the same holds for useWebRTCPermission
     * and the three useNative*Resource methods.
     */
    @JsApi(methodId = 133)
    public void useNativeLocation(JSONObject data, final JsCallback callback) {
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    @JsApi(methodId = 110)
    public void useWebRTCPermission(JSONObject data, final JsCallback callback) {
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    @JsApi(methodId = 29)
    public void showKeyBoard(JSONObject data, final JsCallback callback) {
        Activity activity
                = fragmentWebManager.getActivity();
        if (activity instanceof PageController) {
            ((PageController) activity)
                    .showKeyboard(fragmentWebManager.getContainerId());
        }
        // Success is reported even when the host is not a PageController and no keyboard was
        // requested.
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    @JsApi(methodId = 12, mainThread = false)
    public String getToken(JSONObject data, final JsCallback callback) {
        // A bridge module that consumes the call through handleSaveData answers instead, and this
        // method returns an empty string.
        JsBridgeModule module = (JsBridgeModule) ServiceLocator.getInstance().getService("JSBRIDGE");
        if (module != null) {
            boolean intercept = module.handleSaveData(data, callback);
            if (intercept) {
                return "";
            }
        }

        String sessionId = "";
        // Throwable is caught, so a failure reading the session id gives a failed callback and
        // leaves the returned value empty.
        try {
            sessionId = WebManager.getInstance().getConfig().getSessionId();

            JSONObject result = new JSONObject();
            result.put("result", true);
            result.put("token", sessionId);
            JsCallback.invokeJsCallback(callback, true, result, null);
        } catch (Throwable e) {
            JsCallback.invokeJsCallback(callback, false, null, null);
        }

        // The session id is delivered both through the callback and as the return value.
        return sessionId;
    }

    @JsApi(methodId = 54, mainThread = false)
    public void getHeytapID(JSONObject data, final JsCallback callback) {
        JsBridgeModule module = (JsBridgeModule) ServiceLocator.getInstance().getService("JSBRIDGE");
        if (module != null) {
            // A bridge module that consumes the call through handleReadData answers instead, and
            // nothing is read here.
            boolean intercept = module.handleReadData(data, callback);
            if (intercept) {
                return;
            }
        }

        ConfigProvider locatorProvider = (ConfigProvider) ServiceLocator.getInstance().getService("CONFIG_URL");
        // Without a CONFIG_URL provider all three ids are sent as empty strings.
        String oaid = locatorProvider != null ? locatorProvider.getOaid() : "";
        String udid = locatorProvider != null ? locatorProvider.getUdid() : "";
        String duid = locatorProvider != null ? locatorProvider.getDuid() : "";

        JSONObject result = new JSONObject();
        try {
            result.put("oaid", oaid);
            result.put("udid", udid);
            result.put("duid", duid);
            JsCallback.invokeJsCallback(callback, true, result, "getHeytapID success.");
        } catch (JSONException e) {
            Logger.w(TAG, e.getMessage());
            JsCallback.invokeJsCallback(callback, false, result, "getHeytapID fail.");
        }

    }


    @JsApi(methodId = 8)
    public void showToast(JSONObject data, final JsCallback callback) {
        if (data == null) {
            JsCallback.invokeJsCallback(callback, false, null, "");
            return;
        }

        String msg = data.optString(KEY_MESSAGE);
        // An empty or missing message fails with "message is Empty" and shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.getInstance(AppUtils.getAppContext()).showShort(msg);
            JsCallback.invokeJsCallback(callback, true, null, "");
        } else {
            JsCallback.invokeJsCallback(callback, false, null, "message is Empty");
        }
    }

    @JsApi(methodId = 15, mainThread = false)
    public final void refresh(JSONObject data, final JsCallback callback) {
        Activity activity = fragmentWebManager.getActivity();
        // Reload is requested only from a PageController host; success is reported in either case.
        if (activity instanceof PageController) {
            ((PageController) activity).reload(fragmentWebManager.getContainerId());
        }
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    @JsApi(methodId = 75)
    public void useNativeCacheResource(JSONObject data, final JsCallback callback) {
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    @JsApi(methodId = 76)
    public void useNativeHeaderResource(JSONObject data, final JsCallback callback) {
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    @JsApi(methodId = 77)
    public void useNativeInputResource(JSONObject data, final JsCallback callback) {
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    @Override
    public void setFragmentWebManager(FragmentWebManager fragmentWebManager) {
        // Stores the manager that the bridge methods later read for the activity and container id;
        // those methods dereference it without a null check, so it has to be set before they run.
        this.fragmentWebManager = fragmentWebManager;
    }

    /**
     * jsbridge get offline package info
     *
     * @param data params, need url or offlinePkgId
     * @param callback will running in Thread Pool
     */
    @JsApi(methodId = 192, mainThread = false)
    public void getOfflineInfo(JSONObject data, final JsCallback callback) {
        // Start of the whole call, used for the end log and for wholeCostTime.
        long start = System.currentTimeMillis();
        Logger.d(TAG, "getOfflineInfo: start");
        long getUrlStart;
        if (data == null) {
            JsCallback.invokeJsCallback(callback, false, null, "");
            return;
        }
        try {
            String offlineVer;
            String offlineStatus;
            // Without a request interface no version can be resolved, so the call fails at once.
            WebRequestInterface webRequestInterface = OfflineManager.getInstance().getRequestInterface();
            if (webRequestInterface == null) {
                JsCallback.invokeJsCallback(callback, false, null, "webRequestInterface is null");
                return;
            }
            Map<String, String> statisticsMap = new HashMap<>();
            String url = data.optString("url");
            Logger.d(TAG, "getOfflineInfo: url = " + url);
            statisticsMap.put("url", url);

            // url takes priority; offlinePkgId is read only when url is empty, and if both are
            // empty the call fails.
            if (TextUtils.isEmpty(url)) {
                String offlinePkgId = data.optString("offlinePkgId");
                Logger.d(TAG, "getOfflineInfo: pkgId = " + offlinePkgId);
                if (TextUtils.isEmpty(offlinePkgId)) {
                    // param error
                    JsCallback.invokeJsCallback(callback, false, null, "param url and pkgId is null");
                    return;
                }
                getUrlStart = System.currentTimeMillis();
                offlineVer = webRequestInterface.getVersionByPkgId(offlinePkgId);
                statisticsMap.put("getOfflineVersionByPkgIdStart", Long.toString(getUrlStart));
                statisticsMap.put("getOfflineVersionByPkgIdCostTime", Long.toString((System.currentTimeMillis() - getUrlStart)));
                // Package-id path statuses: "5" when no version is known for the package, "1" when
                // a version is found and isPkgVersionValid accepts it, "2" when a version is found
                // but not accepted.
                if (TextUtils.isEmpty(offlineVer)) {
                    // 根据offlinePkgId无法获取版本，认为是无离线包
                    offlineStatus = "5";
                } else {
                    // 根据offlinePkgId获取到了版本，判断是否在磁盘存在
                    boolean isExist = webRequestInterface.isPkgVersionValid(offlinePkgId, offlineVer);
                    if (isExist) {
                        offlineStatus = "1";
                    } else {
                        offlineStatus = "2";
                    }
                }
            } else {
                getUrlStart = System.currentTimeMillis();
                // 根据请求url，直接获取到匹配的离线包版本
                offlineVer = webRequestInterface.getVersionByUrl(url);
                statisticsMap.put("getOfflineVersionStart", Long.toString(getUrlStart));
                statisticsMap.put("getOfflineVersionCostTime", Long.toString((System.currentTimeMillis() - getUrlStart)));
                // URL path with no version: matchesPrefix decides between "3" (url lies in an
                // offline package's range) and "4" (url is outside every range); with a version
                // the result is "1" or "2" as in the package-id path.
                if (TextUtils.isEmpty(offlineVer)) {
                    // 根据请求url，无法获取到版本，匹配URL范围，得到离线包状态
                    long checkMatchStart = System.currentTimeMillis();
                    boolean isMatchPrefix = webRequestInterface.matchesPrefix(url);
                    statisticsMap.put("checkMatchPrefixStart", Long.toString(checkMatchStart));
                    statisticsMap.put("checkMatchPrefixCostTime", Long.toString((System.currentTimeMillis() - checkMatchStart)));
                    if (isMatchPrefix) {
                        // 根据url范围，认为是在下载离线包
                        offlineStatus = "3";
                    } else {
                        // 根据url范围，认为是不是要使用离线包的url
                        offlineStatus = "4";
                    }
                } else {
                    // 根据url能获取到版本，判断是否在磁盘存在离线包
                    boolean isExist = webRequestInterface.isUrlVersionValid(url, offlineVer);
                    if (isExist) {
                        offlineStatus = "1";
                    } else {
                        offlineStatus = "2";
                    }
                }
            }
            JSONObject offlineInfo = new JSONObject();
            Logger.d(TAG, "getOfflineInfo: offlineVer = " + offlineVer + ", offlineStatus = " + offlineStatus);
            // offlineVer is empty or null for statuses 3, 4 and 5; org.json's put with a null
            // value leaves the key out.
            offlineInfo.put("offlineVer", offlineVer);
            offlineInfo.put("offlineStatus", offlineStatus);
            Logger.d(TAG, "getOfflineInfo: end cost time = " + (System.currentTimeMillis() - start));
            JsCallback.invokeJsCallback(callback, true, offlineInfo, "");
            // Measured after the callback, so wholeCostTime includes the time to invoke it while
            // the end log above does not.
            statisticsMap.put("wholeCostTime", Long.toString(System.currentTimeMillis() - start));
            StatisticHelper.getInstance().report("100111", "t180011", statisticsMap);
        } catch (Exception e) {
            // Exceptions from the lookups are reported as a failed callback carrying the
            // exception's message.
            final String errorMsg = e.getLocalizedMessage();
            Logger.w(TAG, "getOfflineInfo: error msg = " + errorMsg);
            JsCallback.invokeJsCallback(callback, false, null, errorMsg);
        } 
    }
}
