package fgv;

import android.text.TextUtils;

import okhttp3.Response;

/**
 * Keeps the gate version ("fgv") the server stamps on its replies: HttpDnsManager refreshes its
 * cached addresses when the server's version is newer than the one its cache was built with.
 */
public final class FgvManager {
    public static final String HEADER_FGV = "fgv";

    private static final FgvManager INSTANCE = new FgvManager();

    private volatile long fgv;
    private volatile boolean started;

    public static FgvManager getInstance() {
        return INSTANCE;
    }

    public long getFgv() {
        return fgv;
    }

    public void start() {
        started = true;
    }

    /**
     * Reads the version header of a reply; a missing or malformed header leaves the version as is.
     */
    public void setConfig(Response response) {
        if (!started || response == null) {
            return;
        }
        String value = response.header(HEADER_FGV);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            fgv = Long.parseLong(value.trim());
        } catch (NumberFormatException ignored) {
            // not a version
        }
    }
}
