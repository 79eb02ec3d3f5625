/*
 * Compile-time constants for this build: release type, no flavour, debugging off, and the
 * application id with version code and name.
 */
package app.visualization;

/**
 * BuildInfo
 */
public final class BuildInfo {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.heytap.nearx.visulization_assist";
    /**
     * Holds the same id as APPLICATION_ID.
     */
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.heytap.nearx.visulization_assist";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10013;
    public static final String VERSION_NAME = "1.0.13";
    public static final long BUILD_TIME = 30388L;
}
