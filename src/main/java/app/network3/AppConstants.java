/*
 * Declares one shared string constant for the network package.
 */
package app.network3;

public class AppConstants {
	public static final String DEFAULT_VALUE = "56sOIp";
}
