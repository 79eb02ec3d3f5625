/*
 * A hook that runs before the permission prompt; PermissionUtils continues after either callback.
 */
package permission2;

import android.content.Context;

public interface PermissionRequester {
    void requestPermissions(Context context, String[] permissions, RequestCallback callback);

    interface RequestCallback {
        void onGranted();
        void onCancel();
    }

}
