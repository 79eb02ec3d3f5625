/*
 * Copies cloud config values, group by group, into ConfigStore as string key/value pairs. start()
 * does one pass over the static group list and then listens on a private preferences file. Any
 * change to that file re-applies every group. The group list and the preferences handle are static
 * state shared by all callers.
 */
package app.remoteconfig;

import app.addon.AddonRegistry;

import app.util2.AppUtils;

import config.ConfigStore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigLoader {

    public static final String PREFS_NAME = "net_remote_config";
    public static final String KEY_REMOTE_CONFIG = "key_remote_config";
    public static final String COMMON_GROUP = "common";
    /**
     * Stays null until start() assigns it.
     */
    public static SharedPreferences prefs;

    /**
     * Starts with only COMMON_GROUP; it is a public mutable list, so groups added to it are
     * applied on the next preference change.
     */
    public static final List<String> groups = new ArrayList<>();
    static {
        groups.add(COMMON_GROUP);
    }

    public static void fetchGroups(List groupList) {
        applyGroups(groupList);
    }

    /**
     * Kept in a static field so it stays reachable, since SharedPreferences holds listeners only
     * weakly. The changed key is ignored, so a change to any key re-applies all groups.
     */
    public static SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            fetchGroups(groups);
        }
    };

    /**
     * The parameter shadows the static list. Each JSON value is stored as a string via optString,
     * so {"a":1} stores key "a" with value "1".
     */
    public static void applyGroups(List<String> groups) {
        // A null or empty list returns without touching the store.
        if (groups == null || groups.size() == 0) {
            return;
        }

        // An empty config for a group skips only that group; groups after it are still applied.
        // Malformed JSON only skips that group.
        for (String group : groups) {
            String configStr = AddonRegistry.getCloudConfig().getConfig(group);
            if (TextUtils.isEmpty(configStr)) {
                continue;
            }
            try {
                JSONObject jsonObject = new JSONObject(configStr);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    ConfigStore.put(AppUtils.getAppContext(), key, jsonObject.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void start() {
        // The first pass runs before the listener is registered, so preference changes made before
        // registration do not trigger it.
        applyGroups(groups);
        prefs = AppUtils.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }
}
