/*
 * Static accessors for system properties: each getter reads through the platform SystemProperties
 * class when AndroidVersion.isAtLeastL() holds and otherwise throws
 * UnSupportedApiVersionException, so callers must handle that checked exception even though
 * @RequiresApi already limits the call sites. The setter instead chooses among several write paths
 * by asking AndroidVersion a series of capability questions, one of which leads to
 * SystemPropertiesBridge through setPropertyLegacy. None of the methods keep state.
 */
package app.compat;

import android.os.Build;
import android.os.SystemProperties;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;
import com.oplus.inner.os.SystemPropertiesWrapper;

import version.AndroidVersion;

public class SystemPropertiesCompat {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getProperty(String key) throws UnSupportedApiVersionException {
        if (AndroidVersion.isAtLeastL()) {
            return SystemProperties.get(key);
        } else {
            throw new UnSupportedApiVersionException("not supported before L");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getPropertyWithDefault(String key, String def) throws UnSupportedApiVersionException {
        if (AndroidVersion.isAtLeastL()) {
            return SystemProperties.get(key, def);
        } else {
            throw new UnSupportedApiVersionException("not supported before L");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean getBooleanProperty(String key, boolean def) throws UnSupportedApiVersionException {
        if (AndroidVersion.isAtLeastL()) {
            return SystemProperties.getBoolean(key, def);
        } else {
            throw new UnSupportedApiVersionException("not supported before L");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static int getIntProperty(String key, int def) throws UnSupportedApiVersionException {
        if (AndroidVersion.isAtLeastL()) {
            return SystemProperties.getInt(key, def);
        } else {
            throw new UnSupportedApiVersionException("not supported before L");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static long getLongProperty(String key, long def) throws UnSupportedApiVersionException {
        if (AndroidVersion.isAtLeastL()) {
            return SystemProperties.getLong(key, def);
        } else {
            throw new UnSupportedApiVersionException("not supported before L");
        }
    }


    /**
     * The branches are tried in order and the first true check wins: platform set, then the inner
     * wrapper, then the legacy bridge, then plain SystemProperties.set for L and later; only when
     * every check fails does it throw.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setProperty(String key, String def) throws UnSupportedApiVersionException {
        if (AndroidVersion.canUsePlatformSet()) {
            SystemProperties.set(key, def);
        } else if (AndroidVersion.canUseInnerWrapper()) {
            SystemPropertiesWrapper.set(key, def);
        } else if (AndroidVersion.canUseLegacyWrapper()) {
            setPropertyLegacy(key, def);
        } else if (AndroidVersion.isAtLeastL()) {
            SystemProperties.set(key, def);
        } else  {
            throw new UnSupportedApiVersionException();
        }
    }

    @OplusCompatibleMethod
    public static void setPropertyLegacy(String key, String def) {
        SystemPropertiesBridge.setProperty(key, def);
    }

}
