package version;

/**
 * Which WebAddress implementation a device offers, in AndroidVersion's tiers: the framework's own
 * on OPlus ROMs from R, the com.oplus.inner wrapper on OPlus ROMs before R, the com.color.inner
 * wrapper on the older ROMs.
 */
public final class ApiVersion {
    private ApiVersion() {
    }

    public static boolean useFrameworkApi() {
        return AndroidVersion.supportsOplusBase();
    }

    public static boolean useOplusInnerApi() {
        return AndroidVersion.supportsOplusInner();
    }

    public static boolean useColorInnerApi() {
        return AndroidVersion.supportsColorInner();
    }
}
