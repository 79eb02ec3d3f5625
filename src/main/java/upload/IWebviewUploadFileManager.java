package upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * The web module's file-chooser service, registered in service.ServiceLocator under
 * "WEB_UPLOAD_FILE": it keeps the page's pending upload callback, opens the chooser for the
 * page's accept type and hands the picked file back.
 */
public interface IWebviewUploadFileManager {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void setUploadMessage(ValueCallback<Uri> valueCallback);

    void setUploadMessageArray(ValueCallback<Uri[]> valueCallback);

    void onShowFileChooser(Activity activity, String[] acceptType, boolean isCaptureEnabled);

    void openFileChooser(Activity activity, String acceptType, String capture);
}
