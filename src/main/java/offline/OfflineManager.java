package offline;

import android.webkit.WebResourceResponse;

import java.util.Map;

/**
 * Entry to the offline web packages: their store (getOfflineInfo) and the resource provider the
 * web client asks before the network. With no package store in the app both are null, and every
 * page and resource comes from the network.
 */
public class OfflineManager {
    public static final OfflineManager instance = new OfflineManager();

    public WebRequestInterface requestInterface;
    public ResourceProvider provider;

    public static OfflineManager getInstance() {
        return instance;
    }

    public WebRequestInterface getRequestInterface() {
        return requestInterface;
    }

    public ResourceProvider getProvider() {
        return provider;
    }

    /**
     * Answers a page's resource from an offline package, or null when no package holds it.
     */
    public interface ResourceProvider {
        WebResourceResponse getResponse(String htmlUrl, String resUrl, Map<String, String> headers);
    }
}
