package util;

import app.util6.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Watches the caches' lock: counts lock timeouts in a row and logs when a success ends a run of
 * them.
 */
public final class LockTimeoutWatcher {

    private static final LockTimeoutWatcher INSTANCE = new LockTimeoutWatcher();
    private final AtomicInteger failuresInRow = new AtomicInteger();

    public static LockTimeoutWatcher getInstance() {
        return INSTANCE;
    }

    public void onSuccess(String what) {
        int failures = failuresInRow.getAndSet(0);
        if (failures > 0) {
            Logger.debug("ThemeDetector", what + " after " + failures + " lock timeouts");
        }
    }

    public void onFailure(String what) {
        Logger.warn("ThemeDetector", what + " (" + failuresInRow.incrementAndGet() + " in a row)");
    }
}
