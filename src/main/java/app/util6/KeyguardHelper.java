/*
 * Gates app actions on the lock screen through KeyguardManager. runWhenUnlocked and the two
 * dismiss methods ask the system to dismiss the keyguard, and authenticateWithBiometric shows a
 * BiometricPrompt when the device is not locked. confirmDeviceCredential launches the system
 * credential screen. Four methods go through isKeyguardLocked, so whenever
 * BuildUtils.isSdkSupported() is false they treat the device as unlocked. addShowWhenLockedFlags
 * and clearShowWhenLockedFlags set and remove the same three window flags. Outcomes reach callers
 * through DismissCallback, its SimpleDismissCallback adapter, or DismissAuthCallback with a reason
 * code.
 */
package app.util6;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import app.util2.ActivityUtils;
import app.util2.BuildUtils;

import com.oplus.wrapper.widget.LockPatternUtils;

import java.util.concurrent.Executor;

public class KeyguardHelper {
    public static final String TAG = "KeyGuardHelper";

    /**
     * 锁屏时先请求解锁，解锁成功后执行回调；未锁屏时直接执行
     */
    public static void runWhenUnlocked(Activity activity, Runnable callback) {
        // When the device is locked, the callback runs only from onSucceeded, after the system
        // reports that the dismissal succeeded. Example: a locked device with an invalid activity
        // gets onSkipped, and the callback never runs.
        if (isKeyguardLocked(activity)) {
            dismissKeyguardWithCallback(activity, new SimpleDismissCallback() {
                @Override
                public void onSucceeded() {
                    callback.run();
                }

                // Cancelled, failed and skipped dismissals all end here and are dropped.
                @Override
                public void onFinished() {
                    // ignore
                }
            });
        } else {
            // This branch also covers the case where BuildUtils.isSdkSupported() is false. The
            // callback runs synchronously on the caller's thread.
            callback.run();
        }
    }

    public static void clearShowWhenLockedFlags(Context context) {
        Logger.warn(TAG, "clearWhenLockedStatus: ");
        // Non-Activity contexts have no window and are ignored. This removes exactly the flags
        // that addShowWhenLockedFlags adds.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    /**
     * 请求解除锁屏界面
     */
    public static void dismissKeyguard(Activity activity) {
        Logger.debug(TAG, "dismissKeyguard() called with: activity = [" + activity + "]");
        // Both the validity check and the locked check must pass. Otherwise nothing is requested,
        // and, unlike dismissKeyguardWithCallback, the caller gets no signal.
        if (ActivityUtils.isActivityValid(activity) && isKeyguardLocked(activity)) {
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                // This callback only logs the outcome; no caller code is notified.
                KeyguardManager.KeyguardDismissCallback keyguardDismissCallback = new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissCancelled() {
                        super.onDismissCancelled();
                        Logger.warn(TAG, "onDismissCancelled");
                    }

                    @Override
                    public void onDismissError() {
                        super.onDismissError();
                        Logger.warn(TAG, "onDismissError");
                    }

                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        Logger.warn(TAG, "onDismissSucceeded");
                    }
                };
                // The answer arrives asynchronously, so this method returns before the outcome is
                // known.
                keyguardManager.requestDismissKeyguard(activity, keyguardDismissCallback);
            }
        }
    }

    public static void addDismissKeyguardFlag(Activity activity) {
        // This check must come first, because isKeyguardLocked calls getSystemService on the
        // activity.
        if (activity == null) {
            return;
        }
        if (!isKeyguardLocked(activity)) {
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            return;
        }
        if (ActivityUtils.isActivityValid(activity)) {
            Window window = activity.getWindow();
            // Nothing in this method clears this flag; clearShowWhenLockedFlags is the method that
            // removes it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    public static boolean isKeyguardLocked(Context context) {
        final KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Short-circuits: when BuildUtils.isSdkSupported() is false, the result is false and km is
        // never queried.
        return BuildUtils.isSdkSupported() && km.isKeyguardLocked();
    }

    public static boolean isKeyguardSecure(Context context) {
        final KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Uses the same SDK gate as isKeyguardLocked, so it returns false whenever
        // BuildUtils.isSdkSupported() is false.
        return BuildUtils.isSdkSupported() && km.isKeyguardSecure();
    }

    /**
     * 当前设备是否设置锁屏密码 <p> {@link android.os.Build.VERSION_CODES#M}
     *
     * @return 是否设置锁屏密码
     */
    public static boolean isDeviceSecure(Context context) {
        final KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Unlike the two checks above, this one has no SDK gate and queries km directly.
        return km.isDeviceSecure();
    }

    /**
     * Reports onSkipped when no request is sent: the activity is invalid, the device is not
     * locked, or no KeyguardManager is available. Otherwise one of the other three outcomes
     * arrives later from the system. A null callback is accepted throughout.
     */
    public static void dismissKeyguardWithCallback(Activity activity, DismissCallback callback) {
        Logger.debug(TAG, "dismissKeyguard() called with: activity = [" + activity + "]");
        if (ActivityUtils.isActivityValid(activity) && isKeyguardLocked(activity)) {
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                KeyguardManager.KeyguardDismissCallback keyguardDismissCallback = new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissCancelled() {
                        super.onDismissCancelled();
                        Logger.warn(TAG, "onDismissCancelled");
                        if (callback != null) {
                            callback.onCancelled();
                        }
                    }

                    @Override
                    public void onDismissError() {
                        super.onDismissError();
                        Logger.warn(TAG, "onDismissError");
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        Logger.warn(TAG, "onDismissSucceeded");
                        if (callback != null) {
                            callback.onSucceeded();
                        }
                    }
                };
                keyguardManager.requestDismissKeyguard(activity, keyguardDismissCallback);
                // Returns here so that a request that was sent is not also reported as skipped.
                return;
            }
        }
        if (callback != null) {
            callback.onSkipped();
        }
    }

    /**
     * 锁屏时请求解除锁屏，否则弹出生物识别/设备凭据验证
     */
    public static void authenticateWithBiometric(FragmentActivity activity, String title, String subTitle, String description, DismissAuthCallback callback) {
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // Asks the manager directly, so unlike isKeyguardLocked this path ignores
        // BuildUtils.isSdkSupported().
        if (km != null && km.isKeyguardLocked()) {
            KeyguardManager.KeyguardDismissCallback keyguardDismissCallback = new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                    Logger.warn(TAG, "kg onDismissCancelled");
                    if (callback != null) {
                        // A user cancel of the dismissal maps to REASON_CANCELED, and a dismissal
                        // error maps to REASON_UNKNOWN.
                        callback.onFailed(DismissAuthCallback.REASON_CANCELED, "dismiss user cancel");
                    }
                }

                @Override
                public void onDismissError() {
                    super.onDismissError();
                    Logger.warn(TAG, "kg onDismissError");
                    if (callback != null) {
                        callback.onFailed(DismissAuthCallback.REASON_UNKNOWN, "dismiss fail unknown");
                    }
                }

                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    Logger.warn(TAG, "kg onDismissSucceeded");
                    if (callback != null) {
                        callback.onSucceeded();
                    }
                }
            };
            km.requestDismissKeyguard(activity, keyguardDismissCallback);
        } else {
            // Device credential is accepted as an alternative to a biometric, and an explicit
            // confirmation is required after a passive biometric match.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(title)
                    .setSubtitle(subTitle)
                    .setDescription(description)
                    .setConfirmationRequired(true)
                    .setDeviceCredentialAllowed(true).build();
            // This executor runs each callback immediately on whatever thread hands it over, with
            // no thread switch.
            BiometricPrompt biometricPromptV2 = new BiometricPrompt(activity, new Executor() {
                @Override
                public void execute(Runnable runnable) {
                    runnable.run();
                }
            }, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    // The reason starts at REASON_UNKNOWN (0), and codes not listed below keep
                    // that value. Example: ERROR_LOCKOUT_PERMANENT is reported as REASON_UNKNOWN,
                    // while ERROR_CANCELED becomes REASON_TIMEOUT.
                    int reason = 0;
                    Logger.warn(TAG, "kg au error:[" + errorCode + "," + errString + "]");
                    switch (errorCode) {
                        case BiometricPrompt.ERROR_CANCELED:
                            reason = DismissAuthCallback.REASON_TIMEOUT;
                            break;
                        case BiometricPrompt.ERROR_USER_CANCELED:
                            reason = DismissAuthCallback.REASON_CANCELED;
                            break;
                        case BiometricPrompt.ERROR_LOCKOUT:
                            reason = DismissAuthCallback.REASON_LOCKOUT;
                            break;
                    }
                    if (callback != null) {
                        // Appending an empty string turns the CharSequence into the String that
                        // onFailed expects.
                        callback.onFailed(reason, errString + "");
                    }
                }

                // This fires for each rejected attempt while the prompt stays open for a retry,
                // so it is not reported; the final success or error is.
                @Override
                public void onAuthenticationFailed() {
                    Logger.warn(TAG, "kg au attempt rejected");
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    if (callback != null) {
                        callback.onSucceeded();
                    }
                }
            });
            // The outcome comes back asynchronously, through the AuthenticationCallback above.
            biometricPromptV2.authenticate(promptInfo);
        }
    }

    /**
     * 确认凭据
     *
     * @return {@code true} 已启动确认凭据界面；未设置锁屏密码或启动失败时为 {@code false}
     */
    public static boolean confirmDeviceCredential(Activity activity, int requestCode, String title, String description) {
        // Checks on the application context. Without a lock-screen credential, nothing is launched
        // and the method returns false.
        if (isDeviceSecure(activity.getApplicationContext())) {
            Intent intent = new Intent("android.app.action.CONFIRM_DEVICE_CREDENTIAL");
            if (!TextUtils.isEmpty(title)) {
                // A title sets the standard TITLE extra plus two further keys with the same text.
                // A description sets only the standard DESCRIPTION extra.
                intent.putExtra("start_type", "customize_head");
                intent.putExtra("customize_head_str", title);
                intent.putExtra("android.app.extra.TITLE", title);
            }
            if (!TextUtils.isEmpty(description)) {
                intent.putExtra("android.app.extra.DESCRIPTION", description);
            }
            try {
                // The result reaches the activity's onActivityResult under requestCode. True means
                // only that the screen was started, not that the user confirmed.
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception e) {
                // A launch failure, such as no activity handling the action, is logged and
                // returned as false.
                Logger.verbose(TAG, e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * 添加在开启状态下，app显示在锁屏界面的配置
     *
     * @see android.app.Activity#setShowWhenLocked(boolean)
     */
    public static void addShowWhenLockedFlags(Context context) {
        Logger.warn(TAG, "showWhenLocked: ");
        // Only an Activity has a window; other contexts are ignored. These are the same three
        // flags that clearShowWhenLockedFlags removes.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    /**
     * 进入系统锁屏设定界面
     */
    public static void openScreenLockSettings(ActivityResultLauncher<Intent> launcher) {
        // The launcher must already be registered with its host, and its registered result
        // callback receives the outcome.
        Intent intent = new Intent("oplus.intent.action.settings.SCREEN_LOCK");
        intent.putExtra(LockPatternUtils.PASSWORD_TYPE_KEY, 196610);
        intent.putExtra("param_setup_screen_lock", true);
        launcher.launch(intent);
    }

    /**
     * Receives the outcome of authenticateWithBiometric: onSucceeded on success, otherwise
     * onFailed with one of the REASON codes below and a message.
     */
    public static abstract class DismissAuthCallback {
        /**
         * Unknown
         */
        public static final int REASON_UNKNOWN = 0;
        /**
         * User canceled
         */
        public static final int REASON_CANCELED = 1;
        /**
         * Reported when BiometricPrompt gives ERROR_CANCELED.
         */
        public static final int REASON_TIMEOUT = 2;
        /**
         * Reported only for BiometricPrompt's ERROR_LOCKOUT.
         */
        public static final int REASON_LOCKOUT = 3;

        public abstract void onSucceeded();

        public abstract void onFailed(int reason, String msg);
    }

    /**
     * Receives the outcomes of dismissKeyguardWithCallback; onSkipped means no dismiss request was
     * sent.
     */
    public interface DismissCallback {
        void onSucceeded();

        void onSkipped();

        void onCancelled();

        void onError();
    }

    /**
     * Funnels every outcome into onFinished. Override a single method, as runWhenUnlocked does
     * with onSucceeded, to tell that case apart.
     */
    public abstract static class SimpleDismissCallback implements DismissCallback {
        @Override
        public void onSucceeded() {
            onFinished();
        }

        @Override
        public void onSkipped() {
            onFinished();
        }

        @Override
        public void onCancelled() {
            onFinished();
        }

        @Override
        public void onError() {
            onFinished();
        }

        public abstract void onFinished();
    }
}
