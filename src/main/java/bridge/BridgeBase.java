package bridge;

import android.content.Context;

/**
 * Marks a bridge service that the web module looks up by name in service.ServiceLocator (the
 * statistics bridge EventLogger under "STATISTIC"), with its start and quit callbacks.
 */
public interface BridgeBase {
    default void initOnApplicationCreate(Context context) {
    }

    default void clearOnApplicationQuit() {
    }
}
