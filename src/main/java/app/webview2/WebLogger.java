/*
 * Routes web-container log calls to app.util6.Logger at info, debug or error level. It also
 * defines shared tag strings for lifecycle, request, error, bridge and TXFace messages.
 */
package app.webview2;

import app.util6.Logger;

public class WebLogger {

    public final static String TAG_LIFE = "WebClientLife";
    public final static String TAG_REQUEST = "WebClientRequest";
    public final static String TAG_ERROR = "WebClientError";
    public final static String TAG_JSBRIDGE = "WebClientJsBridge";
    public final static String TAG_TXFACE = "WebClientTXFace";

    /**
     * None of the methods here read these LEVEL constants.
     */
    public final static int LEVEL_0 = 0;
    public final static int LEVEL_1 = 1;
    public final static int LEVEL_2 = 2;
    public final static int LEVEL_3 = 3;


    public static void logInfo(String tag, String log) {
        Logger.info(tag, log);
    }

    public static void logDebug(String tag, String log) {
        Logger.debug(tag, log);
    }

    public static void logError(String tag, String log) {
        Logger.error(tag, log);
    }

}
