package urloverride;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import ui.page.ScreenListeners;

/**
 * The web module's URL override service, registered in service.ServiceLocator under
 * "OVERRIDE_URL": it decides whether a URL the page opens is handled by the app instead of the
 * WebView, and hears each page start and finish.
 */
public interface OverrideUrlHandler {
    boolean customShouldOverrideUrlLoading(Activity activity, ScreenListeners.ErrorPageHost webErrorPage, WebView view,
                                           String url, boolean isForeground, boolean isOnlyForegroundLoad,
                                           boolean isOnBackRefresh, Bundle bundle);

    void onPageStarted(WebView view, String url, boolean callResume);

    void onPageFinished(WebView view, String url, boolean callResume);
}
