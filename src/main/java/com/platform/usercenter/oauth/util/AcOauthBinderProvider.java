/*
 * A single shared instance obtains an IAmsBinder from a fixed content-provider authority, caches
 * it, and watches it for death. get returns the cached binder while it is alive and otherwise
 * calls requireBinder, which asks the provider for a new binder and links the death recipient to
 * it. When the binder dies, reset clears the cached binder, provider-existence flag and package
 * name, and every registered callback wrapper is removed and told REMOTE_SERVICE_DEAD.
 * isProviderExist resolves once, lazily, whether the provider is installed and which package hosts
 * it. Only the callback list is guarded by a lock; the cached fields are read and written without
 * synchronization.
 */
package com.platform.usercenter.oauth.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Keep;

import com.platform.usercenter.account.ams.bean.AcOauthApiResponse;
import com.platform.usercenter.account.ams.ipc.IAmsBinder;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;
import com.platform.usercenter.oauth.bean.AcOauthCallbackWrapper;

import java.util.ArrayList;

@Keep
public class AcOauthBinderProvider {

    private static final String TAG = "BinderProvider";

    /**
     * Null means the next get must fetch a binder; it is written only by requireBinder and reset.
     */
    private IAmsBinder sIAmsBinder;

    /**
     * Three states: null means not yet resolved. reset puts it back to null so that the next query
     * resolves it again.
     */
    private Boolean sIsProviderExist;

    /**
     * Meaningful only after isProviderExist has resolved to true.
     */
    private String sRemotePkg;

    /**
     * Created on first use and reused for every binder that gets linked.
     */
    private IBinder.DeathRecipient mDeath;

    /**
     * Callers waiting on the remote service; every access is synchronized on the list itself.
     */
    private final ArrayList<AcOauthCallbackWrapper> mCallbacks = new ArrayList<>();

    private AcOauthBinderProvider() {
    }

    private IBinder.DeathRecipient getDeathRecipient(final Context context) {
        if (mDeath == null) {
            mDeath = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    AcOauthLogUtil.e(TAG, "Binder is dead! callback size: " + mCallbacks.size());
                    // Clearing the caches first makes any later get or isProviderExist resolve
                    // from scratch instead of reusing stale values.
                    reset();
                    long start = System.currentTimeMillis();
                    ArrayList<AcOauthCallbackWrapper> callbacks;
                    // The list is copied and cleared under the lock, then the callbacks run
                    // outside it, so a callback that registers or unregisters cannot change the
                    // list during the loop. With three wrappers registered, each gets one
                    // REMOTE_SERVICE_DEAD response and the list ends up empty.
                    synchronized (mCallbacks) {
                        callbacks = new ArrayList<>(mCallbacks);
                        mCallbacks.clear();
                    }
                    for (AcOauthCallbackWrapper callback : callbacks) {
                        callback.getCallback().call(new AcOauthApiResponse<>(ResponseEnum.REMOTE_SERVICE_DEAD.getCode(),
                                ResponseEnum.REMOTE_SERVICE_DEAD.getRemark(), null));
                    }
                }
            };
        }
        return mDeath;
    }

    /**
     * The JVM initializes this holder, and so INSTANCE, on first access, lazily and thread-safely.
     */
    public static class InstanceHolder {
        public static final AcOauthBinderProvider INSTANCE = new AcOauthBinderProvider();

        public static AcOauthBinderProvider getInstance() {
            return INSTANCE;
        }
    }

    public static AcOauthBinderProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    private ContentProviderClient getProviderClient(Context context) {
        Uri uri = Uri.parse("content://com.platform.usercenter.account.ams.provider");
        // An unstable client lets this process survive if the provider's process crashes.
        return context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    private IAmsBinder requireBinder(Context context, String traceId) {
        ContentProviderClient providerClient = null;
        try {
            providerClient = getProviderClient(context);
            // The provider's call with method BINDER_REQUEST returns a Bundle whose KEY_GET_BINDER
            // entry is wrapped as IAmsBinder; a null client yields a null binder.
            sIAmsBinder = providerClient != null ? IAmsBinder.Stub.asInterface(providerClient.
                    call("BINDER_REQUEST", null, null).getBinder("KEY_GET_BINDER")) : null;
            if (sIAmsBinder != null) {
                // Links the death recipient so binderDied runs when the remote process dies.
                sIAmsBinder.asBinder().linkToDeath(getDeathRecipient(context), 0);
            }
            // If no binder is available, the provider and package caches are cleared as well.
            if (sIAmsBinder == null) {
                reset();
            }
            AcOauthLogUtil.i(TAG, "requireBinder, traceId: " + traceId + ", binder is null? "
                    + (sIAmsBinder == null));
            return sIAmsBinder;
        } catch (Throwable e) {
            AcOauthLogUtil.e(TAG, "requireBinder, traceId: " + traceId + ", error:", e);
            reset();
            return null;
        } finally {
            // The client is closed on every path; the binder obtained through it is kept on its
            // own.
            if (providerClient != null) {
                providerClient.close();
            } else {
                AcOauthLogUtil.e(TAG, "close providerClient but providerClient = null");
            }
        }
    }


    private void reset() {
        sIAmsBinder = null;
        sIsProviderExist = null;
        sRemotePkg = null;
    }

    public IAmsBinder get(Context context, String traceId) {
        // Reading the field once into a local keeps the aliveness check and the return on the same
        // object.
        IAmsBinder cachedBinder = sIAmsBinder;
        if (cachedBinder != null && cachedBinder.asBinder().isBinderAlive()) {
            return cachedBinder;
        }
        return requireBinder(context, traceId);
    }

    public String getRemotePackage(Context context) {
        // This call resolves and caches sRemotePkg as a side effect.
        if (isProviderExist(context)) {
            return sRemotePkg;
        }
        return null;
    }

    public boolean isProviderExist(Context context) {
        if (sIsProviderExist == null) {
            long start = System.currentTimeMillis();
            PackageManager packageManager = (context.getPackageManager());
            ProviderInfo mainProvider;
            // From API 33 on, the ComponentInfoFlags overload is used, and older releases take int
            // flags; both pass no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mainProvider = packageManager
                        .resolveContentProvider("com.platform.usercenter.account.ams.provider",
                                PackageManager.ComponentInfoFlags.of(0L));
            } else {
                mainProvider = packageManager
                        .resolveContentProvider("com.platform.usercenter.account.ams.provider", 0);
            }
            boolean exist = mainProvider != null;
            sRemotePkg = exist ? mainProvider.packageName : null;
            AcOauthLogUtil.i(TAG, "isProviderExist " + exist + ", cost: " + (System.currentTimeMillis() - start) + ", pkg: " + sRemotePkg);
            sIsProviderExist = exist;
            return exist;
        } else {
            return sIsProviderExist;
        }
    }

    /**
     * Duplicates are not checked, so a wrapper added twice is held twice.
     */
    public void register(AcOauthCallbackWrapper callbackWrapper) {
        AcOauthLogUtil.i(TAG, "register callback : " + callbackWrapper);
        synchronized (mCallbacks) {
            mCallbacks.add(callbackWrapper);
        }
    }

    public void unregister(AcOauthCallbackWrapper callbackWrapper) {
        AcOauthLogUtil.i(TAG, "unregister callback : " + callbackWrapper);
        synchronized (mCallbacks) {
            // ArrayList.remove drops only the first entry equal to the wrapper.
            mCallbacks.remove(callbackWrapper);
        }
    }
}
