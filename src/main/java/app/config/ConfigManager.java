/*
 * Gives the app one shared config entry point: getInstance returns a lazily created singleton that
 * passes config lookups and debug refreshes to a RemoteConfig built in init, and passes toggle and
 * version events to an optional ConfigVersionDelegate. setDebugMode relies on init having run
 * first, since remoteConfig is assigned only there, while getConfig answers an empty string until
 * then.
 */
package app.config;

import android.util.Log;

import app.addon.CloudConfigAddon;
import app.network5.NetworkClient;

/**
 * 云控配置管理（统一入口）
 */
public class ConfigManager extends CloudConfigAddon {
    public static final String TAG = "ConfigManager";
    public static final String NET_VERSION_KEY = "v1-net";
    public static final String CDN_KEY = "app-cdn";
    public static final String BUNDLE_KEY = "app-bundle";
    public static final String EPOCH_SAMPLE_KEY = "epoch-sample";
    public static final String LOG_CONFIG_KEY = "log-config-v2";
    /**
     * External delegate receiving config version updates
     */
    public ConfigVersionDelegate versionDelegate;

    public RemoteConfig remoteConfig;

    /**
     * The instance is created when this holder class is first initialized, on the first
     * getInstance call, and class initialization makes that happen once even across threads.
     */
    public static class InstanceHolder {
        public static final ConfigManager INSTANCE = new ConfigManager();

        public static ConfigManager get() {
            return INSTANCE;
        }
    }

    public static ConfigManager getInstance() {
        return ConfigManager.InstanceHolder.get();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (versionDelegate != null) {
            versionDelegate.onConfigToggle(enabled);
        } else {
            Log.d(TAG, "configVersionDelegateImp is not set yet");
        }
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        if (isDebug) {
            remoteConfig.updateRemoteConfig();
        }
    }

    @Override
    public void init(NetworkClient client) {
        remoteConfig = new RemoteConfig();
        remoteConfig.init(client);
    }

    @Override
    public void stop() {
    }

    /**
     * Before init this yields an empty string, whereas RemoteConfig yields null for an absent key,
     * so callers can see either.
     */
    @Override
    public String getConfig(String configName) {
        if (remoteConfig == null) {
            Log.d(TAG, "remoteConfig is null");
            return "";
        }
        return remoteConfig.getConfig(configName);
    }

    public ConfigVersionDelegate getVersionDelegate() {
        return versionDelegate;
    }

    public void setVersionDelegate(ConfigVersionDelegate delegate) {
        this.versionDelegate = delegate;
    }

    /**
     * RemoteConfig.handleResponse calls this with NET_VERSION_KEY and the server's version after
     * each accepted response.
     */
    public void updateVersion(String block, String versionName) {
        if (versionDelegate != null) {
            versionDelegate.onVersionUpdate(block, versionName);
        } else {
            Log.d(TAG, "configVersionDelegateImp is not set yet");
        }
    }
}
