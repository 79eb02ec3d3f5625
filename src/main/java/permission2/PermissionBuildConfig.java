/*
 * Compile-time build constants: debug off, release build type, application id, tips disabled.
 */
package permission2;

public final class PermissionBuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.jalrovik.permission";
    public final static String BUILD_TYPE = "release";
    public final static boolean ENABLE_TIP = false;
}
