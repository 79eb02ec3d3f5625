/*
 * Exposes an account agent client through the AcAccountManager2 API as one shared instance reached
 * through getInstance. init must run first: it stores the application context, starts the agent
 * client's setup on the main thread and marks the SDK initialized. getClient, refreshOldToken and
 * getAccountLoginStatus then read that stored context. Login state comes from AccountStatus, and
 * falls back to AccountAgent when that status is neither 1 nor 2. Logout listeners live in a
 * static list on AcIDAccountOperateReceiver, not in this object.
 */
package com.platform.usercenter.account.ams;

import app.async.ThemeDetector;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.calnotec.AccountStatus;
import com.calnotec.AccountStore;
import com.calnotec.PackageAccountClient;
import com.calnotec.SessionRepository;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.broadcast.AcIDAccountOperateReceiver;
import com.platform.usercenter.common.constants.AccountLoginStatus;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcThreadPoolUtils;
import com.platform.usercenter.common.util.SdkVersionUtil;

@Keep
public class AcIDAccountManager extends AcAccountManager2 {
    private final static String TAG = "AcIDAccountManager";
    /**
     * Config from the most recent init call; each call replaces it, and getConfig returns it.
     */
    private AcAccountConfig idConfig;
    /**
     * Application context from the first init call; null until then, and later init calls keep the
     * first one.
     */
    private Context appContext;

    /**
     * The instance is created when this holder class is initialized, not when the outer class
     * loads.
     */
    public static class SingletonHolder {
        public static AcIDAccountManager INSTANCE = new AcIDAccountManager();
    }

    public static AcIDAccountManager getInstance() {
        return AcIDAccountManager.SingletonHolder.INSTANCE;
    }

    private void initInMain(final Context context, long timeout) {
        // The config timeout is passed to executeWithTimeout; the task reports completion through
        // callback.onResult from the main-thread runnable, so the lambda itself returns null.
        AcThreadPoolUtils.executeWithTimeout(timeout, callback -> {
            AcLogUtil.i(TAG, "ready to init in main thread");
            AcThreadPoolUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The check and the init run together on the main thread, so a config already
                    // set by an earlier caller is not replaced.
                    if (AccountAgentClient.get().getConfig() == null) { //伪互斥
                        AccountSDKConfig config = new AccountSDKConfig.Builder().context(context).create();
                        AccountAgentClient.get().init(config);
                    }
                    AcLogUtil.i(TAG, "init in main thread finish");
                    callback.onResult(null);
                }
            });
            return null;
        });

    }

    /**
     * 初始化
     *
     * @param config 配置参数
     */
    @Override
    public void init(final Context context, final AcAccountConfig config) {
        // Context capture and main-thread setup happen once; a second init only swaps idConfig and
        // repeats the steps below.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            initInMain(appContext, config.timeout);
        }
        idConfig = config;
        // Reads appContext, so it must come after the assignment above.
        SdkVersionUtil.init(appContext);
        AccountStore.sdkInitialized = true;
        AcLogUtil.i(TAG, "init by appId: " + config.appId);
    }

    // 获取版本名，x.y.z 格式
    @Override
    public String getVersionName() {
        return "1.4.4";
    }

    // 获取版本号
    @Override
    public int getVersionCode() {
        return 10404;
    }

    // 通过账号侧刷新返回新token
    @Override
    @Deprecated
    public void refreshOldToken(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        AcLogUtil.i(TAG, "refreshOldToken");
        SessionRepository.factory.getInstance(appContext).refreshToken(callback);
    }

    //账号跳转
    @Override
    public Intent getAccountSettingIntent(Context context) {
        return AccountHelper.getUserCenterIntent(context);
    }

    @Override
    public AccountLoginStatus getAccountLoginStatus() {
        int status = AccountStatus.getLoginStatus(appContext);
        AcLogUtil.i(TAG, "getAccountLoginStatus " + status);
        // Example: status 1 gives LOGIN and 2 gives LOGOUT; any other value, such as 0, defers to
        // AccountAgent.isLogin.
        if (status == 1) {
            return AccountLoginStatus.LOGIN;
        } else if (status == 2) {
            return AccountLoginStatus.LOGOUT;
        } else if (AccountAgent.isLogin(appContext, "")) {
            return AccountLoginStatus.LOGIN;
        } else {
            return AccountLoginStatus.LOGOUT;
        }
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    @Deprecated
    public String getOldToken(Context context) {
        AcLogUtil.i(TAG, "getOldToken");
        // Uses the caller's context rather than appContext, so it does not depend on init having
        // stored one.
        return AccountAgent.getToken(context, "");
    }

    @Override
    public ThemeDetector getClient(String packageName) {
        // Fails fast before init because the client needs the stored application context; each
        // call builds a new client.
        if (appContext == null) {
            throw new IllegalStateException("Please init context first!");
        }
        return new PackageAccountClient(packageName, appContext);
    }


    @Override
    public void registerLogoutCallback(ILogoutCallback callback) {
        AcLogUtil.i(TAG, "registerLogoutCallback");
        // The list is static on the receiver, so registrations are shared across the process;
        // unregister must pass the same callback object to remove it.
        AcIDAccountOperateReceiver.logoutCallbacks.add(callback);
    }

    @Override
    public void unregisterLogoutCallback(ILogoutCallback callback) {
        AcLogUtil.i(TAG, "unregisterLogoutCallback");
        AcIDAccountOperateReceiver.logoutCallbacks.remove(callback);
    }

    public AcAccountConfig getConfig() {
        return idConfig;
    }

}
