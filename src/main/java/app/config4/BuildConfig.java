package app.config4;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.support.grid";
    public static final String BUILD_TYPE = "release";}
