package com.heytap.omas.omkms.network;

import android.content.Context;
import android.text.TextUtils;

import app.util6.Logger;
import com.heytap.omas.omkms.utils.UrlCache;
import com.oplus.common.LogLevel;
import com.oplus.nearx.cloudconfig.Env;
import com.oplus.nearx.globalurl.AreaManager;
import com.oplus.nearx.globalurl.CallBack;
import com.oplus.nearx.globalurl.entity.AreaBuildInfo;
import com.oplus.nearx.globalurl.entity.ManagerBuildInfo;
import com.oplus.nearx.globalurl.entity.Response;

import kotlin.collections.T_2;

import org.jetbrains.annotations.NotNull;

/**
 * SG云控地址接入方案
 */
public class CloudUrlProvider {

    private static final String LOG_TAG = "CloudUrl";
    /**
     * Upper bound on how long fetchCloudUrl blocks for the callback; past it the lookup yields
     * null unless host was already set.
     */
    private static final long WAIT_TIMEOUT_MS = 3000;


    private static final String AREA_ID = "global-domain_1962";
    private static final String SERVICE_KEY = "com.heytap.omas.omkms";
    private static final String API_PATH = "/v1/";

    /**
     * Created lazily; the class-level synchronized getInstance keeps it to one object.
     */
    private static CloudUrlProvider instance;

    /**
     * Guards host between the callback thread and the thread waiting in fetchCloudUrl, and carries
     * the notify that ends the wait.
     */
    private Object lock = new Object();
    private String host = null;
    /**
     * A null value means not yet resolved; getServerUrl fills it, and refreshServerUrl and init
     * clear it.
     */
    private String serverUrl = null;
    private Context context = null;
    private String appId = null;

    private CloudUrlProvider() {

    }

    public static synchronized CloudUrlProvider getInstance() {
        if (instance == null) {
            instance = new CloudUrlProvider();
        }
        return instance;
    }

    private String fetchCloudUrl() {
        // Reset so that only a host delivered by this lookup can end the wait and form the result.
        host = null;
        Logger.d(LOG_TAG, "get url from cloud config");
        ManagerBuildInfo managerBuildInfo = new ManagerBuildInfo(LogLevel.LEVEL_NONE, Env.RELEASE, context);
        AreaManager mAreaManager = AreaManager.INSTANCE;
        mAreaManager.init(managerBuildInfo);
        mAreaManager.getContext(new AreaBuildInfo(AREA_ID, T_2.z(), null))
                .hostObservable(SERVICE_KEY, appId, false, new CallBack() {
            @Override
            public void invoke(@NotNull Response response) {
                Logger.d(LOG_TAG, "url:" + response.toString());
                // Notify runs even when the response holds no usable entity, so the waiter wakes
                // early and returns null instead of sitting out the timeout.
                synchronized (lock) {
                    if (response.getAreaEntity() != null && !response.getAreaEntity().isEmpty()
                            && response.getAreaEntity().get(0) != null) {
                        host = response.getAreaEntity().get(0).getHost();
                        String url = "https://" + host + API_PATH;
                        UrlCache.saveUrl(context, appId, url);
                    }
                    lock.notify();
                }
            }
        });

        // 等待云控回调，最多WAIT_TIMEOUT_MS毫秒
        synchronized (lock) {
            // Checking first covers a callback that already ran before this block, whose notify
            // would otherwise be missed and cost the full timeout.
            if (host == null) {
                try {
                    lock.wait(WAIT_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    // Interruption is logged and swallowed; the method still returns whatever host
                    // holds.
                    Logger.e(LOG_TAG, e.getMessage());
                }
            }
        }
        // A callback arriving after the timeout still sets host and caches its URL, so a later
        // cache read can succeed even though this call returned null.
        return host == null ? null : "https://" + host + API_PATH;
    }

    public synchronized String getServerUrl() {
        Logger.i(LOG_TAG, "getServerUrl");
        if (serverUrl == null) {
            Logger.i(LOG_TAG, "mem url is null");
            // 取本地缓存
            serverUrl = UrlCache.getCachedUrl(context, appId);
            // A null or empty cached value falls through to the cloud lookup, which overwrites
            // serverUrl.
            if (!TextUtils.isEmpty(serverUrl)) {
                return serverUrl;
            }
            Logger.i(LOG_TAG, "sp url is null");
            // 从云控获取
            serverUrl = fetchCloudUrl();
            // A null result is kept, so the next call repeats the cache and cloud attempts.
            if (serverUrl != null) {
                Logger.i(LOG_TAG, "cloud url is:" + serverUrl);
            } else {
                Logger.e(LOG_TAG, "cloud url is null");
            }
        }
        return serverUrl;
    }

    /**
     * 强制更新url
     *
     * @return true成功，false失败
     */
    public boolean refreshServerUrl() {
        // Both layers are cleared first, so getServerUrl finds neither and must ask the cloud; the
        // result is true only when a host arrived.
        serverUrl = null;
        UrlCache.clearUrl(context, appId);
        Logger.w(LOG_TAG, "force update cloudurl");
        return getServerUrl() != null;
    }

    public void init(Context ctx, String appId) {
        if (ctx == null) {
            Logger.e(LOG_TAG, "context is null");
            throw new IllegalArgumentException("Parameters invalid,any of parameters cannot be null.");
        }
        // Keeping the application context stops this long-lived singleton from holding a
        // shorter-lived context.
        this.context = ctx.getApplicationContext();
        this.appId = appId;
        // Cleared so a re-init with another appId never returns the previous app's URL.
        this.serverUrl = null;
    }
}
