package app.adapter;

/**
 * These are build-time constants describing this library. They are fixed values, not read from the
 * running device.
 */
public final class BuildInfo {
    public static final boolean ENABLED = true;

    public static final String PACKAGE_NAME = "com.oplus.apiadapter";

    /**
     * The build type of the library.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The flavor of the library.
     */
    public static final String FLAVOR = "compat";

    /**
     * The build time of the library.
     */
    public static final String BUILD_TIME = "2022-05-19 15:21:19";
}
