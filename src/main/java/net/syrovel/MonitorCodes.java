/*
 * Holds string constants for network monitoring; NetMonitor passes EVENT_NET_MONITOR as the event
 * id and CODE_DEFAULT_ERROR as the default code to StatReporter.
 */
package net.syrovel;

public class MonitorCodes {
    public static final String EVENT_NET_MONITOR = "100111";
    public static final String SAMPLE_RATE_DEFAULT = "50";

    public static final String CODE_DEFAULT_ERROR = "t100007";

    public static final String CODE_SLOW_REQUEST = "t100006";

    public static final String CODE_TIMEOUT = "t100116";

    public static final String CODE_NET_STATE = "t170200";

    public static final String KEY_NAME = "name";
}
