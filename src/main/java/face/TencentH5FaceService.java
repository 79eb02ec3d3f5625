package face;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import bridge.BridgeBase;

/**
 * The H5 face-verify service looked up under "TENCENT_H5_LIVING" (WBH5faceDetectDelegate forwards
 * to it; with none registered the page's own file chooser and permission handling go on).
 */
public interface TencentH5FaceService extends BridgeBase {
    void setActivity(Activity activity);

    void enterTrtcFaceVerify(PermissionRequest request);

    boolean enterOldModeFaceVerify(ValueCallback<Uri> valueCallback, String acceptType, String capture);

    boolean enterOldModeFaceVerify(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);

    boolean isTencentH5FaceVerify(WebView view, WebChromeClient.FileChooserParams fileChooserParams, String type);

    boolean isTencentH5FaceVerify(String webUrl);

    boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent intent);

    void setWebSettings(WebSettings webSettings);
}
