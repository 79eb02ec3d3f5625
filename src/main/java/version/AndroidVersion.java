package version;

import android.os.Build;
import android.text.TextUtils;

import app.sysprops.SystemPropertyReader;

/**
 * Version checks for the compat wrappers: the Android API level, and which OEM framework the ROM
 * carries. An OPlus ROM names its version in ro.build.version.oplusrom, the older ColorOS one in
 * ro.build.version.opporom; on any other ROM both are empty and every framework check is false.
 */
public final class AndroidVersion {
    private static final String OPLUS_ROM_KEY = "ro.build.version.oplusrom";
    private static final String COLOR_ROM_KEY = "ro.build.version.opporom";

    private AndroidVersion() {
    }

    public static boolean isAtLeastL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastNMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    public static boolean isAtLeastOMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    public static boolean isAtLeastP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Hidden platform members are restricted from P on. */
    public static boolean isHiddenApiRestricted() {
        return isAtLeastP();
    }

    public static boolean isOplusFramework() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(OPLUS_ROM_KEY, ""));
    }

    public static boolean isColorFramework() {
        return !isOplusFramework() && !TextUtils.isEmpty(SystemPropertyReader.getProperty(COLOR_ROM_KEY, ""));
    }

    /** The OPlus base framework classes (OplusBase*) ship with OPlus ROMs from R on. */
    public static boolean supportsOplusBase() {
        return isOplusFramework() && isAtLeastR();
    }

    /** The com.oplus.inner wrappers, on OPlus ROMs before R. */
    public static boolean supportsOplusInner() {
        return isOplusFramework() && !isAtLeastR();
    }

    /** The com.color.inner wrappers of the older ROMs. */
    public static boolean supportsColorInner() {
        return isColorFramework();
    }

    public static boolean useNewInnerApi() {
        return supportsOplusBase();
    }

    public static boolean canUsePlatformSet() {
        return supportsOplusBase();
    }

    public static boolean canUseInnerWrapper() {
        return supportsOplusInner();
    }

    public static boolean canUseLegacyWrapper() {
        return supportsColorInner();
    }

    /** The OEM system API (the Downloads provider's hidden members) is there on either framework. */
    public static boolean supportsSystemApi() {
        return isOplusFramework() || isColorFramework();
    }

    public static boolean supportsLatestApi() {
        return isOplusFramework();
    }

    public static boolean supportsCompatApi() {
        return isColorFramework();
    }
}
