/*
 * Compile-time constants: debug off, release build type, and a package name string.
 */
package app.build2;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String STATEMENT_PACKAGE = "com.support.statement";
    public static final String BUILD_TYPE = "release";
}
