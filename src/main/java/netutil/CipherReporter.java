package netutil;

import app.util6.Logger;

/**
 * Records how encrypting a request body or decrypting a reply went, per URL and attempt.
 */
public final class CipherReporter {

    private static final String TAG = "BytesDecoder";

    private CipherReporter() {
    }

    /**
     * @param operation "encrypt" or "decrypt"
     * @param stage     "first", or "second" for the retry with a reloaded key
     */
    public static void report(String url, String operation, boolean success, String message, String stage) {
        if (success) {
            Logger.debug(TAG, operation + " ok (" + stage + "): " + url);
        } else {
            Logger.warn(TAG, operation + " failed (" + stage + "): " + url + ", " + message);
        }
    }
}
