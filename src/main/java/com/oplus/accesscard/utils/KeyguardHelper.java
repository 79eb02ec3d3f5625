/*
 * Handles the lock screen for activities. It queries KeyguardManager for lock and security state,
 * asks the system to dismiss the keyguard and reports the outcome through listener interfaces. It
 * also sets or clears the window flags that let an activity show over the lock screen, and starts
 * device-credential or lock-settings screens. Each dismissal request first returns early when the
 * activity is invalid or the keyguard is not locked, reporting unavailable where a listener
 * exists. Otherwise it calls requestDismissKeyguard and turns each of the three system callbacks
 * into one listener call. authenticateWithBiometric reuses that dismissal when locked, and
 * otherwise shows a BiometricPrompt that also accepts the device PIN, pattern or password.
 */
package com.oplus.accesscard.utils;

import app.util2.ActivityUtils;
import app.util6.Logger;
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

import com.oplus.wrapper.widget.LockPatternUtils;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class KeyguardHelper {
    public static final String TAG = "KeyGuardHelper";

    /**
     * Keyguard 解锁回调接口
     */
    public interface KeyguardDismissListener {
        /**
         * 当解锁成功时调用
         */
        void onSucceeded();

        /**
         * 当键盘防护机制不可用时调用
         */
        void onUnavailable();

        /**
         * 当解锁请求被取消时调用
         */
        void onCancelled();

        /**
         * 当解锁过程中出现错误时调用
         */
        void onError();
    }

    /**
     * 解锁完成回调适配器抽象类
     */
    public abstract static class KeyguardDismissAdapter implements KeyguardDismissListener {
        /**
         * Every outcome funnels into onFinished unless a subclass overrides it, so a subclass that
         * only needs to know the flow ended implements onFinished alone.
         */
        @Override
        public void onSucceeded() {
            onFinished();
        }

        @Override
        public void onUnavailable() {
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

        /**
         * 解锁完成时回调
         */
        public abstract void onFinished();
    }

    /**
     * The consumer receives true on success and false for unavailable, cancelled or error. Because
     * onSucceeded is overridden without calling super, a success never also yields false, so each
     * outcome gives one call.
     */
    public static void dismissKeyguard(Activity activity, Consumer<Boolean> consumer) {
        dismissKeyguardWithCallback(activity, new KeyguardDismissAdapter() {
            @Override
            public void onSucceeded() {
                consumer.accept(true);
            }

            @Override
            public void onFinished() {
                consumer.accept(false);
            }
        });
    }

    /**
     * 隐藏 activity 显示至锁屏界面
     *
     * @param context context
     */
    public static void clearShowWhenLocked(Context context) {
        // Clears the three flags that setShowWhenLocked adds; a context that is not an Activity,
        // such as an application context, is ignored.
        Logger.INSTANCE.logInfo(TAG, "clearWhenLockedStatus: ");
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    /**
     * Runs the same checks and request as dismissKeyguardWithCallback, but the outcome is only
     * logged, so the caller cannot learn whether the keyguard went away.
     */
    public static void dismissKeyguardWithoutCallback(Activity activity) {
        Logger.INSTANCE.logVerbose(TAG, "dismissKeyguard() called with: activity = [" + activity + "]");

        // Short-circuits, so isKeyguardLocked is only queried when ActivityUtils.isActivityValid returns
        // true.
        if (!ActivityUtils.isActivityValid(activity) || !isKeyguardLocked(activity)) {
            return;
        }

        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);

        if (keyguardManager != null) {
            // requestDismissKeyguard does not wait for the user; these callbacks run later, after
            // this method has returned.
            keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {

                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                    Logger.INSTANCE.logInfo(TAG, "onDismissCancelled");
                }

                @Override
                public void onDismissError() {
                    super.onDismissError();
                    Logger.INSTANCE.logInfo(TAG, "onDismissError");
                }

                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    Logger.INSTANCE.logInfo(TAG, "onDismissSucceeded");
                }
            });
        }
    }

    /**
     * 锁屏时为 activity 添加解除锁屏标志
     *
     * @param activity activity
     */
    public static void addDismissKeyguardFlag(Activity activity) {
        // Only FLAG_DISMISS_KEYGUARD is added, and only while the keyguard is locked. Unlike
        // setShowWhenLocked, the activity is not placed over the lock screen or allowed to turn
        // the screen on.
        if (activity == null) {
            return;
        }
        if (isKeyguardLocked(activity)) {
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);

            if (keyguardManager != null && ActivityUtils.isActivityValid(activity)) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        }
    }

    /**
     * True whenever the keyguard is showing, whether or not a credential is needed to pass it.
     */
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        return keyguardManager.isKeyguardLocked();
    }

    /**
     * Unlike isDeviceSecure, this also counts a locked SIM card as securing the keyguard.
     */
    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        return keyguardManager.isKeyguardSecure();
    }

    /**
     * Reports whether a PIN, pattern or password is set, whether or not the screen is currently
     * locked; confirmDeviceCredential relies on it.
     */
    public static boolean isDeviceSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        return keyguardManager.isDeviceSecure();
    }

    /**
     * 解锁键盘防护， 会返回解锁结果
     *
     * @param activity activity
     * @param listener listener
     */
    public static void dismissKeyguardWithCallback(Activity activity, KeyguardDismissListener listener) {
        // With a non-null listener, each call ends in one listener method. onUnavailable comes at
        // once when the activity is invalid, the keyguard is not locked or no KeyguardManager is
        // returned. Otherwise onCancelled, onError or onSucceeded comes later, as the system
        // reports the dismissal. A null listener is allowed and receives nothing.
        Logger.INSTANCE.logVerbose(TAG, "dismissKeyguard() called with: activity = [" + activity + "]");

        if (!ActivityUtils.isActivityValid(activity) || !isKeyguardLocked(activity)) {
            if (listener != null) {
                listener.onUnavailable();
            }
            return;
        }

        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);

        if (keyguardManager != null) {
            // Each callback calls super first and logs before forwarding, so the log records the
            // system outcome even when there is no listener.
            keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                    Logger.INSTANCE.logInfo(TAG, "onDismissCancelled");
                    if (listener != null) {
                        listener.onCancelled();
                    }
                }

                @Override
                public void onDismissError() {
                    super.onDismissError();
                    Logger.INSTANCE.logInfo(TAG, "onDismissError");
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    Logger.INSTANCE.logInfo(TAG, "onDismissSucceeded");
                    if (listener != null) {
                        listener.onSucceeded();
                    }
                }
            });
        } else if (listener != null) {
            listener.onUnavailable();
        }
    }

    /**
     * While the keyguard is locked, this requests keyguard dismissal instead and returns without
     * showing the prompt; title, subTitle and desc are then unused. Unlike the methods above,
     * ActivityUtils.isActivityValid is not consulted. The callback may be null.
     */
    public static void authenticateWithBiometric(
            FragmentActivity activity, String title, String subTitle, String desc, KeyguardAuthCallback callback) {
        KeyguardManager keyguardManager =
                (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // A locked keyguard takes precedence, and its dismissal outcome stands in for the prompt:
        // cancel maps to CODE_USER_CANCEL, error to CODE_UNKNOWN and success to onSuccess.
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            keyguardManager.requestDismissKeyguard(
                    activity,
                    new KeyguardManager.KeyguardDismissCallback() {
                        @Override
                        public void onDismissCancelled() {
                            super.onDismissCancelled();
                            Logger.INSTANCE.logInfo(TAG, "kg onDismissCancelled");
                            if (callback != null) {
                                callback.onFailure(KeyguardAuthCallback.CODE_USER_CANCEL, "dismiss user cancel");
                            }
                        }

                        @Override
                        public void onDismissError() {
                            super.onDismissError();
                            Logger.INSTANCE.logInfo(TAG, "kg onDismissError");
                            if (callback != null) {
                                callback.onFailure(KeyguardAuthCallback.CODE_UNKNOWN, "dismiss fail unknown");
                            }
                        }

                        @Override
                        public void onDismissSucceeded() {
                            super.onDismissSucceeded();
                            Logger.INSTANCE.logInfo(TAG, "kg onDismissSucceeded");
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
            return;
        }
        BiometricPrompt.PromptInfo info =
                new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(title)
                        .setSubtitle(subTitle)
                        .setDescription(desc)
                        .setConfirmationRequired(true) // 需要用户进行确认操作
                        .setDeviceCredentialAllowed(true) // 允许使用PIN码等设备凭证进行验证，设置了这种后不能setNegativeButtonText,否则会crash
                        .build();
        // The inline Executor runs each authentication callback directly on the thread
        // BiometricPrompt calls it from, with no hop to another thread.
        new BiometricPrompt(
                activity,
                new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        command.run();
                    }
                },
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        Logger.INSTANCE.logInfo(TAG, "kg au error:[" + errorCode + "," + errString + "]");
                        int code;
                        // Maps prompt errors onto the callback's codes. System cancellation gives
                        // CODE_CANCELED, the user dismissing the prompt gives CODE_USER_CANCEL and
                        // no enrolled biometrics gives CODE_NO_CREDENTIAL. Every other code, a
                        // lockout for example, falls back to CODE_UNKNOWN.
                        switch (errorCode) {
                            case BiometricPrompt.ERROR_CANCELED:
                                code = KeyguardAuthCallback.CODE_CANCELED;
                                break;
                            case BiometricPrompt.ERROR_USER_CANCELED:
                                code = KeyguardAuthCallback.CODE_USER_CANCEL;
                                break;
                            case BiometricPrompt.ERROR_NO_BIOMETRICS:
                                code = KeyguardAuthCallback.CODE_NO_CREDENTIAL;
                                break;
                            default:
                                code = KeyguardAuthCallback.CODE_UNKNOWN;
                        }
                        if (callback != null) {
                            // Appending an empty string turns the CharSequence into a String for
                            // onFailure.
                            callback.onFailure(code, errString + "");
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A rejected attempt is not terminal; the prompt stays open for a retry.
                        Logger.INSTANCE.logInfo(TAG, "kg au attempt rejected");
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        // The authentication result, including any crypto object, is ignored;
                        // success alone is reported.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }).authenticate(info);
    }

    /**
     * Failure codes passed to onFailure. CODE_UNKNOWN covers dismiss errors and unmapped prompt
     * errors.
     */
    public static abstract class KeyguardAuthCallback {
        public static final int CODE_UNKNOWN = 0;
        public static final int CODE_USER_CANCEL = 1;
        public static final int CODE_CANCELED = 2;
        public static final int CODE_NO_CREDENTIAL = 3;

        /**
         * Receives one of the codes above with either a fixed dismissal message or the prompt's
         * error text; rejected attempts seen in onAuthenticationFailed do not reach it.
         */
        public abstract void onFailure(int code, String message);

        public abstract void onSuccess();
    }

    public static boolean confirmDeviceCredential(
            Activity activity, int request, String title, String desc) {
        // Returns true only when the device has a screen-lock credential and the confirm screen
        // was started. The user's answer arrives later through the activity's onActivityResult
        // with the given request code. On a device with no credential nothing is started and false
        // is returned.
        if (isDeviceSecure(activity.getApplicationContext())) {
            Intent intent = new Intent("android.app.action.CONFIRM_DEVICE_CREDENTIAL");
            // A non-empty title is sent both as the standard title extra and as a custom header
            // pair; an empty title or description adds no extra.
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("start_type", "customize_head");
                intent.putExtra("customize_head_str", title);
                intent.putExtra("android.app.extra.TITLE", title);
            }
            if (!TextUtils.isEmpty(desc)) {
                intent.putExtra("android.app.extra.DESCRIPTION", desc);
            }
            try {
                activity.startActivityForResult(intent, request);
                return true;
            } catch (Exception e) {
                Logger.INSTANCE.logWarning(TAG, e.getLocalizedMessage());
            }
        }
        return false;
    }

    /**
     * 在锁屏界面显示 activity
     *
     * @param context context
     */
    public static void setShowWhenLocked(Context context) {
        // Adds the same three flags that clearShowWhenLocked removes. They let the activity appear
        // over the lock screen, turn the screen on and dismiss a keyguard that has no credential.
        // Non-Activity contexts are ignored.
        Logger.INSTANCE.logInfo(TAG, "showWhenLocked: ");
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    /**
     * Starts a vendor screen-lock settings action through the given launcher, so its result comes
     * back to that launcher's registered callback; the password-type extra is passed as the fixed
     * integer shown.
     */
    public static void launchScreenLockSettings(ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent("oplus.intent.action.settings.SCREEN_LOCK");
        intent.putExtra(LockPatternUtils.PASSWORD_TYPE_KEY, 196610);
        intent.putExtra("param_setup_screen_lock", true);
        launcher.launch(intent);
    }
}
