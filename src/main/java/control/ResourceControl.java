package control;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the web client answers a page's resources itself (from its caches) or lets the WebView
 * fetch them: a master switch and a control mode per page URL (-1 none, 1 off, 2 on, 3 all but
 * the HTML). Nothing turns the proxy on in this app, so every resource goes to the network.
 */
public class ResourceControl {
    private static final ResourceControl INSTANCE = new ResourceControl();

    public boolean proxyEnabled;
    public final Map<String, Integer> controlModes = new HashMap<>();

    public static ResourceControl getInstance() {
        return INSTANCE;
    }

    public boolean isProxyEnabled(String htmlUrl) {
        return proxyEnabled;
    }

    public int getControlMode(String htmlUrl) {
        Integer mode = controlModes.get(htmlUrl);
        return mode == null ? -1 : mode;
    }

    public boolean requiresClientProxy(String url) {
        return proxyEnabled && controlModes.containsKey(url);
    }

    /*
     * The web client tells which way each resource went; with no proxy there is nothing to undo.
     */
    public void forceDisableProxy(String htmlUrl, String resUrl) {
    }

    public void forceEnableProxy(String htmlUrl, String resUrl) {
    }

    public void disableProxy(String htmlUrl, String resUrl) {
    }
}
