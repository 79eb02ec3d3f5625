/*
 * Holds fixed compile-time values for this module: a build type string, a debug flag and a package
 * name.
 */
package app.elnolin;

public final class ElnoLinConstants {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE = "com.jalrovik.network.elnoLin";
}
