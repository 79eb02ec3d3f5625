/*
 * Keeps the network config as a map of group names to string values, held in static fields and so
 * shared by every instance. init opens the preferences file and schedules a background reload of
 * the cached copy; a network fetch happens only through updateRemoteConfig, whose transaction
 * result reaches handleResponse via callback. handleResponse replaces the map, keeps the legacy
 * jsapi group, saves the server data and parses the "common" group's JSON into commonConfig for
 * the typed getters. On disk the map is stored as key##value pairs joined by &&, under a newer key
 * and a legacy key that loadLocalConfig merges.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import common.DebugFlags;
import app.util6.Logger;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;
import com.nearme.transaction.BaseTransaction;

import model.ConfigResponse;
import app.network5.NetworkClient;
import com.nearme.transaction.ResultCallback;
import dispatch.TransactionScheduler;
import app.util2.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程配置
 */
@DoNotProGuard
public class RemoteConfig {
    public static final String TAG = "RemoteConfig";
    public static final String PREFS_NAME = "net_remote_config";
    public static final String KEY_LAST_UPDATE_TIME = "key_last_update_time";
    public static final String KEY_REMOTE_CONFIG = "key_remote_config";
    public static final String KEY_REMOTE_CONFIG_5350 = "key_remote_config_5350";
    public static final String GROUP_COMMON = "common";
    public static final String GROUP_JSAPI = "jsapi";
    public static Map<String, String> configMap = new HashMap<>();
    public static NetworkClient clientConfig;
    /**
     * Set in updateRemoteConfig so new fetches are skipped while one is pending, and cleared by
     * either callback path.
     */
    public static boolean updating = false;
    /**
     * Start of the 10-minute throttle in fetchIfNeeded.
     */
    public static long lastRequestTime = 0L;
    /**
     * Restored from preferences by loadLocalConfig, so the 6-hour rule in fetchIfNeeded holds
     * across restarts.
     */
    public static long lastUpdateTime = 0L;
    /**
     * In debug builds fetchIfNeeded fetches unconditionally while this is positive, decrementing
     * it on each such call, so the first 10 qualifying calls bypass both throttles.
     */
    public static int retryCount = 10;
    public static SharedPreferences prefs = null;
    /**
     * Filled only by parseCommonConfig after a successful response, so the common getters return
     * their defaults until one arrives, even when cached config was loaded.
     */
    public static HashMap<String, String> commonConfig = new HashMap<>();

    public RemoteConfig() {
    }

    public static void reloadConfig() {
        loadLocalConfig();
    }

    public static String toKey(String key) {
        return key;
    }

    /**
     * Does nothing until init has opened prefs. Newer data is loaded first; legacy data is then
     * merged whole if the newer data lacks a common group, overwriting shared keys (newer {a=1}
     * with legacy {a=2,b=3} gives {a=2,b=3}); otherwise only its jsapi group is taken (newer
     * {common=X} with legacy {common=Y,jsapi=Z} gives {common=X,jsapi=Z}).
     */
    public synchronized static void loadLocalConfig() {
        if (prefs == null) {
            return;
        }
        configMap.clear();
        // load local config
        lastUpdateTime = prefs.getLong(toKey(KEY_LAST_UPDATE_TIME), 0L);
        Map<String, String> dataMap;
        String newerConfigData = prefs.getString(toKey(KEY_REMOTE_CONFIG_5350), null);
        String legacyConfigData = prefs.getString(toKey(KEY_REMOTE_CONFIG), null);
        dataMap = parseConfigString(newerConfigData);
        if (dataMap != null && !dataMap.isEmpty()) {
            configMap.putAll(dataMap);
        }
        dataMap = parseConfigString(legacyConfigData);
        if (dataMap != null && !dataMap.isEmpty()) {
            // 新配置已包含common时，只沿用老配置中的jsapi配置
            if (configMap.containsKey(GROUP_COMMON) && configMap.get(GROUP_COMMON) != null) {
                if (dataMap.containsKey(GROUP_JSAPI) && dataMap.get(GROUP_JSAPI) != null) {
                    configMap.put(GROUP_JSAPI, dataMap.get(GROUP_JSAPI));
                }
            } else {
                configMap.putAll(dataMap);
            }
        }
        if (configMap.isEmpty()) {
            Logger.info(TAG, "RemoteConfig loadLocalConfig: empty");
        } else {
            for (Map.Entry<String, String> entry : configMap.entrySet()) {
                Logger.info(TAG, "RemoteConfig loadLocalConfig: [" + entry.getKey() + "," + entry.getValue() + "]");
            }
        }
    }

    /**
     * Only reloads the cached config from preferences on a background scheduler; it does not touch
     * the network.
     */
    public synchronized static void scheduleFetch() {
        BaseTransaction baseTransaction = new BaseTransaction() {
            @Override
            public Object execute() {
                RemoteConfig.reloadConfig();
                return null;
            }

            @Override
            public int compareTo(Object o) {
                return 0;
            }
        };
        TransactionScheduler.getTransactionManager().startTransaction(baseTransaction,
                TransactionScheduler.getSchedulers().background());
    }

    /**
     * Splits on && into pairs and each pair on ##, keeping only pairs with exactly two non-empty
     * parts: "a##1&&b&&c##2##3&&##4" gives {a=1}. Returns null rather than an empty map for empty
     * input or when no pair survives.
     */
    public synchronized static Map<String, String> parseConfigString(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            return null;
        }
        String[] results = inputString.split("&&");
        if (results == null || results.length <= 0) {
            return null;
        }
        Map<String, String> returnMap = new HashMap<>();
        for (String pair : results) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            String[] result = pair.split("##");
            if (result == null || result.length != 2) {
                continue;
            }
            String key = result[0];
            String value = result[1];
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                returnMap.put(key, value);
            }
        }
        if (!returnMap.isEmpty()) {
            return returnMap;
        }
        return null;
    }

    /**
     * Inverse of parseConfigString, skipping empty keys or values and writing && only between kept
     * pairs: {a=1,b=2} gives "a##1&&b##2" in HashMap iteration order. A null or empty map gives
     * null, but a map whose entries are all skipped gives an empty string; keys or values
     * containing ## or && will not parse back unchanged.
     */
    public synchronized static String serializeConfig(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        int count = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, String> elem = iterator.next();
            String key = elem.getKey();
            String value = elem.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (count > 0) {
                builder.append("&&");
            }
            count++;
            builder.append(key).append("##").append(value);
        }
        return builder.toString();
    }

    @Deprecated
    public synchronized void fetchIfNeeded(boolean isUserInitiate) {
        // should request remote config ?
        if (isUserInitiate) {
            // start request
            updateRemoteConfig();
            return;
        }
        // When a version delegate is registered, non-user calls only report a disabled toggle to
        // it and never fetch.
        if (ConfigManager.getInstance().getVersionDelegate() != null) {
            // 采用新版的配置管理
            ConfigManager.getInstance().setEnabled(false);
            return;
        }
        if (DebugFlags.debug) {
            if (retryCount-- > 0) {
                // start request
                updateRemoteConfig();
                return;
            }
        }
        // time to request ?
        long now = System.currentTimeMillis();
        // A stored time later than now skips the check, so the 10-minute (600,000 ms) throttle
        // applies only to past requests.
        if (lastRequestTime > 0 && lastRequestTime < now) {
            long delta = now - lastRequestTime;
            if (delta < 10 * 60 * 1000) {
                //Match strategy ,prohibit repeated requests in 10 minutes
                return;
            }
        }
        // Recorded before the 6-hour check, so a call that rule skips still restarts the 10-minute
        // window.
        lastRequestTime = now;

        // need request ?
        if (lastUpdateTime > 0 && lastUpdateTime < now) {
            // The 6-hour limit is 21,600,000 ms, counted from the last accepted response or the
            // time restored from preferences.
            long delta = now - lastUpdateTime;
            // 6小时内不再更新
            if (delta < 6 * 60 * 60 * 1000) {
                return;
            }
        }
        // start request
        updateRemoteConfig();
    }

    synchronized public String getConfig(String key) {
        if (configMap.containsKey(key)) {
            return configMap.get(key);
        }
        return null;
    }

    /**
     * Locks both the instance and RemoteConfig.class, so the update cannot interleave with the
     * static synchronized loaders and parsers. A null result or a non-zero code is dropped without
     * clearing the current map.
     */
    public final synchronized void handleResponse(ConfigResponse result) {
        synchronized (RemoteConfig.class) {

        if (result == null || result.getCode() != 0) {
            Logger.info(TAG, "RemoteConfig updateRemoteConfig result error");
            return;
        }
        ConfigManager.getInstance().updateVersion(ConfigManager.NET_VERSION_KEY, result.getVersion());
        configMap.clear();
        lastUpdateTime = System.currentTimeMillis();
        if (result.getConfigs() != null && !result.getConfigs().isEmpty()) {
            configMap.putAll(result.getConfigs());
        }
        if (prefs != null) {
            // 1.保留老配置中的jsapi配置
            Map<String, String> configMapOld = parseConfigString(prefs.getString(toKey(KEY_REMOTE_CONFIG), null));
            if (configMapOld != null && configMapOld.containsKey(GROUP_JSAPI) && configMapOld.get(GROUP_JSAPI) != null) {
                Logger.info(TAG, "handRecvedConfig: get old jsapi");
                configMap.put(GROUP_JSAPI, configMapOld.get(GROUP_JSAPI));
            }
            // 2.保存到本地
            String data = serializeConfig(result.getConfigs());
            // When the server sent no configs, serializeConfig returns null and putString with
            // null removes the newer key, so the next load takes the legacy data whole.
            prefs.edit().putLong(toKey(KEY_LAST_UPDATE_TIME), lastUpdateTime).apply();
            prefs.edit().putString(toKey(KEY_REMOTE_CONFIG_5350), data).apply();
            Logger.info(TAG, "handRecvedConfig: save config data: " + data);
        }
        // 3.解析出共有的配置
        parseCommonConfig();
        }
    }

    public static void applyResponse(RemoteConfig config, ConfigResponse response) {
        config.handleResponse(response);
    }

    public static boolean setUpdating(boolean val) {
        updating = val;
        return updating;
    }

    /**
     * A failure to open preferences is only logged; prefs then stays null, so loadLocalConfig
     * returns early and handleResponse skips saving.
     */
    public synchronized void init(NetworkClient client) {
        Logger.info(TAG, "RemoteConfig init");
        try {
            prefs = AppUtils.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            Logger.info(TAG, "RemoteConfig init; " + e.getMessage());
        }
        clientConfig = client;
        scheduleFetch();
    }

    /**
     * Copies each field of the common group's JSON object as a string via optString. An absent
     * group keeps the previous values, and since clearing happens only after the JSON parses,
     * malformed JSON leaves them unchanged too.
     */
    public final HashMap<String, String> parseCommonConfig() {
        try {
            String configJSON = getConfig(GROUP_COMMON);
            if (configJSON == null) {
                return commonConfig;
            }
            JSONObject jsonObject = new JSONObject(configJSON);
            Iterator<String> keys = jsonObject.keys();
            commonConfig.clear();
            while (keys.hasNext()) {
                String key = keys.next();
                commonConfig.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commonConfig;
    }

    public synchronized static String getCommonOrDefault(String name, String defaultValue) {
        if (commonConfig != null && commonConfig.containsKey(name)) {
            return commonConfig.get(name);
        }
        return defaultValue;
    }

    /**
     * A missing name or a value Integer.parseInt rejects, such as "abc", yields the default; "42"
     * yields 42.
     */
    public synchronized static int getCommonInt(String name, int defaultValue) {
        if (commonConfig != null && commonConfig.containsKey(name)) {
            String valString = commonConfig.get(name);
            try {
                defaultValue = Integer.parseInt(valString);
            } catch (Exception e) {
                Logger.info(TAG, "msg::" + e.getMessage());
            }
        }
        return defaultValue;
    }

    /**
     * Uses the client saved by init. updating is set before the transaction starts and cleared
     * only by the callback, so calls in between return at once.
     */
    public synchronized void updateRemoteConfig() {
        if (updating) {
            return;
        }
        setUpdating(true);
        Logger.info(TAG, "RemoteConfig updateRemoteConfig");
        HttpDnsConfigTransaction httpDnsTransaction = new HttpDnsConfigTransaction(clientConfig, callback);
        TransactionScheduler.getTransactionManager().startTransaction(httpDnsTransaction,
                TransactionScheduler.getSchedulers().background());
    }

    /**
     * Success applies the response before clearing updating, so no new fetch starts until the map
     * and preferences reflect it.
     */
    public ResultCallback<ConfigResponse> callback = new ResultCallback<ConfigResponse>() {

        @Override
        public void onTransactionFailed(int transationID, int errorCode, Object errorMsg, Object headers) {
            Logger.info(TAG, "RemoteConfig updateRemoteConfig fail");
            setUpdating(false);
        }

        @Override
        public void onTransactionSuccess(int transationID, int totalCost, Object transationType, ConfigResponse result) {
            Logger.info(TAG, "RemoteConfig updateRemoteConfig succ");
            applyResponse(RemoteConfig.this, result);
            setUpdating(false);
        }
    };

}
