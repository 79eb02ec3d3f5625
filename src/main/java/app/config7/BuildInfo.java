/*
 * Compile-time constants for package name and build type, plus a debug switch set to off.
 */
package app.config7;

/**
 * 构建信息
 */
public final class BuildInfo {
    //====[ package name ]====
    public static final String PACKAGE_NAME = "com.support.stepper";
    public static final String BUILD_TYPE = "release";

    //====[ debug switch ]====
    public static final boolean DEBUG = false;
}
