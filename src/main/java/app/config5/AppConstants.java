/*
 * Holds fixed build values: the package name, a release build type, and debug and logging both
 * switched off.
 */
package app.config5;

public final class AppConstants {
  public static final String PACKAGE_NAME = "com.pririvan.image";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final boolean LOG_ENABLED = false;
}
