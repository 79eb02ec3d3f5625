/*
 * Constants for the statistics module: a debug switch that is off, a package name string and a
 * build type label.
 */
package app.stat;

public final class StatConstants {

    public static final boolean DEBUG = false;

    /**
     * package name
     */
    public static final String PACKAGE_NAME = "com.jalrovik.stat";

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";
}
