/*
 * Holds an integer resource id for the app name string.
 */
package com.oplus.statistics;

public final class ResourceIds {

  public static final class string {
    private string() {}

    public static int app_name = 0x7f120046;
  }
}
