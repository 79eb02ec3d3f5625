/*
 * Adapts the Custom Tabs service binding callbacks to a small ConnectionCallback interface and
 * holds the receiver only weakly, so the connection object does not keep it alive. Each event
 * looks the receiver up and is dropped silently once it has been collected.
 */
package browser.tab;

import android.content.ComponentName;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class TabServiceConnection extends CustomTabsServiceConnection {
    /**
     * Cleared once the receiver is garbage collected; both handlers check for null before
     * forwarding.
     */
    public final WeakReference<ConnectionCallback> callbackRef;

    public TabServiceConnection(ConnectionCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onCustomTabsServiceConnected(@NonNull ComponentName componentName, @NonNull CustomTabsClient customTabsClient) {
        ConnectionCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onCustomTabsServiceConnected(customTabsClient);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ConnectionCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onServiceDisconnected();
        }
    }

    public interface ConnectionCallback {
        void onCustomTabsServiceConnected(@NonNull CustomTabsClient client);

        void onServiceDisconnected();
    }
}
