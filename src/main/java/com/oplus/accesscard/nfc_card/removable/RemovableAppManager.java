/*
 * Singleton that makes sure the wallet package is present, and asks a system removable-app service
 * to restore it when it is not installed. checkRemovableWallet checks the installed version first.
 * If that check fails, a background task either calls restore on an already-connected service or
 * binds one, and onServiceConnected then requests the restore. The result arrives through the
 * client stubs, which post to the static existWalletLiveData, so every caller of
 * checkRemovableWallet observes the same LiveData. isConnected and the two service fields are
 * written by the connection callbacks and read from executor threads.
 */
package com.oplus.accesscard.nfc_card.removable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oplus.accesscard.base.AppContextHolder;
import com.oplus.accesscard.nfc_card.utils.AccessCardConstants;
import com.oplus.accesscard.nfc_card.utils.LogUtil;
import com.oplus.accesscard.structure.SingleLiveData;
import com.oplus.accesscard.utils.AppExecutors;
import com.oplus.exsystemservice.removableapp.aidl.IRemovableApp;
import com.oplus.safecenter.removableapp.aidl.IRemovableAppClient;

import pkginfo.PackageVersionUtil;

/**
 * Removable App Manager
 */
public class RemovableAppManager {
    public static final int MAX_RETRY_COUNT = 3;
    public static final String TAG = "RemovableAppManager";
    public static String defaultPackageName = AccessCardConstants.INSTANCE.getWALLET_PACKAGE();
    public boolean isConnected;
    /**
     * Static, so the instance paths and the static client stubs all post to this one object.
     */
    public static MutableLiveData<Boolean> existWalletLiveData = new SingleLiveData<>();
    public String packageName = defaultPackageName;
    /**
     * Only one of these two binder fields is ever set, chosen by isNewApi in onServiceConnected.
     */
    public com.oplus.safecenter.removableapp.aidl.IRemovableApp safecenterService = null;
    public final IRemovableAppClient safecenterClient = new SafecenterClientStub();
    public IRemovableApp exsystemService = null;
    public final com.oplus.exsystemservice.removableapp.aidl.IRemovableAppClient exsystemClient = new ExsystemClientStub();

    public RemovableAppManager() {
        isConnected = false;
    }

    public static RemovableAppManager obtainInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 检测钱包是否存在
     * @return true if wallet exists, otherwise false
     */
    public LiveData<Boolean> isWalletExist() {
        final MutableLiveData<Boolean> walletLiveData = new MutableLiveData<>();
        AppExecutors.Companion.getCachedExecutor().execute(() -> queryExistWallet(walletLiveData));
        return walletLiveData;
    }

    /**
     * Check the version is higher than localVersion
     * @param packageName packageName, String
     * @param localVersion 版本号，如 2022020201
     * @return true if higher, otherwise false
     */
    public boolean isVersionHigher(String packageName, int localVersion) {
        Context context = AppContextHolder.Companion.getAppContext();
        int version = PackageVersionUtil.getVersionCode(context, packageName);
        // A version of 0 counts as not installed. With localVersion 1 an installed version 1
        // fails, while 2022020201 passes.
        return version != 0 && version > localVersion;
    }

    /*
     * query app data whether exist
     * @param liveData data to post
     */
    public final void queryExistWallet(MutableLiveData<Boolean> liveData) {
        RemovableAppQuery provider = new RemovableAppQuery();
        long versionCode = provider.queryAppVersion(AppContextHolder.Companion.getAppContext(), packageName);
        // queryAppVersion returns 0 when the provider has no row or the query fails, so both cases
        // post false.
        boolean walletExist = versionCode > 0;
        LogUtil.logWarning(TAG, "existRemovableWallet " + walletExist);
        liveData.postValue(walletExist);
    }

    /** 检测安全钱包的存在情况，如果不存在，则进行激活(绑定/激活) */
    public LiveData<Boolean> checkRemovableWallet() {
        // Any installed version above 1 posts true at once and skips restore and binding.
        if (isVersionHigher(this.packageName, 1)) {
            existWalletLiveData.postValue(true);
            return existWalletLiveData;
        }
        AppExecutors.Companion.getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                restoreOrBind(existWalletLiveData);
            }
        });
        return existWalletLiveData;
    }

    /**
     * 绑定安全安常服务
     * @param liveData liveData to post update
     */
    public final void bindRemovableService(MutableLiveData<Boolean> liveData) {
        // Posts false only when the service is unusable. On success nothing is posted here,
        // because the outcome comes later through serviceConnection and the client stubs.
        LogUtil.logDebug(TAG, "binderService()");
        Intent intent = new Intent();
        ComponentName componentName = RemovableAppConstants.getRemovableComponent();
        LogUtil.logDebug(TAG, "ComponentName: " + componentName.getPackageName() + ", " + componentName.getShortClassName());
        intent.setComponent(componentName);
        Context context = AppContextHolder.Companion.getAppContext();
        PackageManager pm = context.getPackageManager();
        try {
            // Throws NameNotFoundException when the component is absent; the catch below turns
            // that into false.
            ServiceInfo serviceInfo = pm.getServiceInfo(componentName, 0);
            if (serviceInfo.enabled && serviceInfo.exported) {
                LogUtil.logDebug(TAG, "serviceInfo enabled");
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                LogUtil.logDebug(TAG, "serviceInfo.enabled " + serviceInfo.enabled
                        + " serviceInfo.exported " + serviceInfo.exported);
                liveData.postValue(false);
            }
        } catch (Throwable exception) {
            LogUtil.logInfo(TAG, "bindService error msg: " + exception.getLocalizedMessage());
            liveData.postValue(false);
        }
    }

    public final void restoreOrBind(MutableLiveData<Boolean> liveData) {
        // Binds again unless both the flag and a binder are present, which also covers the state
        // left after onServiceDisconnected.
        if (isConnected && (safecenterService != null || exsystemService != null)) {
            LogUtil.logDebug(TAG, "restoreAppInner");
            restoreAppInner(this.packageName, liveData);
        } else {
            LogUtil.logDebug(TAG, "binderService");
            bindRemovableService(liveData);
        }
    }
    /**
     * 触发安全钱包检测逻辑
     *
     * @param packageName 要激活的包名
     * @param liveData liveData to post update
     */
    public final void restoreAppInner(String packageName, MutableLiveData<Boolean> liveData) {
        LogUtil.logDebug(TAG, "isConnected = " + isConnected);
        if (isConnected) {
            try {
                Bundle extras = new Bundle();
                // Passes the calling app's own package name under the "installer" key.
                extras.putString("installer", AppContextHolder.Companion.getAppContext().getPackageName());
                if (RemovableAppConstants.isNewApi()) {
                    // This call only starts the restore. Success is reported later to the client
                    // stub, so only a RemoteException posts false here.
                    exsystemService.restoreRemovableApp(packageName, exsystemClient, extras);
                } else {
                    safecenterService.restoreRemovableApp(packageName, safecenterClient, extras);
                }
            } catch (RemoteException e) {
                LogUtil.logDebug(TAG, "restoreApp error = " + e.getLocalizedMessage());
                liveData.postValue(false);
            }
        } else {
            LogUtil.logInfo(TAG,"service not connected");
            liveData.postValue(false);
        }
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.logDebug(TAG, "onServiceConnected: " + name.getPackageName());
            if (RemovableAppConstants.isNewApi()) {
                exsystemService = IRemovableApp.Stub.asInterface(service);
            } else {
                safecenterService = com.oplus.safecenter.removableapp.aidl.IRemovableApp.Stub.asInterface(service);
            }
            isConnected = true;
            // Always reports to existWalletLiveData, whatever LiveData was given to
            // bindRemovableService.
            restoreAppInner(packageName, existWalletLiveData);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.logDebug(TAG, "onServiceDisconnected");
            // Clears only the flag and keeps the stale binder field; restoreOrBind checks the
            // flag, so the next call binds again.
            isConnected = false;
        }
    };

    /**
     * Runs on a binder thread and posts the restore outcome to the shared static LiveData.
     */
    public static class SafecenterClientStub extends IRemovableAppClient.Stub {
         @Override
         public void onRestoreFinished(int resultCode, String packageName, Intent data) {
             LogUtil.logDebug(TAG, "onRestoreFinished: " + packageName + ", " + resultCode);
             RemovableAppConstants.postRestoreResult(resultCode, packageName, existWalletLiveData);
         }
     }

     public static class ExsystemClientStub extends com.oplus.exsystemservice.removableapp.aidl.IRemovableAppClient.Stub {
         @Override
         public void onRestoreFinished(int resultCode, String packageName, Intent data) {
             LogUtil.logDebug(TAG, "onRestoreFinished: " + packageName + ", " + resultCode);
             RemovableAppConstants.postRestoreResult(resultCode, packageName, existWalletLiveData);
         }
     }

    /**
     * The holder class initializes INSTANCE on first access to getInstance, and the JVM runs that
     * initialization only once, even across threads.
     */
    public static class InstanceHolder {
        public static final RemovableAppManager INSTANCE = new RemovableAppManager();

        public static RemovableAppManager getInstance() {
            return INSTANCE;
        }
    }
}
