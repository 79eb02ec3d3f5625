/*
 * Compile-time build settings: debug flag, provider package name, build type and flavor.
 */
package app.config2;

public final class AppConstants {
    public static final boolean IS_DEBUG = true;
    public static final String PROVIDER_PACKAGE = "com.oplus.providers";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "oplus";
}
