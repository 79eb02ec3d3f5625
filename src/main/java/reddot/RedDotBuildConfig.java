/*
 * Compile-time release build constants: debug off, application id, build type.
 */
package reddot;

public final class RedDotBuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.support.reddot";
    public final static String BUILD_TYPE = "release";
}
