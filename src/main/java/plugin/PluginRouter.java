package plugin;

import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsCallback;

/**
 * Routes JS calls to web plugins. The app ships no plugin, so no message resolves to a plugin
 * method: every id is 0 and the dispatchers use their own method tables.
 */
public final class PluginRouter {
    private static final PluginRouter INSTANCE = new PluginRouter();

    private PluginRouter() {
    }

    public static PluginRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Plugin method id for a "rainbow://" message; 0 when no plugin handles it.
     */
    public int getMethodId(String message) {
        return 0;
    }

    public boolean isPluginMethod(String message) {
        return getMethodId(message) > 0;
    }

    public boolean hasPlugin(String message) {
        return isPluginMethod(message);
    }

    public boolean isPriorityPlugin(String methodName) {
        return false;
    }

    public void invokePlugin(FragmentWebManager webManager, String message, String url, JsCallback callback) {
        throw new IllegalStateException("no plugin handles " + message);
    }
}
