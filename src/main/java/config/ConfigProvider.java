package config;

import android.util.SparseArray;

import com.pririvan.webview.tool.DisconnectTool;

import java.util.HashMap;

import java.util.Map;

/**
 * The web module's config service, registered in service.ServiceLocator under "CONFIG_URL"
 * (WebConfig.setConfigService): config URL, host slots, UA key suffix, ids and local API map.
 */
public interface ConfigProvider {
    String getConfigUrl();

    SparseArray<String> getHostMap();

    String getKeySuffix();

    String getOaid();

    String getUdid();

    String getDuid();

    String getUuid();

    Map<String, String> getConfigMap();

    HashMap<DisconnectTool.CacheEntry, String> getDirectMap();
}
