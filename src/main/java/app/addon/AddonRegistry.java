/*
 * Keeps one static map from type key to Addon, shared by all callers. dispatch fills it through
 * loadAddons, then calls init with the given NetworkClient on each non-null entry; get and the
 * typed getters read the same map afterwards.
 */
package app.addon;

import android.text.TextUtils;

import app.config.ConfigManager;
import app.httpdns.HttpDnsManager;
import app.util6.Logger;
import app.network5.NetworkClient;

import java.util.HashMap;

public class AddonRegistry {

    public static HashMap<String, Addon> addons = new HashMap<>();

    /**
     * An empty or null type is ignored, and a repeated type replaces the earlier addon.
     */
    public static void register(String type, Addon addon) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        addons.put(type, addon);

    }

    public static void loadAddons() {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            register("cloudConfig", ConfigManager.getInstance());
        } catch (ClassNotFoundException error) {
            Logger.log("Addon", "not found cloudconfig addon");
        }
        try {
            // The dns addon is registered only when this class resolves at runtime; otherwise the
            // miss is logged and loading continues.
            Class.forName("app.httpdns.HttpDnsManager");
            register("httpdns", HttpDnsManager.getInstance());
        } catch (ClassNotFoundException error) {
            Logger.log("Addon", "not found dns addon");
        }
    }

    public static Addon get(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        return addons.get(type);
    }

    public static CloudConfigAddon getCloudConfig() {
        // Returns null if nothing is registered; throws ClassCastException if another addon type
        // sits under this key.
        return (CloudConfigAddon) addons.get("cloudConfig");
    }

    public static HttpDnsAddon getHttpDns() {
        return (HttpDnsAddon) addons.get("httpdns");
    }


    public static void dispatch(NetworkClient networkClient) {
        loadAddons();
        if (addons == null || addons.size() <= 0) {
            return;
        }
        for (String key : addons.keySet()) {
            if (addons.get(key) != null) {
                addons.get(key).init(networkClient);
            }
        }
    }


}
