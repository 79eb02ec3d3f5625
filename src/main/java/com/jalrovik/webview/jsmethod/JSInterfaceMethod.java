package com.jalrovik.webview.jsmethod;

import app.util2.AppUtils;
import app.util2.DeviceUtils;
import app.util2.NetworkUtils;
import app.util2.RomUtils;
import app.util2.RootUtils;
import app.util6.DeviceInfoUtil;
import app.event.FeatureFlags;
import config.ConfigStore;
import android.os.Environment;
import android.os.StatFs;

import app.jsbridge2.JsBridgeModule;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsBridgeInterface;
import com.jalrovik.jsbridge.JsCallback;
import com.jalrovik.webview.web.WebviewLoadingActivity;
import com.google.gson.Gson;
import com.nearme.annotation.JsApi;

import app.util6.Logger;
import ui.page.PageController;
import permission2.PermissionUtils;
import service.ServiceLocator;
import app.prefs.SimInfo;
import webpage.PageState;
import app.web.DeviceIds;
import app.web.AppInfoCache;
import app.web.NativePermissionHelper;
import app.web.PreferenceUtil;
import app.web.WifiInfoCache;
import ui.statusbar.StatusBarUtils;
import app.webview2.WebManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSInterfaceMethod implements JsBridgeInterface {

    private static final boolean VALUE_FALSE = false;
    private static final boolean VALUE_TRUE = true;
    final String KEY_STATUS_BAR_HEIGHT = "height";
    final String KEY_DENIED_PERMISSIONS = "deniedPermissions";
    final String STATUS_MSG_SUCCESS = "success";
    final String KEY_RESULT = "result";
    private static final String KEY_PERMISSION_STATUS = "permissionStatus";
    private static final String KEY_CHECK_PERMISSION_RESULT = "checkPermissionResult";
    /*在AndroidManifest中声明的所有权限*/
    private static final List<String> defaultPermissionList = new ArrayList<>();
    private static final String TAG = "JSInterfaceMethod";
    private static final String VALUE = "value";
    private static final String PARAMS_ERROR = "paramas is error";
    private static final String LOG_MSG_ACTIVITY_NULL = "activity = null";
    private static final String KEY_SPECIAL_PERMISSION_ANDROID_MARK = "android:";
    private static final String KEY_SPECIAL_PERMISSION_PERMISSION_MARK = "permission";
    public static final String NOTITYCATION_PERMISSION = "android.permission.POST_NOTIFICATIONS";
    private FragmentWebManager fragmentWebManager;
    private boolean isAddConfigPermission = false;

    /**
     * 将b转换为g
     */
    public static float convertB2G(float p, int base) {
        return (float) (p / (Math.pow(base, 3)));
    }

    private static Boolean checkSpecialPermission(@Nullable final Context context, @Nullable final String permission) {
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return false;
            }
            int mode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mode = appOps.unsafeCheckOpNoThrow(permission, Process.myUid(), context.getPackageName());
            } else {
                mode = appOps.checkOpNoThrow(permission, Process.myUid(), context.getPackageName());
            }
            Logger.info(TAG, "checkUsageStatsPermission permission:" + permission + " mode:" + mode);
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            return false;
        }
    }

    private static boolean isSpecialPermission(String[] details) {
        if (details != null && details.length != 0) {
            for (String detail : details) {
                if (!TextUtils.isEmpty(detail)
                        && detail.startsWith(KEY_SPECIAL_PERMISSION_ANDROID_MARK)
                        && !detail.contains(KEY_SPECIAL_PERMISSION_PERMISSION_MARK)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * dp转px
     */
    public static int dip2px(final Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private List<String> getManifestPermisson() {
        try {
            PackageInfo packageInfo = AppUtils.getAppContext().getPackageManager()
                    .getPackageInfo(AppUtils.getAppContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            return Arrays.asList(requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new ArrayList<>();
    }

    private JSONArray listChangeToJsonArray(List<String> list) {
        return new JSONArray(list);
    }

    public static void forwardRejectPermission(JSInterfaceMethod jsInterfaceMethod, String[] permissions,
            JSONObject result, Activity activity, JsCallback jsCallback) {
        jsInterfaceMethod.dealRejectPermission(permissions, result, activity, jsCallback);
    }

    private void dealCheckPermission(JsCallback jsCallback, Activity activity, String actionType,
            String[] permissions, JSONObject result) throws JSONException {
        List<String> rejectPermissionList = new ArrayList<>();
        List<String> agreePermissionList = new ArrayList<>();
        List<String> rejectPermission = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (findPermission(permissions, NOTITYCATION_PERMISSION)) {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(
                        AppUtils.getAppContext());
                boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
                if (areNotificationsEnabled) {
                    rejectPermissionList.add(NOTITYCATION_PERMISSION);
                } else {
                    rejectPermission.add(NOTITYCATION_PERMISSION);
                }
            }
        }
        boolean has = PermissionUtils.getInstance().areAllGranted(AppUtils.getAppContext(), permissions);
        if (has) {
            result.put(KEY_PERMISSION_STATUS, true);
        } else {
            result.put(KEY_PERMISSION_STATUS, false);
            for (String item : permissions) {
                boolean value = PermissionUtils.getInstance().isGranted(AppUtils.getAppContext(), item);
                if (!value) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            && item.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                        if (!rejectPermissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            rejectPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        if (!rejectPermissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            rejectPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }

                    } else {
                        rejectPermissionList.add(item);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            && item.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                        if (!rejectPermission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            rejectPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        if (!rejectPermission.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            rejectPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    } else {
                        rejectPermission.add(item);
                    }
                }
            }
            result.put("grantedPermissions", listChangeToJsonArray(rejectPermission));
            result.put(KEY_DENIED_PERMISSIONS, listChangeToJsonArray(rejectPermissionList));
            result.put("isRejectPermissions", listChangeToJsonArray(agreePermissionList));
        }
        JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, result, "");
    }

    private void dealRejectPermission(String[] permissions, JSONObject result, Activity activity,
            JsCallback jsCallback) {
        try {
            List<String> rejectPermissions = new ArrayList<>();
            List<String> rejectFlagPermissions = new ArrayList<>();
            List<String> agreePermissionList = new ArrayList<>();
            for (String permission : permissions) {
                boolean value = PermissionUtils.getInstance().isGranted(AppUtils.getAppContext(), permission);
                if (value) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            && permission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                        if (!agreePermissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            agreePermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if (!agreePermissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            agreePermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    } else {
                        agreePermissionList.add(permission);
                    }
                } else {
                    boolean isShouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                            activity, permission);
                    if (!isShouldShow) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                && permission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                            ConfigStore.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, VALUE_TRUE);
                            ConfigStore.putBoolean(Manifest.permission.READ_EXTERNAL_STORAGE, VALUE_TRUE);
                            if (!rejectFlagPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                rejectFlagPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }

                            if (!rejectFlagPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                rejectFlagPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } else {
                            ConfigStore.putBoolean(permission, VALUE_TRUE);
                            rejectFlagPermissions.add(permission);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                && permission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                            if (!rejectPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                rejectPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }

                            if (!rejectPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                rejectPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } else {
                            rejectPermissions.add(permission);
                        }
                    }
                }
            }
            result.put(KEY_DENIED_PERMISSIONS, listChangeToJsonArray(rejectPermissions));
            result.put("grantedPermissions", listChangeToJsonArray(agreePermissionList));
            result.put("isRejectPermissions", listChangeToJsonArray(rejectFlagPermissions));
            result.put(KEY_PERMISSION_STATUS, VALUE_FALSE);
        } catch (JSONException jsonException) {
            Logger.info(TAG, jsonException.getLocalizedMessage());
        }
        JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, result, "");
    }

    private void forwardSettings(Activity activity, JsCallback jsCallback) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, new JSONObject(), null);
        } catch (Exception e) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, new JSONObject(),
                    "forward settings error: " + e.getLocalizedMessage());
        }
    }

    private boolean hasFloatingWindowPermission() {
        Context context = AppUtils.getAppContext();
        if (context == null) {
            return VALUE_FALSE;
        }
        return Settings.canDrawOverlays(context);
    }

    private void initJSPermissionConfig() {
        if (!isAddConfigPermission) {
            isAddConfigPermission = VALUE_TRUE;
            List<String> list = getManifestPermisson();
            defaultPermissionList.addAll(list);
            if (!defaultPermissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                defaultPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!defaultPermissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                defaultPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    private void checkNotityPermission(final JsCallback jsCallback) {
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(
                    AppUtils.getAppContext());
            boolean isNotificaionsEnabled = notificationManagerCompat.areNotificationsEnabled();
            JSONObject result = new JSONObject();
            if (isNotificaionsEnabled) {
                result.put(KEY_PERMISSION_STATUS, VALUE_TRUE);
            } else {
                List<String> permissions = new ArrayList<>();
                permissions.add(NOTITYCATION_PERMISSION);
                result.put(KEY_PERMISSION_STATUS, VALUE_FALSE);
                result.put(KEY_DENIED_PERMISSIONS, new JSONArray(permissions));
            }
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, result, "");
        } catch (Exception e) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, null, "");
        }
    }

    private void requestNotityPermission(Activity theActivity, JsCallback jsCallback) {
        Intent intent = new Intent();
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getPackageName(theActivity));
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            theActivity.startActivity(intent);
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, new JSONObject(), null);
        } catch (Exception e) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, new JSONObject(),
                    "forward settings error: " + e.getLocalizedMessage());
        }
    }

    private void requestPermission(final JsCallback jsCallback, final Activity activity, final String[] permissions,
            final JSONObject result) {
        boolean isAllowed = PermissionUtils.getInstance().areAllGranted(AppUtils.getAppContext(), permissions);
        if (!isAllowed) {
            PermissionUtils.getInstance().requestPermissions(activity, permissions,
                    new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            try {
                                result.put(KEY_PERMISSION_STATUS, VALUE_TRUE);
                            } catch (JSONException jsonException) {
                                Logger.info(TAG, jsonException.getLocalizedMessage());
                            }
                            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, result, "");
                        }

                        @Override
                        public void onDenied(String[] deniedPermissions) {
                            forwardRejectPermission(JSInterfaceMethod.this, permissions, result, activity, jsCallback);
                        }
                    });
        } else {
            try {
                result.put(KEY_PERMISSION_STATUS, VALUE_TRUE);
            } catch (JSONException jsonException) {
                Logger.info(TAG, jsonException.getLocalizedMessage());
            }
            Logger.info(TAG, "result" + result.toString());
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, result, "");
        }
    }

    private void checkSupportPermission(String[] permissions, List<String> unSupportPermission,
            List<String> supportPermission) {
        for (String permission : permissions) {
            if (!defaultPermissionList.contains(permission)) {
                unSupportPermission.add(permission);
            } else {
                supportPermission.add(permission);
            }
        }
    }

    @Override
    public void setFragmentWebManager(FragmentWebManager manager) {
        this.fragmentWebManager = manager;
    }

    @JsApi(mainThread = VALUE_FALSE, methodId = 200)
    public void getMainStateFromOverlay(JSONObject params, JsCallback jsCallback) {
        Activity activity = fragmentWebManager.getActivity();
        if (!(activity instanceof PageController)) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, null, null);
            return;
        }
        try {
            PageState pageState = ((PageController) activity).getMainStateFromOverlay();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mainSate", pageState.getState());
            jsonObject.put("mainURL", pageState.getUrl());
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, jsonObject, "get state success.");
        } catch (Exception e) {
            Logger.info(TAG, e.toString());
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, null, "get state fail.");
        }
    }

    @JsApi(mainThread = VALUE_FALSE, methodId = 201)
    public void hideOverlay(JSONObject params, JsCallback jsCallback) {
        Activity activity = fragmentWebManager.getActivity();
        if (!(activity instanceof PageController) || params == null) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, null, null);
            return;
        }
        int state = params.optInt("action");
        ((PageController) activity).hideOverlay(state);
        JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, null, "hide overlay success.");
    }

    @JsApi(methodId = 60, isCache = VALUE_TRUE, mainThread = false)
    public void getStatusBarHeight(JSONObject params, JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_STATUS_BAR_HEIGHT, StatusBarUtils.getStatusBarInset(AppUtils.getAppContext()));
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, result, null);
        } catch (JSONException e) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, null, null);
        }
    }

    @JsApi(methodId = 68, mainThread = false, isCache = VALUE_TRUE)
    public void getActionBarHeight(JSONObject params, JsCallback jsCallable) {
        Activity activity = fragmentWebManager.getActivity();
        try {
            JSONObject result = new JSONObject();
            if (activity instanceof WebviewLoadingActivity
                    && ((WebviewLoadingActivity) activity).isUnFold()) {
                result.put(KEY_STATUS_BAR_HEIGHT, dip2px(AppUtils.getAppContext(), 60));
            } else {
                result.put(KEY_STATUS_BAR_HEIGHT, dip2px(AppUtils.getAppContext(), 50));
            }
            JsCallback.invokeJsCallback(jsCallable, VALUE_TRUE, result, null);
        } catch (JSONException e) {
            JsCallback.invokeJsCallback(jsCallable, VALUE_FALSE, null, null);
        }
    }

    @JsApi(methodId = 49,mainThread = false ,isCache = VALUE_TRUE)
    public void getBaseDeviceInfo(JSONObject parms, JsCallback jsCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            DeviceIds.Info info = DeviceIds.getInstance().getInfo();
            jsonObject.put("imei", info.getImei());
            jsonObject.put("mac", DeviceUtils.getMacAddress(AppUtils.getAppContext()));
            jsonObject.put("androidId", info.getAndroidId());
            jsonObject.put("imei2", info.getImei());
            jsonObject.put("phoneMarker", RomUtils.getRomBrand(AppUtils.getAppContext()));
            jsonObject.put("model", RomUtils.getModel());
            jsonObject.put("resolution", DeviceInfoUtil.Companion.getResolution(AppUtils.getAppContext()));
            jsonObject.put("os_system", "Android");
            jsonObject.put("os_version", DeviceUtils.getOsVersion());
            jsonObject.put("is_root", RootUtils.isRooted() ? 1 : 0);
            // 设置rock_mask
            StringBuilder sb = new StringBuilder("");
            sb.append(DeviceInfoUtil.Companion.isEmulator() ? "bit0" : "");
            sb.append(!DeviceInfoUtil.Companion.isDeviceSecured(AppUtils.getAppContext()) ? ";bit1" : "");

            jsonObject.put("rock_mask", sb.toString());
            jsonObject.put("battery_percent", DeviceInfoUtil.Companion.getBatteryCapacity(AppUtils.getAppContext()));
            jsonObject.put("operator", info.getOperator());
            jsonObject.put("appVersion", AppUtils.getVersionName(AppUtils.getAppContext()));
            jsonObject.put("appPackage", AppUtils.getAppContext().getPackageName());
            jsonObject.put("lang", DeviceUtils.getLanguage());
            jsonObject.put("uuid", info.getImei());
            jsonObject.put("pcba", DeviceUtils.getPcba(AppUtils.getAppContext()));
            jsonObject.put("privacyComplianceRectification", VALUE_TRUE);
            jsonObject.put("allAgreementPass", FeatureFlags.INSTANCE.isEnabled());
            jsonObject.put("ch", WebManager.getDefaultWebUa());

            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, jsonObject, "");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, jsonObject, "");
        }
    }

    @JsApi(methodId = 50,mainThread = false ,isCache = VALUE_TRUE)
    public void getSIMDeviceInfo(JSONObject parms, JsCallback jsCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            DeviceIds.Info info = DeviceIds.getInstance().getInfo();
            String simSerialNumber1 = info.getIccId1();
            simSerialNumber1 = simSerialNumber1 == null ? "" : simSerialNumber1;

            jsonObject.put("sim1_iccid", simSerialNumber1);
            jsonObject.put("sim1_phone", SimInfo.getPhoneNumber(AppUtils.getAppContext(), 0));
            String imsi1 = "";
            String imsi2 = "";
            String imsis = info.getImsiList();
            if (imsis != null) {
                String[] infos = null;
                if (imsis.contains(";")) {
                    infos = imsis.split(";");
                    imsis = "";
                }
                if (infos != null && infos.length > 1) {
                    imsi1 = infos[0];
                    imsi2 = infos[1];
                } else {
                    imsi1 = imsis;
                }
            }
            jsonObject.put("sim1_imsi", imsi1);
            jsonObject.put("sim2_imsi", imsi2);

            String simSerialNumber2 = info.getIccId2();
            simSerialNumber2 = simSerialNumber2 == null ? "" : simSerialNumber2;
            jsonObject.put("sim2_iccid", simSerialNumber2);
            jsonObject.put("sim2_phone", SimInfo.getPhoneNumber(AppUtils.getAppContext(), 1));

            Log.d("getSIMDeviceInfo", "jsonObject:" + jsonObject.toString());
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, jsonObject, "");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, jsonObject, "");
        }
    }

    @JsApi(methodId = 51,mainThread = false ,isCache = VALUE_TRUE)
    public void getNetDeviceInfo(JSONObject parms, JsCallback jsCallback) {
        Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, null, "");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", AppInfoCache.getInstance().getCachedValue());
            jsonObject.put("ssid", WifiInfoCache.getWifiSsid());
            jsonObject.put("bssid", WifiInfoCache.getWifiBssid());
            jsonObject.put("internet_type", NetworkUtils.getNetworkName(activity));


            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, jsonObject, "");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, jsonObject, "");
        }
    }

    @JsApi(methodId = 52,mainThread = false ,isCache = VALUE_TRUE)
    public void getStorageDeviceInfo(JSONObject parms, JsCallback jsCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("total_storage", convertB2G(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes(), 1000));
            jsonObject.put("remain_storage", convertB2G(
                    DeviceUtils.getAvailableStorage(), 1024));

            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, jsonObject, "");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, jsonObject, "");
        }
    }

    public boolean needAccessMediaLocation() {
        return !PermissionUtils.getInstance().isGranted(AppUtils.getAppContext(), Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    public boolean findPermission(String[] arr, String needImp) {

        for (String s : arr) {
            if (TextUtils.equals(s, needImp)) {
                return VALUE_TRUE;
            }
        }
        return VALUE_FALSE;
    }

    @JsApi(methodId = 80, mainThread = VALUE_FALSE,isCache = VALUE_FALSE)
    public void useNativeStorage(JSONObject params, JsCallback jsCallback) {
        JsBridgeModule behaviour = (JsBridgeModule) ServiceLocator.getInstance().getService("JSBRIDGE");

        if (behaviour == null) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, new JSONObject(), "");
            return;
        }

        boolean handleResult = behaviour.handleSetTitle(params, jsCallback);
        if (handleResult) {
            return;
        }

        try {
            JSONObject paramsResult = new JSONObject();
            String key = params.optString("key");
            String value = params.optString("value");
            String optType = params.optString("optType");
            String scope = params.optString("scope");
            Logger.error(TAG, "setNativeStorage key = " + key + ",value =" + value);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(optType)) {
                JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, paramsResult, "key can not be null or empty");
                return;
            }
            if (TextUtils.equals(optType, "1")) {
                PreferenceUtil.putStringTo(AppUtils.getAppContext(), key, value, scope);
                JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, paramsResult, "success");
            } else if (TextUtils.equals(optType, "2")) {
                String valueResult = "";
                if (TextUtils.equals(scope, "wallet")) {
                    valueResult = PreferenceUtil.getDefaultString(AppUtils.getAppContext(), key, "");
                } else {
                    valueResult = PreferenceUtil.getStringFrom(AppUtils.getAppContext(), key, "", scope);
                }

                paramsResult.put(VALUE, valueResult);
                Logger.error(TAG, "getNativeStorage key = " + key + ",value =" + valueResult);
                JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, paramsResult, "success");
            }
        } catch (Exception ex) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, null, "catch an exception" + ex.getMessage());
        }
    }

    @JsApi(methodId = 92)
    public void useNativePermission(final JSONObject params, final JsCallback jsCallback) throws JSONException {
        Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, null, null);
            return;
        }

        JsBridgeModule behaviour = (JsBridgeModule) ServiceLocator.getInstance().getService("JSBRIDGE");
        boolean isNavigation = VALUE_FALSE;
        if (behaviour != null) {
            isNavigation = behaviour.handleStartActivity(activity, params, jsCallback);
        }
        if (isNavigation) {
            return;
        }
        initJSPermissionConfig();
        String actionType = params.optString("actionType", "1");
        String permissionStr = params.optString("permissionStr", "");
        String[] permission = new String[0];
        JSONObject result = new JSONObject();
        if (TextUtils.equals(actionType, "3")) {
            forwardSettings(activity, jsCallback);
            return;
        }
        if (!TextUtils.isEmpty(permissionStr)) {
            permission = permissionStr.split(",");
        }

        if (defaultPermissionList.isEmpty()) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, result, "");
            return;

        }
        Logger.info("useNative", "permission=" + new Gson().toJson(permission));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NativePermissionHelper.mapLegacyStoragePermissions(permission);
        }

        // 以 android: 开头的特殊权限，通过 AppOpsManager 检查
        if (isSpecialPermission(permission)) {
            JSONObject object = new JSONObject();
            boolean allHasPermission = true;
            for (String perm : permission) {
                boolean hasPermission = checkSpecialPermission(AppUtils.getAppContext(), perm);
                if (!hasPermission) {
                    allHasPermission = false;
                }
                Logger.info(TAG, "permission=" + permissionStr + ", hasPermission=" + hasPermission);
                object.put(perm, hasPermission);
            }
            result.put(KEY_PERMISSION_STATUS, allHasPermission);
            result.put(KEY_CHECK_PERMISSION_RESULT, object);
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, result, "");
            return;
        }

        boolean hasStoragePermission = VALUE_FALSE;
        for (String perm : permission) {
            if (TextUtils.equals(perm, Manifest.permission.READ_MEDIA_IMAGES)
                    || TextUtils.equals(perm, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || TextUtils.equals(perm, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                hasStoragePermission = VALUE_TRUE;
                break;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && needAccessMediaLocation() && hasStoragePermission
                && !Arrays.asList(permission).contains(Manifest.permission.ACCESS_MEDIA_LOCATION)) {
            permission = Arrays.copyOf(permission, permission.length + 1);
            permission[permission.length - 1] = Manifest.permission.ACCESS_MEDIA_LOCATION;
        }
        Logger.info("useNative", "permission=" + new Gson().toJson(permission));

        boolean isFindPermission = findPermission(permission, NOTITYCATION_PERMISSION);

        if (isFindPermission && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (TextUtils.equals(actionType, "1")) {
                checkNotityPermission(jsCallback);
            } else if (TextUtils.equals(actionType, "2")) {
                requestNotityPermission(activity, jsCallback);
            }
            return;
        }

        boolean is = findPermission(permission, Manifest.permission.SYSTEM_ALERT_WINDOW);

        if (is) {
            try {
                JSONObject object = new JSONObject();
                if (hasFloatingWindowPermission()) {
                    object.put(KEY_PERMISSION_STATUS, VALUE_TRUE);
                    JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, object, "");
                    return;
                } else {
                    if (!TextUtils.equals(actionType, "3")) {
                        List<String> deniedList = new ArrayList<>();
                        deniedList.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
                        object.put(KEY_PERMISSION_STATUS, VALUE_FALSE);
                        object.put(KEY_DENIED_PERMISSIONS, new JSONArray(deniedList));
                        JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, object, "");
                        return;
                    }
                    activity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                            Uri.parse("package:" + AppUtils.getAppContext().getPackageName())));
                    try {
                        JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, object, null);
                        return;
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, null, "");
            return;
        }
        List<String> unSupportPermission = new ArrayList<>();
        List<String> supportPermission = new ArrayList<>();
        checkSupportPermission(permission, unSupportPermission, supportPermission);
        String[] checkPermissions = supportPermission.toArray(new String[0]);
        boolean allowed = unSupportPermission.isEmpty()
                ? PermissionUtils.getInstance().areAllGranted(AppUtils.getAppContext(), checkPermissions) : VALUE_FALSE;
        if (allowed) {
            try {
                result.put(KEY_PERMISSION_STATUS, VALUE_TRUE);
            } catch (JSONException jsonException) {
                Logger.info(TAG, jsonException.getLocalizedMessage());
            }
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, result, "");
            return;
        } else {
            result.put("unSupportPermission", listChangeToJsonArray(unSupportPermission));
            if (supportPermission.isEmpty() || checkPermissions.length < 1) {
                result.put(KEY_PERMISSION_STATUS, VALUE_FALSE);
                JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE, result, "");
                return;
            }
        }

        if (!TextUtils.isEmpty(actionType)) {
            if (checkPermissions.length >= 1 && TextUtils.equals(actionType, "2")) {
                requestPermission(jsCallback, activity, checkPermissions, result);
            } else if (checkPermissions.length >= 1 && TextUtils.equals(actionType, "1")) {
                dealCheckPermission(jsCallback, activity, actionType, checkPermissions, result);
            }
        }
    }

    @JsApi(methodId = 98)
    public void batchStatistics(JSONObject parms, JsCallback jsCallback) {
        JsBridgeModule behaviour = (JsBridgeModule) ServiceLocator.getInstance().getService("JSBRIDGE");
        if (behaviour == null) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, new JSONObject(), "");
            return;
        }

        behaviour.handleGetDeviceInfo(parms, jsCallback);
    }

    @JsApi(methodId = 79, mainThread = false)
    public void ajaxAgent(JSONObject params, JsCallback jsCallback) throws JSONException {
        JsBridgeModule behaviour = (JsBridgeModule) ServiceLocator.getInstance().getService("JSBRIDGE");
        if (behaviour == null) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_FALSE,
                    new JSONObject(),
                    "behaviour is null");
            return;
        }

        behaviour.handleClosePage(params, jsCallback);
    }

    @JsApi(methodId = 91, mainThread = false)
    public void useMemoryCache(JSONObject params, JsCallback jsCallback) {
        JsBridgeModule behaviour = (JsBridgeModule) ServiceLocator.getInstance().getService("JSBRIDGE");
        if (behaviour == null) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, new JSONObject(), "");
            return;
        }
        behaviour.handleGetLocation(params, jsCallback);
    }

    @JsApi(methodId = 82, mainThread = false)
    public void updateHTML(JSONObject params, JsCallback jsCallback) {
        JsBridgeModule behaviour = (JsBridgeModule) ServiceLocator.getInstance().getService("JSBRIDGE");
        if (behaviour == null) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, new JSONObject(), "");
            return;
        }
        behaviour.handleOpenPage(params, jsCallback);
    }

    @JsApi(methodId = 196, mainThread = false)
    public void getLocalImageUrls(JSONObject params, JsCallback jsCallback) {
        JsBridgeModule behaviour = (JsBridgeModule) ServiceLocator.getInstance().getService("JSBRIDGE");
        if (behaviour == null) {
            JsCallback.invokeJsCallback(jsCallback, VALUE_TRUE, new JSONObject(), "");
            return;
        }
        behaviour.handleShare(params, jsCallback);
    }

}
