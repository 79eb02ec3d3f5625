/*
 * Exposes AppInfo's config slot table as CONFIG_MAP, falling back to an empty SparseArray when the
 * config or its slots are null, and copies slot 0 into FIRST_VALUE, using "" when that entry is
 * empty or absent.
 */
package app.httpdns;

import common.AppInfo;

import android.text.TextUtils;
import android.util.SparseArray;

public class HttpDnsConfig {

    public static final String MODULE_NAME = "httpdns";
    /**
     * 配置项的第一个值
     */
    public static final String FIRST_VALUE;

    /**
     * 配置项的映射表（ID -> Value）
     */
    public static final SparseArray<String> CONFIG_MAP;

    private static SparseArray<String> loadConfig() {
        if (AppInfo.getConfig() != null && AppInfo.getConfig().getSlots() != null) {
            return AppInfo.getConfig().getSlots();
        }
        return new SparseArray<>();
    }

    static {
        FIRST_VALUE = TextUtils.isEmpty(loadConfig().get(0)) ? "" : loadConfig().get(0);
        CONFIG_MAP = loadConfig();
    }
}
