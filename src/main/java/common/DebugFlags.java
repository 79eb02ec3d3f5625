package common;

/**
 * Process-wide switches of the network layer.
 */
public final class DebugFlags {

    /** Print stack traces of request failures. */
    public static volatile boolean DEBUG = false;

    /** Debug switch of RemoteConfig: its first requests skip the throttle. */
    public static volatile boolean debug = false;

    /** Log each request the engine sends. */
    public static volatile boolean logEnabled = false;

    /** Check HTTPS certificates and host names (system property HTTPS_CHECK). */
    public static volatile boolean httpsCheckEnabled = true;

    /** Send and read bodies as JSON rather than protostuff. */
    public static volatile boolean useJson = false;

    /** A 200 reply with this header set to "true" carries fallback data: a cached copy wins. */
    public static final String EX_DATA_HEADER = "x-ex-data";

    private DebugFlags() {
    }
}
