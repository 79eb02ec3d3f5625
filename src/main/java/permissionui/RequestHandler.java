package permissionui;

import android.app.Activity;

/**
 * Asks for permissions in the app's own way (PermissionConfig's callback); PermissionUtils hands it the
 * permissions still to ask for and learns the outcome through the listener.
 */
public interface RequestHandler {
    void handleRequest(Activity activity, String[] permissions, RequestHandlerListener listener);

    interface RequestHandlerListener {
        void onGranted();

        void onDenied(boolean flag);
    }
}
