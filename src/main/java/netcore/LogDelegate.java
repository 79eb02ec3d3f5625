package netcore;

import app.network5.ClientConfig;

/**
 * Holds the logger the network client was built with.
 */
public final class LogDelegate {

    private static volatile ClientConfig.Logger logger;

    private LogDelegate() {
    }

    public static void setLogger(ClientConfig.Logger value) {
        logger = value;
    }

    public static ClientConfig.Logger getLogger() {
        return logger;
    }
}
