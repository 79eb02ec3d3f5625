package ui.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.webkit.WebView;

/**
 * Groups the callback interfaces a screen uses for theme, fold state and page loading.
 */
public interface ScreenListeners {
    /**
     * A hook with no arguments and no result.
     */
    interface Callback {
        void invoke();
    }

    interface ThemeListener {
        void initTheme(WebView webView, boolean refresh);

        void notifyThemeChanged(Activity activity, Configuration newConfig);

        void onActivityConfigChanged(Configuration newConfig);
    }

    interface FoldListener {

        void checkLargeScreenorientation();

        void checkScreenStatus();

        /**
         * Reports a state rather than reacting to a change, unlike the on* callbacks.
         */
        boolean isScreenUnFoldStatus();

        void onFold();

        void onLandScape();

        void onPortrait();

        void onRefreshView();

        void onUnFold();
    }

    interface PageLoadListener {
        void afterGetUrl(String url);

        void beforeOncreate();
    }

    /**
     * A page host (fragment or container) handed to the URL override service with each URL; showDefaultError
     * shows its error page.
     */
    interface ErrorPageHost {
        void showDefaultError();
    }
}
