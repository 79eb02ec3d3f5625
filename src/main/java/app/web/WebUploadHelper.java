/*
 * Forwards WebView file-upload events from an activity to an IWebviewUploadFileManager looked up
 * in ServiceLocator under WEB_UPLOAD_FILE. Every method does nothing when that service is missing.
 * The no-argument constructor leaves both the manager and the activity null, so all calls are
 * ignored.
 */
package app.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

import androidx.annotation.RequiresApi;

import app.util6.Logger;
import service.ServiceLocator;
import upload.IWebviewUploadFileManager;

public class WebUploadHelper {
    public final String logTag = this.getClass().getName();

    public IWebviewUploadFileManager uploadManager;
    public Activity activity;

    public WebUploadHelper() {
    }

    public WebUploadHelper(Activity activity) {
        this.activity = activity;
        // The lookup happens once here; a service registered after construction is never picked
        // up.
        uploadManager = (IWebviewUploadFileManager) ServiceLocator.getInstance().getService("WEB_UPLOAD_FILE");
        if (uploadManager == null) {
            Logger.debug(logTag, "IWebviewuploadFileManager is null");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (uploadManager != null) {
            uploadManager.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    /**
     * Passes the stored activity and both strings to the manager's openFileChooser.
     */
    public void handleCallbackStrings(String javascriptCallbackStrings, String selectedAccountName) {
        if (uploadManager != null) {
            uploadManager.openFileChooser(activity, javascriptCallbackStrings, selectedAccountName);
        }
    }

    /**
     * Despite its name, this forwards to onShowFileChooser with the permissions and the alert
     * flag.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onRequestPermissionsResult(String[] permissions, boolean alert) {
        if (uploadManager != null) {
            uploadManager.onShowFileChooser(activity, permissions, alert);
        }
    }

    /**
     * Stores the single-Uri callback, while showFileChooser stores the Uri-array callback; the
     * manager delivers picked files through whichever one it holds.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        if (uploadManager != null) {
            uploadManager.setUploadMessage(uploadFile);
        }
    }

    public void showFileChooser(ValueCallback<Uri[]> valueCallback) {
        if (uploadManager != null) {
            uploadManager.setUploadMessageArray(valueCallback);
        }
    }
}
