package browser.tab;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

import java.util.Arrays;

/**
 * The Chrome-engine browsers a Custom Tab is opened in, in order of preference, and the one of
 * them installed here that provides the Custom Tabs service.
 */
public class BrowserPackages {
    private static final String[] CUSTOM_TAB_PACKAGES = {
            "com.android.chrome", "com.chrome.beta", "com.chrome.dev", "com.google.android.apps.chrome"
    };

    public static String[] getCustomTabPackages() {
        return CUSTOM_TAB_PACKAGES.clone();
    }

    /**
     * Null when none of them is installed with the Custom Tabs service.
     */
    public static String getPackageToBind(Context context) {
        return CustomTabsClient.getPackageName(context, Arrays.asList(CUSTOM_TAB_PACKAGES));
    }
}
