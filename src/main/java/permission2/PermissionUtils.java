/*
 * A singleton that checks runtime permissions and runs each request through a fixed chain. The
 * chain is a debounce check, an already-granted shortcut, an optional custom requester on the UI
 * thread, and then a PermissionActivity launch whose outcome comes back as a local broadcast. The
 * shared config supplies the requester, the tip provider that gates tip screens, and the handler
 * used when denied permissions can no longer be prompted. isRepeatedRequest sets
 * pendingPermissions and lastRequestTime, and the one-shot receiver clears the pending array.
 * Results reach the caller's PermissionCallback; an ActivityPermissionCallback also gets a
 * separate user-denied signal.
 */
package permission2;

import app.util2.ActivityUtils;
import app.util2.BuildUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrovik.permission.PermissionActivity;
import com.jalrovik.permission.PermissionTipInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import permissionui.RequestHandler;
import prefs.PrefsStore;

/**
 * 权限工具类，核心：
 * <ul>
 *     <li>权限检测</li>
 *     <li>权限请求</li>
 *     <li>核心参数的传递</li>
 * </ul>
 *
 */
public class PermissionUtils {

    private static final String TAG = "PermissionUtils";
    private static final int DEBOUNCE_INTERVAL_MS = 1000; // 1s 防抖动间隔，避免重复触发

    /**
     * May stay null; every use checks it before reading the requester, the tip provider or the
     * handler.
     */
    private PermissionConfig config;
    /**
     * A copy of the permission array last recorded by isRepeatedRequest; only the result receiver
     * clears it.
     */
    private String[] pendingPermissions;
    /**
     * Time of the latest request attempt, blocked ones included, compared against
     * DEBOUNCE_INTERVAL_MS.
     */
    private volatile long lastRequestTime;

    /**
     * Holder idiom: the JVM initializes this class, and so creates the single instance, on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        static final PermissionUtils INSTANCE = new PermissionUtils();

        static PermissionUtils get() {
            return INSTANCE;
        }
    }

    public static PermissionUtils getInstance() {
        return InstanceHolder.get();
    }

    private PermissionUtils(){
    }

    /**
     * Replaces the whole config, so a callback or requester set earlier through the setters below
     * is lost if setConfig follows.
     */
    public void setConfig(PermissionConfig config) {
        this.config = config;
    }
    /**
     * Creates an empty config when none exists, so the handler can be set before any setConfig
     * call.
     */
    public void setCallback(RequestHandler callback) {
        if (config == null) {
            config = new PermissionConfig.Builder().build();
        }
        config.setCallback(callback);
    }
    /**
     * Uses the same lazy creation as setCallback and stores the requester consulted before every
     * prompt.
     */
    public void setRequester(PermissionRequester requester) {
        if (config == null) {
            config = new PermissionConfig.Builder().build();
        }
        config.setRequester(requester);
    }

    /**
     * A null context counts as not granted.
     */
    public boolean isGranted(Context context, String permission) {
        if (context == null) {
            return false;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Throws IllegalArgumentException for a null or empty array; otherwise it stops at the first
     * permission that is not granted.
     */
    public boolean areAllGranted(Context context, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("permissions is empty");
        }

        boolean allGranted = true;
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                allGranted = false;
                break;
            }
        }

        return allGranted;
    }

    /**
     * Holds the Activity weakly so a pending callback does not keep it from being collected. With
     * the no-argument constructor the reference stays null, so isActivityAlive returns false.
     */
    public abstract static class BaseActivityCallback implements PermissionCallback {

        private WeakReference<Activity> activityRef;
        public BaseActivityCallback() {}

        public WeakReference<Activity> getActivityRef() {
            return activityRef;
        }

        /**
         * Alive only when the reference is set, not yet cleared, and ActivityUtils.isAlive accepts
         * the Activity.
         */
        public boolean isActivityAlive() {
            if (activityRef == null || activityRef.get() == null) {
                return false;
            }
            return ActivityUtils.isAlive(activityRef.get());
        }

        public BaseActivityCallback(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public abstract void onGranted();

        @Override
        public abstract void onDenied(String[] deniedPermissions);

    }

    /**
     * 权限拒绝的时候，一般有两种诉求：
     * 1. 再提醒一次
     * 2. 静默，不提醒
     */
    public static abstract class ActivityPermissionCallback extends BaseActivityCallback {

        public ActivityPermissionCallback(Activity activity) {
            super(activity);
        }

        /**
         * Called by requestWithTip in place of onDenied when the RequestHandler reports a denial
         * with flag false.
         */
        public abstract void onUserDenied();
    }

    /**
     * The result contract for every request path; onDenied gets whatever array that path reports,
     * which may be empty.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied(String[] deniedPermissions);
    }

    /**
     * Synchronized on the same monitor as requestPermissionsInternal, so a clear from the receiver
     * never interleaves with a debounce check.
     */
    private synchronized void clearPending() {
        if (pendingPermissions != null) {
            pendingPermissions = null;
        }
    }


    /**
     * 分发未授权的权限
     */
    private void dispatchUngranted(Activity activity, String[] permissions, PermissionCallback callback) {
        // Fallback when broadcasts are unavailable: it reports the current grant state without
        // prompting. The set drops duplicates, so [A, A] with A denied yields [A], and the array
        // order follows the HashSet, not the input.
        Set<String> ungranted = new HashSet<>(1);
        for (String permission : permissions) {
            if (!isGranted(activity, permission) && !ungranted.contains(permission)) {
                ungranted.add(permission);
            }
        }
        if (ungranted.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(ungranted.toArray(new String[0]));
        }
    }

    /**
     * One permission, with isNotFilter false, so a permanently denied permission is just reported
     * through onDenied.
     */
    public void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        requestPermissionWithFlag(false, activity, permission, callback);
    }

    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        requestPermissionsInternal(false, activity, permissions, callback);
    }

    /**
     * 带有一个否选 标识，即选择返回结果时需要获取用户是否选了“不再询问”的标识
     *
     * @param isReq2Settings 是否需要申请到设置，true:是
     */
    public void requestPermissionWithFlag(boolean isReq2Settings, Activity activity, String permission, PermissionCallback callback) {
        // The flag is forwarded as isNotFilter; true sends permanently denied permissions to
        // requestWithTip instead of straight to onDenied.
        requestPermissionsInternal(isReq2Settings, activity, new String[]{permission}, callback);
    }

    public synchronized void requestPermissionsInternal(boolean isNotFilter, Activity activity, String[] permissions, PermissionCallback callback) {

        // A dead Activity ends the request with no callback at all.
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }

        // 重复拦截：避免短时间内对同一组权限的重复请求
        if (isRepeatedRequest(permissions)) {
            // A blocked duplicate is reported as a denial of the whole requested array.
            callback.onDenied(permissions);
            return;
        }

        //检测权限是否已经全部授权
        if (areAllGranted(activity, permissions)) {
            // Reported synchronously on the caller's thread, with no screen launched.
            callback.onGranted();
            return;
        }
        PermissionUtils utils = this;
        // The requester and the launch run on the UI thread, so for these paths the callback
        // arrives after this method returns.
        activity.runOnUiThread(()->{
            // 有自定义的权限申请者，可以上浮权限申请逻辑
            if (null != utils.config && utils.config.getRequester() != null) {

                // 先交由申请者处理，回调后再继续申请权限
                utils.config.getRequester().requestPermissions(activity, permissions, new PermissionRequester.RequestCallback() {

                    @Override
                    public void onGranted() {
                        // Both requester outcomes continue to the system request, so a requester
                        // can delay the prompt but cannot cancel it.
                        utils.requestViaBroadcast(isNotFilter, activity, permissions, callback);
                    }

                    @Override
                    public void onCancel() {
                        utils.requestViaBroadcast(isNotFilter, activity, permissions, callback);
                    }

                });
            } else {

                // 没有申请者，则在当前层级申请权限
                utils.requestViaBroadcast(isNotFilter, activity, permissions, callback);
            }
        });
    }

    /**
     * 过滤可以请求的权限
     */
    private String[] filterRequestable(Activity activity, String[] permissions) {

        // Keeps a permission that is not granted when its rationale should show or when PrefsStore
        // has no record of it being requested. Example: CAMERA denied once with rationale true
        // stays, and CAMERA never asked stays. CAMERA denied with rationale off after an earlier
        // request is dropped.
        List<String> requestable = new ArrayList<>();

        // Null or empty input yields an empty array, which makes requestViaBroadcast launch
        // without tips.
        if (permissions == null || permissions.length == 0) {
            return new String[0];
        }

        for (String permission : permissions) {
            boolean isGranted = isGranted(activity, permission);
            boolean isRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (!isGranted) {
                if (isRationale) {
                    requestable.add(permission);
                } else if (!PrefsStore.getInstance().hasRequested(activity, permission, false)) {
                    requestable.add(permission);
                }
            }
        }

        return requestable.toArray(new String[0]);
    }

    /**
     * 找出已经被拒绝两次的权限，即“不再询问"
     */
    private String[] findPermanentlyDenied(Activity activity, String[] deniedPermissions) {
        // A denied permission without a rationale counts as permanently denied. Null input returns
        // null, which requestViaBroadcast treats as none.
        if (null != deniedPermissions) {
            List<String> permanentDenied = new ArrayList<>();
            for (String permission : deniedPermissions) {
                boolean isGranted = isGranted(activity, permission);
                if (!activity.shouldShowRequestPermissionRationale(permission) && !isGranted) {
                    permanentDenied.add(permission);
                }
            }
            return permanentDenied.toArray(new String[0]);
        }
        return null;
    }

    /**
     * 从sp文件中读取保存的权限集合
     */
    private Set<String> getSavedDeniedPermissions(Context context) {
        // Returns null when PrefsStore has no preferences or when nothing was saved under the key.
        final SharedPreferences preferences = PrefsStore.getInstance().getPreferences(context);
        if (null == preferences) {
            return null;
        }
        return preferences.getStringSet(PermissionConstants.KEY_SAVED_PERMISSIONS, null);
    }

    private void saveDeniedPermissions(Context context, Set<String> permissions) {
        final SharedPreferences preferences = PrefsStore.getInstance().getPreferences(context);
        if (null == preferences) {
            return;
        }
        // apply writes asynchronously, and nothing is written when PrefsStore returns no
        // preferences.
        preferences.edit().putStringSet(PermissionConstants.KEY_SAVED_PERMISSIONS, permissions).apply();
    }

    /**
     * 判断是否重复请求：
     * <p>核心逻辑：</p>
     * <pre>
     *     1. 如果存在待处理权限请求：
     *         1) 比较缓存的和新的权限集合，如果相同，则比较最后请求的时间与防抖间隔
     *            (1) 如果超过防抖间隔，则放行
     *            (2) 如果没有超过，则阻断
     *         2) 如果不相同，则更新缓存
     *     2. 如果不存在待处理权限请求，则更新缓存
     * </pre>
     *
     * @param permissions 本次请求的权限集合
     * @return 是否应该阻断
     */
    private boolean isRepeatedRequest(String[] permissions) {
        // Only a pending array with the same members can be blocked. Example: A at t=0 is
        // recorded. A again at t=600 gives 600, which is not above 1000, so it is blocked and the
        // clock resets to 600. A at t=1700 gives 1100 and passes, since each blocked attempt
        // restarts the interval.
        if (pendingPermissions != null && isSamePermissions(permissions) ){
            long current = System.currentTimeMillis();
            long last = lastRequestTime;
            if (current - last > DEBOUNCE_INTERVAL_MS) {
                lastRequestTime = System.currentTimeMillis();
                return false; // 超过防抖间隔，允许请求
            }
            lastRequestTime = System.currentTimeMillis();
            return true; // 拦截重复请求
        }
        // A different array, or none pending, replaces the record and passes.
        pendingPermissions = Arrays.copyOf(permissions, permissions.length);
        lastRequestTime = System.currentTimeMillis();
        return false;// 更新缓存，不阻断
    }

    /**
     * Compares sorted copies, so order does not matter but duplicates do: [A, B] equals [B, A],
     * while [A, A] differs from [A]. A null request counts as the same.
     */
    private boolean isSamePermissions(String[] permissions) {
        if (permissions == null) {
            return true;
        }
        String[] cached = Arrays.copyOf(pendingPermissions, pendingPermissions.length);
        String[] requested = Arrays.copyOf(permissions, permissions.length);
        Arrays.sort(cached);
        Arrays.sort(requested);
        return Arrays.equals(cached, requested);
    }

    /**
     * Records in PrefsStore each denied permission whose rationale still shows.
     */
    private void saveRationaleFlags(String[] deniedPermissions, @NonNull Activity activity) {
        if (null != deniedPermissions) {
            for (String permission : deniedPermissions) {
                final boolean isGranted = isGranted(activity, permission);
                if (!isGranted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    PrefsStore.getInstance().setRationaleShown(activity, permission, true);
                }
            }
        }
    }

    /**
     * 判断是否存在已请求过且不再显示说明的权限，权限为空时返回true
     */
    private boolean shouldGoToSettings(Activity activity, String[] permissions) {
        if ( null == permissions || permissions.length == 0){
            return true;
        }
        for (String permission : permissions) {
            boolean isRationale = activity.shouldShowRequestPermissionRationale(permission);
            boolean isRequest = PrefsStore.getInstance().hasRequested(activity, permission, false);
            if (!isRationale && isRequest) {
                return true;
            }
        }
        return false;
    }

    /**
     * 收集需要授权的权限，弹出提示框，用户同意后去授权
     * @param activity Activity对象
     * @param permissions 被永久拒绝的权限
     * @param requestedPermissions 原本请求的权限
     * @param callback 权限回调
     */
    private void requestWithTip(Activity activity, String[] permissions, String[] requestedPermissions, PermissionCallback callback) {
        // Rationale flags are stored for the whole requested array before the handler runs.
        saveRationaleFlags(requestedPermissions, activity);
        // Without a configured RequestHandler, or with an empty permanently denied list, the
        // method returns and the caller's callback is not invoked.
        if (this.config != null && this.config.getCallback() != null) {
            if (null == permissions || permissions.length == 0) {
                return;
            }
            // The handler receives only the permanently denied subset, while denials below report
            // the full requested array.
            this.config.getCallback().handleRequest(activity, permissions, new RequestHandler.RequestHandlerListener() {
                @Override
                public void onGranted() {
                    callback.onDenied(permissions);
                }

                @Override
                public void onDenied(boolean flag) {
                    // flag false with an ActivityPermissionCallback goes to onUserDenied; every
                    // other case reports denial of requestedPermissions.
                    if (callback instanceof PermissionUtils.ActivityPermissionCallback && !flag) {
                        ((ActivityPermissionCallback) callback).onUserDenied();
                        return;
                    }
                    callback.onDenied(requestedPermissions);
                }
            });
        }
    }

    /**
     * 启动权限申请页面，并通过广播回调权限授权结果
     * @param isNotFilter 是否处理“不再询问”的权限
     * @param activity Activity对象
     * @param permissions 需要申请的权限
     * @param callback 权限回调
     */
    private void requestViaBroadcast(boolean isNotFilter, Activity activity, String[] permissions, PermissionCallback callback) {

        // Without broadcast support no screen is launched, and dispatchUngranted reports the
        // current state.
        if (!BuildUtils.isBroadcastSupported()) {
            dispatchUngranted(activity, permissions, callback);
            return;
        }

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);

        // The receiver is registered before the activity starts, so a result sent right after
        // launch is not missed.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One-shot: it unregisters and clears pendingPermissions before any callback, so a
                // callback that starts a new request is not debounced against this one.
                broadcastManager.unregisterReceiver(this);
                clearPending();
                // A missing or unexpected action reports denial with an empty array.
                if (intent == null || TextUtils.isEmpty(intent.getAction()) || !PermissionConstants.ACTION_PERMISSION_REQUEST.equals(intent.getAction())) {
                    callback.onDenied(new String[0]);
                } else if (intent.getBooleanExtra(PermissionConstants.KEY_PERMISSION_RESULT, false)) {
                    callback.onGranted();
                } else {
                    // May be null when the extra is absent; it is then reported as an empty array.
                    String[] deniedArr = intent.getStringArrayExtra(PermissionConstants.KEY_DENIED_PERMISSIONS);
                    // Only with isNotFilter set are permanently denied permissions diverted to
                    // requestWithTip, which then reports the result itself.
                    if(isNotFilter){
                        String[] permanentlyDenied = findPermanentlyDenied(activity, deniedArr);
                        if (permanentlyDenied != null && permanentlyDenied.length != 0) {
                            // 存在永久拒绝的权限，给用户提示申请
                            requestWithTip(activity,permanentlyDenied,permissions,callback);
                            return;
                        }
                    }
                    saveRationaleFlags(deniedArr,activity);
                    callback.onDenied(deniedArr == null ? new String[0] : deniedArr);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(PermissionConstants.ACTION_PERMISSION_REQUEST);
        broadcastManager.registerReceiver(receiver, filter);

        // Tips need the config enabled and a tip provider. Tips are built only for permissions
        // that can still be prompted, while the activity always gets the full array. When none are
        // requestable, or the provider returns no tips, the plain launch is used.
        if(null != config && config.isEnabled() && null != config.getTipInfo()){
            String[] requestPermissionArr = filterRequestable(activity,permissions);
            if (requestPermissionArr.length == 0) {
                PermissionActivity.start(activity, permissions);
                return;
            }
            ArrayList<PermissionTipInfo> tips = config.getTipInfo().getTipInfos(requestPermissionArr);
            if (tips == null || tips.size() == 0) {
                PermissionActivity.start(activity, permissions);
            } else {
                PermissionActivity.startWithTips(activity, tips, permissions);
            }
        } else {
            PermissionActivity.start(activity, permissions);
        }
    }
}
