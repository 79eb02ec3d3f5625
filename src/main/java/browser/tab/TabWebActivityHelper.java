/*
 * Manages a Custom Tabs service binding for an activity and launches URLs in a custom tab.
 * bindService picks a package through BrowserPackages and binds with a TabServiceConnection that
 * reports back to this helper; the connect and disconnect handlers fill or clear client and
 * session and notify the optional TabCallback. getSession and mayLaunchUrl only produce results
 * between connection and disconnection. The static helpers ignore that state: they try each
 * custom-tab package in turn and fall back to a plain view intent.
 */
package browser.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.List;

public class TabWebActivityHelper implements TabServiceConnection.ConnectionCallback {

    public static final String TAG = "TabWebActivityHelper";

    public CustomTabsClient client;
    public CustomTabsSession session;
    /**
     * Non-null from bindService until unbindService; it is what unbindService hands back to the
     * activity, and its presence is the only thing unbindService checks.
     */
    public CustomTabsServiceConnection connection;
    public TabCallback callback;

    public void bindService(Activity activity) {
        // Binding is skipped while a client is already connected; a connection that never produced
        // a client is unbound first so two bindings do not overlap.
        if (client == null) {
            String packageName = BrowserPackages.getPackageToBind(activity);
            if (packageName == null) {
                return;
            }
            if (connection != null) {
                unbindService(activity);
            }
            connection = new TabServiceConnection(this);
            CustomTabsClient.bindCustomTabsService(activity, packageName, connection);
        }
    }

    /**
     * Creates the session lazily on first use and reuses it afterwards; a null client also
     * discards any cached session, so callers get null until the service reconnects.
     */
    public CustomTabsSession getSession() {
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(null);
        }
        return session;
    }

    public boolean mayLaunchUrl(Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) {
        if (client == null) {
            return false;
        }

        CustomTabsSession session = getSession();
        if (session == null) {
            return false;
        }

        return session.mayLaunchUrl(uri, extras, otherLikelyBundles);
    }

    public void setCallback(TabCallback callback) {
        this.callback = callback;
    }

    public void unbindService(Activity activity) {
        if (connection == null) {
            return;
        }

        activity.unbindService(connection);
        client = null;
        session = null;
        connection = null;
    }

    @Override
    public void onCustomTabsServiceConnected(@NonNull CustomTabsClient client) {
        this.client = client;
        client.warmup(0);
        if (callback != null) {
            callback.onConnected();
        }
    }

    @Override
    public void onServiceDisconnected() {
        client = null;
        session = null;
        if (callback != null) {
            callback.onDisconnected();
        }
    }

    /**
     * Resolves which activity handles a browsable http view intent and returns true only if its
     * package appears among the non-empty custom-tab package names. Any exception thrown along the
     * way, for example when nothing resolves, is logged and yields false.
     */
    public static Boolean isDefaultChromeBrowser(Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final Intent browserIntent = new Intent().setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null));
            final ResolveInfo resolveInfo = packageManager.resolveActivity(browserIntent, 0);
            final String defaultBrowserPackageName = resolveInfo.activityInfo.packageName;

            String[] packages = BrowserPackages.getCustomTabPackages();
            if (packages == null || packages.length <= 0) {
                return false;
            }

            for (String pkg : packages) {
                if (TextUtils.isEmpty(pkg)) {
                    continue;
                }
                // 默认浏览器包名 = 谷歌内核包名，true，走 ChromeTab
                if (defaultBrowserPackageName.equals(pkg)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isDefaultChromeBrowser error " + e.getMessage());
        }
        return false;
    }

    /**
     * Pins the intent to each non-empty candidate package in list order and launches; the first
     * launch that does not throw ends the method. If every candidate fails or the list is null or
     * empty, the fallback runs when one was given. The intent keeps the package of the last
     * candidate tried.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, OpenTabFallback fallback) {
        String[] packages = BrowserPackages.getCustomTabPackages();
        if (packages != null && packages.length > 0) {
            for (String pkg : packages) {
                if (TextUtils.isEmpty(pkg)) {
                    continue;
                }

                try {
                    customTabsIntent.intent.setPackage(pkg);
                    customTabsIntent.launchUrl(activity, uri);
                    return;
                } catch (Exception e) {
                    Log.e(TAG, pkg + " openCustomTab error " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        if (fallback != null) {
            fallback.open(activity, uri);
        }
    }

    /**
     * Builds a tab with the title shown, the URL bar kept visible and slide animations, then opens
     * it; a null activity or empty URL does nothing. The fallback fires a generic ACTION_VIEW
     * intent and only logs if no activity can take it.
     */
    public static void launchUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
        activity.getResources();
        customTabsIntent.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder()
            .setToolbarColor(-1)
            .setSecondaryToolbarColor(-1)
            .build());
        customTabsIntent.setShowTitle(true);
        customTabsIntent.setUrlBarHidingEnabled(false);
        customTabsIntent.setStartAnimations(activity, com.cyvonia.webview.R.anim.slide_in_right, com.cyvonia.webview.R.anim.slide_out_left);
        customTabsIntent.setExitAnimations(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        openCustomTab(activity, customTabsIntent.build(), Uri.parse(url), (activity1, uri) -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity1.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public interface TabCallback {
        void onConnected();

        void onDisconnected();
    }

    public interface OpenTabFallback {
        void open(Activity activity, Uri uri);
    }
}
