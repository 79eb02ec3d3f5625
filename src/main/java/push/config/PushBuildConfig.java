/*
 * Compile-time constants for the push client build; callers receive copies at compile time, so
 * changing a value means recompiling those callers.
 */
package push.config;

/**
 * Push Client 构建配置
 */
public final class PushBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.pushsdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR_SUFFIX = "";
    public static final int TIMEOUT = 3000;
    public static final String VERSION_NAME = "3.0.0";
    public static final boolean LOG_ENABLED = false;
}
