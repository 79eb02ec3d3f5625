/*
 * Works out once, from system properties and features, whether the device runs in overseas mode
 * and which server host to use. init fills the static fields; getServerHost reads isOverseasBuild
 * and isRegionFlagged, which stay false until init runs, so earlier calls get the default host.
 */
package app.sysprops;

import config.FeatureKeys;
import config.ServerUrls;

import android.content.Context;

import encoding.HeaderValueEncoder;

public class RegionConfig {
    public static boolean initDone;
    public static boolean isOverseasBuild;
    public static boolean isRegionFlagged;
    public static String regionCode = "CN";
    public static int systemVersion;
    public static boolean overseasMode;

    /**
     * An overseas build wins over a flagged region; if neither holds, the default host is
     * returned.
     */
    public static String getServerHost() {
        if (isOverseasBuild) return ServerUrls.overseasHost();
        if (isRegionFlagged) return ServerUrls.flaggedRegionHost();
        return ServerUrls.defaultHost();
    }

    public static void init(Context context) {
        if (initDone) return;
        boolean overseas = false;
        // The flag is set before any lookups, so a second call returns at once even if the first
        // failed part way.
        initDone = true;
        systemVersion = DeviceInfo2.c();
        isOverseasBuild = HeaderValueEncoder.isOverseasBuild();
        isRegionFlagged = HeaderValueEncoder.isRegionFlagged(context);
        regionCode = HeaderValueEncoder.getRegion();
        boolean isOverseasProperty = isOverseasProperty();
        boolean isUsRegion = false;
        // Newer versions decide by region code, older ones by a system feature or a region property.
        if (systemVersion > 18) {
            // For example, regionCode "IN" gives overseas true, while "cn" in any case gives
            // false.
            overseas = !"CN".equalsIgnoreCase(regionCode);
        } else {
            if (systemVersion > 9) {
                if (context.getPackageManager().hasSystemFeature(FeatureKeys.systemFeature())
                        || isOverseasProperty) {
                    isUsRegion = true;
                }
            } else if ("US".equalsIgnoreCase(SystemPropertyReader.getProperty(FeatureKeys.regionPropertyKey(), ""))
                    || isOverseasProperty) {
                isUsRegion = true;
            }
        }
        // The overseas property counts on every version branch, so "OverSeas" alone turns overseas
        // mode on.
        overseasMode = isOverseasProperty || isUsRegion || overseas;
    }

    public static boolean isOverseasProperty() {
        // The comparison ignores case and an unset property reads as an empty string, which gives
        // false.
        return "OverSeas".equalsIgnoreCase(SystemPropertyReader.getProperty("persist.sys.oem.region", ""));
    }
}
