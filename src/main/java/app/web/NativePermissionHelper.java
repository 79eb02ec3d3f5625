/*
 * Answers permission requests from the JS bridge through JsCallback with a JSON object holding
 * permissionStatus plus lists of granted, denied, rejected ("isRejectPermissions") and unsupported
 * permissions. handleRequest reads actionType and a comma-separated permissionStr, and drops names
 * not requested in the manifest, which initPermissions caches in the static systemPermissions. It
 * then opens settings ("3"), reports current state without prompting ("1"), or prompts through
 * PermissionUtils ("2") and sorts a denial with shouldShowRequestPermissionRationale. Below API
 * 33, requests that include POST_NOTIFICATIONS are answered from the app's notification switch
 * instead.
 */
package app.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalrovik.jsbridge.JsCallback;

import app.util6.Logger;
import config.ConfigStore;
import app.util2.AppUtils;
import permission2.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativePermissionHelper {

    public static final String TAG = "NativePermissionHelper";

    /**
     * JSON key for the overall boolean answer.
     */
    public static final String permissionStatusKey = "permissionStatus";

    /**
     * Filled from the manifest by initPermissions and shared by all instances; splitPermissions
     * treats any name missing from it as unsupported.
     */
    public static final List<String> systemPermissions = new ArrayList<>();

    /**
     * Per instance while the list is static, so each new instance's first initPermissions appends
     * the manifest list again; the repeats do not change contains checks.
     */
    public boolean permissionsLoaded = false;

    public static final String POST_NOTIFICATIONS_PERMISSION = "android.permission.POST_NOTIFICATIONS";

    public static final String PARAMS_ERROR_MSG = "paramas is error";

    public static final boolean ENABLED_FLAG = true;

    public static final boolean DISABLED_FLAG = false;

    public static final String READ_MEDIA_IMAGES_PERMISSION = "android.permission.READ_MEDIA_IMAGES";

    public static final String READ_MEDIA_VIDEO_PERMISSION = "android.permission.READ_MEDIA_VIDEO";

    public static final String READ_MEDIA_AUDIO_PERMISSION = "android.permission.READ_MEDIA_AUDIO";

    /**
     * 检查通知权限
     */
    public final void checkNotificationPermission(JsCallback jsCallbackFunc) {
        // Reads the app-level notification switch via NotificationManagerCompat; any exception
        // gives a failed callback with no data.
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppUtils.getAppContext());
            JSONObject json = new JSONObject();
            if (notificationManagerCompat.areNotificationsEnabled()) {
                json.put(permissionStatusKey, ENABLED_FLAG);
            } else {
                List<String> deniedList = new ArrayList<>();
                deniedList.add(POST_NOTIFICATIONS_PERMISSION);
                json.put(permissionStatusKey, DISABLED_FLAG);
                json.put("deniedPermissions", new JSONArray(deniedList));
            }
            JsCallback.invokeJsCallback(jsCallbackFunc, true, json, "");
        } catch (Exception ignored) {
            JsCallback.invokeJsCallback(jsCallbackFunc, false, null, "");
        }
    }

    /**
     * 权限申请被拒绝后汇总各权限状态
     */
    public static void dispatchRequest(NativePermissionHelper helper, String[] permissionStr, final JSONObject resultJson, final Activity mActivity, final JsCallback jsCallbackFuncer) {
        helper.handlePermissionResults(permissionStr, resultJson, mActivity, jsCallbackFuncer);
    }

    /**
     * 分割权限
     *
     * @param permissionStr 权限字符串
     * @param unSupportList 不支持的权限
     * @param supportList   支持的权限
     */
    public final void splitPermissions(String[] permissionStr, List<String> unSupportList, List<String> supportList) {
        // Exact string comparison that keeps input order: with a manifest of {CAMERA} the input
        // ["CAMERA", "X"] gives supportList [CAMERA] and unSupportList [X], and " CAMERA" with a
        // leading space is unsupported.
        for (String permissionItem : permissionStr) {
            if (!systemPermissions.contains(permissionItem)) {
                unSupportList.add(permissionItem);
            } else {
                supportList.add(permissionItem);
            }
        }
    }

    public final void requestPermissions(final JsCallback jsCallbackFunc, final Activity mActivity, String actionTypeStr, String[] permissionStr, final JSONObject resultJson) throws JSONException {
        List<String> deniedList = new ArrayList<>();
        List<String> isRejectPermissionList = new ArrayList<>();
        List<String> grantedList = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && containsNotificationPermission(permissionStr)) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppUtils.getAppContext());
            if (notificationManagerCompat.areNotificationsEnabled()) {
                deniedList.add(POST_NOTIFICATIONS_PERMISSION);
            } else {
                    grantedList.add(POST_NOTIFICATIONS_PERMISSION);
                }
            }
        // The callback is a success in both branches, with the answer carried in permissionStatus;
        // nothing in this method fills isRejectPermissions, so it is always sent empty.
        if (PermissionUtils.getInstance().areAllGranted(AppUtils.getAppContext(), permissionStr)) {
            resultJson.put(permissionStatusKey, ENABLED_FLAG);
        } else {
            resultJson.put(permissionStatusKey, DISABLED_FLAG);
            // No prompt is shown; each permission is only sorted by its current grant state.
            for (String permission : permissionStr) {
                if (!PermissionUtils.getInstance().isGranted(AppUtils.getAppContext(), permission)) {
                    deniedList.add(permission);
                }  else {
                    grantedList.add(permission);
                }
            }
            resultJson.put("grantedPermissions", toJsonArray(grantedList));
            resultJson.put("deniedPermissions", toJsonArray(deniedList));
            resultJson.put("isRejectPermissions", toJsonArray(isRejectPermissionList));
        }
        JsCallback.invokeJsCallback(jsCallbackFunc, true, resultJson, "");
    }

    public final JSONArray toJsonArray(List<String> list) {
        return new JSONArray(list);
    }

    /**
     * Runs after the system prompt was denied: a permission not granted whose rationale check is
     * false counts as rejected for good, since Android then no longer shows the prompt, while a
     * true rationale marks an ordinary denial.
     */
    public final void handlePermissionResults(String[] permissionStrings, JSONObject resultJson, Activity mActivity, JsCallback jsCallbackFunc) {
        try {
            List<String> deniedList = new ArrayList<>();
            List<String> isRejectPermissionList = new ArrayList<>();
            List<String> grantedList = new ArrayList<>();
            for (String permission : permissionStrings) {
                if (PermissionUtils.getInstance().isGranted(AppUtils.getAppContext(), permission)) {
                    grantedList.add(permission);
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                    // Records the rejection in ConfigStore with the permission name itself as the
                    // key.
                    ConfigStore.putBoolean(permission, true);
                    isRejectPermissionList.add(permission);
                } else {
                    deniedList.add(permission);
                }
            }
            resultJson.put("deniedPermissions", toJsonArray(deniedList));
            resultJson.put("grantedPermissions", toJsonArray(grantedList));
            resultJson.put("isRejectPermissions", toJsonArray(isRejectPermissionList));
            // The status is false on this path whatever the lists hold.
            resultJson.put(permissionStatusKey, DISABLED_FLAG);
        } catch (JSONException e) {
            Logger.debug(TAG, e.getLocalizedMessage());
        }
        // Still called after a JSONException, sending whichever fields were written before it.
        JsCallback.invokeJsCallback(jsCallbackFunc, true, resultJson, "");
    }

    /**
     * TextUtils.equals makes null entries simply not match.
     */
    public boolean containsNotificationPermission(String[] permissions) {
        for (String permission : permissions) {
            if (TextUtils.equals(permission, POST_NOTIFICATIONS_PERMISSION)) {
                                  return true;


                                }

                }

        return false;
    }

    /**
     * openAppSettings
     *
     * @param mActivity      Activity
     * @param jsCallbackFunc JsCallback
     */
    public final void openAppSettings(Activity mActivity, final JsCallback jsCallbackFunc) {
        // Success is reported as soon as startActivity returns, not when the user leaves the
        // settings page; an exception such as no matching activity gives a failed callback with
        // its message.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + mActivity.getPackageName());
        intent.setData(uri);
        try {
            mActivity.startActivity(intent);
            JsCallback.invokeJsCallback(jsCallbackFunc, true, new JSONObject(), null);
        } catch (Exception ex) {
            JsCallback.invokeJsCallback(jsCallbackFunc, false, new JSONObject(), "forward settings error: " + ex.getLocalizedMessage());
        }
    }

    /**
     * openNotificationSettings
     *
     * @param mActivity Activity
     * @param jsCallbackFunc JsCallback
     */
    public final void openNotificationSettings(Activity mActivity, final JsCallback jsCallbackFunc) {
        // Targets this package's notification page by extra rather than by URI, started in a new
        // task; the callback follows the same rules as openAppSettings.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getPackageName(mActivity));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mActivity.startActivity(intent);
            JsCallback.invokeJsCallback(jsCallbackFunc, true, new JSONObject(), null);
        } catch (Exception ex) {
            JsCallback.invokeJsCallback(jsCallbackFunc, false, new JSONObject(), "forward settings error: " + ex.getLocalizedMessage());
        }
    }

    /**
     * load Manifest permissions
     */
    public final List<String> loadManifestPermissions() {
        // If the package lookup fails the empty list is returned, initPermissions then leaves
        // systemPermissions empty, and handleRequest fails every request except action "3".
        List<String> permissionList = new ArrayList<>();
        try {
            PackageInfo info = AppUtils.getAppContext().getPackageManager().getPackageInfo(
                    AppUtils.getAppContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            permissionList = Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return permissionList;

    }

    /**
     * init 配置的权限
     */
    public void initPermissions() {
        // Loads once per instance; handleRequest calls this before anything else.
        if (permissionsLoaded) {
            return;
        }
        permissionsLoaded = true;
        systemPermissions.addAll(loadManifestPermissions());
    }

    /**
     * Prompts only when something is missing; onGranted sets permissionStatus true, while onDenied
     * goes through dispatchRequest to handlePermissionResults, both writing into the same
     * resultJson that may already carry unSupportPermission.
     */
    public final void requestRuntimePermissions(final JsCallback jsCallbackFunc, final Activity mActivity, final String[] permissionStr, final JSONObject resultJson) {
        // 权限申请
        if (!PermissionUtils.getInstance().areAllGranted(AppUtils.getAppContext(), permissionStr)) {
            PermissionUtils.getInstance().requestPermissions(mActivity, permissionStr, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    try {
                        resultJson.put(permissionStatusKey, ENABLED_FLAG);
                    } catch (JSONException ex) {
                        Logger.debug(TAG, ex.getLocalizedMessage());
                    }
                    JsCallback.invokeJsCallback(jsCallbackFunc, true, resultJson, "");
                }

                @Override
                public void onDenied(String[] deniedPermissions) {
                    dispatchRequest(NativePermissionHelper.this, permissionStr, resultJson, mActivity, jsCallbackFunc);
                }
            });
        } else {
            try {
                resultJson.put(permissionStatusKey, ENABLED_FLAG);
            } catch (JSONException ex) {
                Logger.debug(TAG, ex.getLocalizedMessage());
            }
            Logger.debug(TAG, "result" + resultJson.toString());
            JsCallback.invokeJsCallback(jsCallbackFunc, true, resultJson, "");
        }
    }


    public void handleRequest(Activity mActivity, JSONObject paramsObj, final JsCallback jsCallbackFunc) throws JSONException {
        initPermissions();
        // A null activity fails before the params are read; initPermissions has already run.
        if (mActivity == null) {
            JsCallback.invokeJsCallback(jsCallbackFunc, false, null, null);
            return;
        }
        // A missing actionType counts as "1".
        String actionTypeStr = paramsObj.optString("actionType", "1");
        String permissionStr = paramsObj.optString("permissionStr", "");
        String[] permissionStrings = new String[0];
        JSONObject resultJson = new JSONObject();
        // Action "3" opens app settings whatever permissions were listed, and before the manifest
        // check.
        if (TextUtils.equals(actionTypeStr, "3")) {
            openAppSettings(mActivity, jsCallbackFunc);
            return;
        }
        if (!TextUtils.isEmpty(permissionStr)) {
            // split does not trim, so "a, b" yields " b", which splitPermissions then counts as
            // unsupported.
            permissionStrings = permissionStr.split(",");
        }
        // With no manifest permissions loaded, the request fails here with an empty result.
        if (systemPermissions.isEmpty()) {
            JsCallback.invokeJsCallback(jsCallbackFunc, false, resultJson, "");
            return;
        }
        // Below API 33 a request naming POST_NOTIFICATIONS is handled only as a notification
        // query: "1" reports the switch, "2" opens notification settings, any other action returns
        // with no callback, and other names in the request are not processed.
        if (containsNotificationPermission(permissionStrings) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (TextUtils.equals(actionTypeStr, "1")) {
                checkNotificationPermission(jsCallbackFunc);
            } else if (TextUtils.equals(actionTypeStr, "2")) {
                openNotificationSettings(mActivity, jsCallbackFunc);
            }
            return;
        }
        List<String> unSupportList = new ArrayList<>();
        List<String> supportList = new ArrayList<>();
        // 分割权限，不存在则不处理
        splitPermissions(permissionStrings, unSupportList, supportList);
        //转为数组
        String[] permissionStr1 = supportList.toArray(new String[0]);
        // Everything supported and granted answers true without prompting, for any action type.
        if (unSupportList.isEmpty() && PermissionUtils.getInstance().areAllGranted(AppUtils.getAppContext(), permissionStr1)) {
            try {
                resultJson.put(permissionStatusKey, ENABLED_FLAG);
            } catch (JSONException ex) {
                Logger.debug(TAG, ex.getLocalizedMessage());
            }
            JsCallback.invokeJsCallback(jsCallbackFunc, true, resultJson, "");
            return;
        }
        // E.g. manifest {CAMERA} and request "CAMERA,X" with CAMERA not granted:
        // unSupportPermission is ["X"] and the action path runs with ["CAMERA"]; a request of only
        // "X" ends below as a failure with status false.
        resultJson.put("unSupportPermission", toJsonArray(unSupportList));
        if (supportList.isEmpty()) {
            resultJson.put(permissionStatusKey, DISABLED_FLAG);
            JsCallback.invokeJsCallback(jsCallbackFunc, false, resultJson, "");
            return;
        }
        // Only "1" and "2" lead to a callback from here; any other action value ends with none.
        if (!TextUtils.isEmpty(actionTypeStr) && permissionStr1.length >= 1 && TextUtils.equals(actionTypeStr, "2")) {
            requestRuntimePermissions(jsCallbackFunc, mActivity, permissionStr1, resultJson);
        } else if (!TextUtils.isEmpty(actionTypeStr) && permissionStr1.length >= 1 && TextUtils.equals(actionTypeStr, "1")) {
            requestPermissions(jsCallbackFunc, mActivity, actionTypeStr, permissionStr1, resultJson);
        }
    }

    /**
     * 将旧的存储权限映射为 READ_MEDIA_IMAGES
     */
    public static String[] mapLegacyStoragePermissions(String[] permissionStr) {

        // Rewrites the given array in place and returns it; READ and WRITE_EXTERNAL_STORAGE both
        // become READ_MEDIA_IMAGES, so a request for both ends with that name twice.
        for (int i = 0; i < permissionStr.length; i++) {
            if (permissionStr[i] != null && (TextUtils.equals(permissionStr[i], "android.permission.READ_EXTERNAL_STORAGE") || TextUtils.equals(permissionStr[i], "android.permission.WRITE_EXTERNAL_STORAGE"))) {

                permissionStr[i] = READ_MEDIA_IMAGES_PERMISSION;

            }

        }

        return permissionStr;

    }

    /**
     * 映射文件权限
     */
    public static String[] mapMediaToLegacyStorage(String[] permissionStr) {
        // Also in place, mapping all three media permissions to WRITE_EXTERNAL_STORAGE, so
        // READ_EXTERNAL_STORAGE passed through both mappers comes out as WRITE_EXTERNAL_STORAGE.
        for (int i = 0; i < permissionStr.length; i++) {
            if (permissionStr[i] != null && (TextUtils.equals(permissionStr[i], READ_MEDIA_IMAGES_PERMISSION) || TextUtils.equals(permissionStr[i], READ_MEDIA_VIDEO_PERMISSION) || TextUtils.equals(permissionStr[i], READ_MEDIA_AUDIO_PERMISSION))) {
                permissionStr[i] = "android.permission.WRITE_EXTERNAL_STORAGE";
            }
        }
        return permissionStr;
    }

}
