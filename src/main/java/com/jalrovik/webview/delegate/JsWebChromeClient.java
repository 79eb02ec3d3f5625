/*
 * Routes a WebView's chrome callbacks into native handling. Page script's prompt() calls are
 * confirmed and passed to a JS bridge dispatcher, and console messages go to the web logger.
 * File-chooser, geolocation and camera/microphone requests pass a gate first: a mode id looked up
 * once in the constructor, checked against the url given to setUrl through JsCallMethodCheck.
 * Requests that WBH5faceDetectDelegate recognises as face verification skip that gate and go to
 * the delegate once the needed permissions are held. The Activity is held through a WeakReference,
 * so it can resolve to null after the Activity is gone.
 */
package com.jalrovik.webview.delegate;

import app.util6.Logger;

import app.util2.ActivityUtils;
import app.util2.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.statistics.StatisticsReporter;
import app.webview2.WebLogger;
import app.web.WebUploadHelper;

import com.jalrovik.jsbridge.FragmentWebManager;
import com.jalrovik.jsbridge.JsApiLookup;
import com.jalrovik.jsbridge.JsCallDispatcher;
import com.jalrovik.jsbridge.JsCallMethodCheck;
import com.jalrovik.webview.proxy.tx.WBH5faceDetectDelegate;

import config.ConfigStore;

import java.lang.ref.WeakReference;

import permission2.PermissionUtils;

import prefs.PrefsStore;

public class JsWebChromeClient extends WebChromeClient {
    /**
     * Same strings as the platform's video and audio capture resource ids; onPermissionRequest
     * compares them case-insensitively to decide whether a request is for camera or microphone.
     */
    public final String videoCaptureResource = "android.webkit.resource.VIDEO_CAPTURE";
    public final String audioCaptureResource = "android.webkit.resource.AUDIO_CAPTURE";
    public final String cameraDeniedMessage = "camera permission is denied";
    public WebUploadHelper webHandler;
    public FragmentWebManager jsBridge;
    /**
     * Each mode is the method id registered under the matching key below, or 0 when the lookup
     * failed; for locationMode and webRtcMode a 0 denies the request outright.
     */
    public int inputMode;
    public String inputModeKey = "useNativeInputResource";
    public String webRtcModeKey = "useWebRTCPermission";
    public int webRtcMode;
    public int locationMode;
    public String locationModeKey = "useNativeLocation";
    /**
     * A weak reference, so this client does not keep the Activity alive; every use goes through
     * get(), which may return null.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Page url that every gate checks; it stays null until setUrl runs. A null url sends file
     * choosers to the fallback path, and a null or empty url denies geolocation and
     * camera/microphone requests.
     */
    public String url;

    /**
     * Leaves activityRef, jsBridge and webHandler null and every mode 0.
     */
    public JsWebChromeClient() {
    }

    public JsWebChromeClient(Activity activity, FragmentWebManager jsBridge,
                             WebUploadHelper webHandler) {
        this.activityRef = new WeakReference<>(activity);
        this.jsBridge = jsBridge;
        this.webHandler = webHandler;

        // Modes are resolved before setUrl can run, so url is still null here and any failure
        // report carries a null url.
        inputMode = getMode(url, inputModeKey);
        this.locationMode = getMode(url, locationModeKey);
        this.webRtcMode = getMode(url, webRtcModeKey);
    }

    /**
     * 判断是否有定位权限
     */
    public final boolean hasLocationPermission() {
        boolean coarsePermission = ContextCompat.checkSelfPermission(
                AppUtils.getAppContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean finePermission = ContextCompat.checkSelfPermission(
                AppUtils.getAppContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
        // True only when both coarse and fine location are granted; holding just one returns false
        // and leads to a new request.
        return !(!coarsePermission || !finePermission);
    }

    /**
     * Returns the method id registered under key. Any exception from the lookup is reported with
     * url and key and yields 0, which the gates treat as disabled.
     */
    public final int getMode(String url, String key) {
        try {
            return JsApiLookup.getInstance().getApiInfo(key).getMethodId();
        } catch (Exception e) {
            new StatisticsReporter().reportUrlError(url, key);
        }
        return 0;
    }

    /**
     * With add true, the OS is asked for CAMERA and RECORD_AUDIO instead of the page's resource
     * strings. Either way, success grants exactly the resources the page requested and denial
     * denies the whole request.
     */
    public final void requestMedia(Activity activity, final PermissionRequest permissionRequest, final boolean add) {
        String[] permissionStr = permissionRequest.getResources();
        if (add) {
            permissionStr = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        }
        PermissionUtils.getInstance().requestPermissions(activity, permissionStr, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                permissionRequest.grant(permissionRequest.getResources());
            }

            @Override
            public void onDenied(String[] permissions) {
                permissionRequest.deny();
            }
        });
    }

    /**
     * Chooser path that answers a single-Uri ValueCallback; s and s2 are passed through unchanged
     * to whichever handler takes the request.
     */
    public void handleLegacyFileChooser(final ValueCallback<Uri> valueCallback, final String s, final String s2) {
        // Detection here relies only on s, because this path has no WebView or chooser params to
        // pass.
        if (WBH5faceDetectDelegate.INSTANCE.isTencentH5FaceVerify(null, null, s)) {//腾讯人脸
            // With both permissions already held, verification starts at once; otherwise it starts
            // from onGranted. On denial only a debug line is logged and valueCallback is not
            // invoked.
            if (PermissionUtils.getInstance().areAllGranted(activityRef.get(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
                WBH5faceDetectDelegate.INSTANCE.enterOldModeFaceVerify(valueCallback, s, s2);
                return;
            }
            PermissionUtils.getInstance().requestPermissions(activityRef.get(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            WBH5faceDetectDelegate.INSTANCE.enterOldModeFaceVerify(valueCallback, s, s2);
                        }

                        @Override
                        public void onDenied(String[] deniedPermissions) {
                            Logger.debug("WebClientTXFace", cameraDeniedMessage);
                        }
                    });
        } else {
            // The native chooser opens only when a handler and a url exist and the url passes the
            // inputMode check; otherwise only a report or log is written and valueCallback is not
            // invoked here.
            if (webHandler != null && url != null) {
                if (JsCallMethodCheck.getInstance().isInvokeNativeMethod(url, inputMode)) {
                    webHandler.openFileChooser(valueCallback);
                    webHandler.handleCallbackStrings(s, s2);
                } else {
                    new StatisticsReporter().reportJsResult(url, inputModeKey);
                }
            } else {
                WebLogger.logError("WebClientJsBridge", "url:【" + url + "】 not Allowed");
            }
        }
    }

    public final void dispatchPermissionRequest(final Activity activity, final PermissionRequest permissionRequest, final boolean add) {
        requestMedia(activity, permissionRequest, add);
    }

    /**
     * Requests only the camera. On grant the page request goes to the face-verification delegate;
     * on denial it is denied, so the page gets an answer either way.
     */
    public final void requestCameraForTrtc(final PermissionRequest permissionRequest) {
        PermissionUtils.getInstance().requestPermission(activityRef.get(), Manifest.permission.CAMERA,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        WBH5faceDetectDelegate.INSTANCE.enterTrtcFaceVerify(permissionRequest);
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                        Logger.debug("WebClientTXFace", cameraDeniedMessage);
                        permissionRequest.deny();
                    }
                });
    }

    /**
     * Must be set to the page url before any gated callback can succeed.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
            String mMessage = consoleMessage.message();
            String mSourceId = consoleMessage.sourceId();
            int mLineNumber = consoleMessage.lineNumber();

            StringBuilder msgBuilder = new StringBuilder();
            // One line per message, for example "mMessage:x is
            // undefined,mSourceId:app.js,mLineNumber:12".
            msgBuilder.append("mMessage:").append(mMessage).append(",mSourceId:").append(mSourceId).append(",mLineNumber:").append(mLineNumber);
            String msg = msgBuilder.toString();
            // Warnings and errors are written to two error channels, DEBUG goes to info, and every
            // other level goes to debug.
            switch (level) {
                case WARNING:
                    WebLogger.logError("WebClientJsBridge", "warning " + msg);
                    WebLogger.logError("WebClientError", "JS warning " + msg);
                    break;
                case ERROR:
                    WebLogger.logError("WebClientJsBridge", "error " + msg);
                    WebLogger.logError("WebClientError", "JS error " + msg);
                    break;
                case DEBUG:
                    WebLogger.logInfo("WebClientJsBridge", msg);
                    break;
                default:
                    WebLogger.logDebug("WebClientJsBridge", msg);
                    break;

            }
        }
        // Returning true marks the message as handled, so WebView does not also log it itself.
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // A zero mode, an empty url or a failed check denies the request and returns here.
        if (locationMode == 0 || TextUtils.isEmpty(url) || !JsCallMethodCheck.getInstance().isInvokeNativeMethod(url, locationMode)) {
            WebLogger.logError("WebClientJsBridge", "url request location not allowed");
            callback.invoke(origin, false, false);
            return;
        }

        // The third argument false means the decision is not retained, so WebView asks again on
        // the next request.
        if (this.hasLocationPermission()) {
            WebLogger.logError("WebClientJsBridge", "location permission is granted");
            callback.invoke(origin, true, false);
            return;
        }
        if (!ActivityUtils.isActivityAlive(activityRef.get())) {
            WebLogger.logError("WebClientJsBridge", "context is null");
            callback.invoke(origin, false, false);
            return;
        }

        WebLogger.logInfo("WebClientJsBridge", "do location permission request");
        // The choice depends on a boolean stored under the fine-location key, default false.
        // Stored true with no rationale to show is taken as "never ask again", and stored true
        // with a rationale as an earlier user denial; both deny. Only a stored false leads to a
        // runtime request.
        boolean requestPermissions = PrefsStore.getInstance().getBoolean(
                AppUtils.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION, false);
        ConfigStore.putBoolean(Manifest.permission.ACCESS_FINE_LOCATION, false);
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), Manifest.permission.ACCESS_FINE_LOCATION) && requestPermissions) {
            WebLogger.logInfo("WebClientJsBridge", "location permission request denied and never ask");
            callback.invoke(origin, false, false);
        } else if (requestPermissions) {
            WebLogger.logInfo("WebClientJsBridge", "location permission request denied by user");
            callback.invoke(origin, false, false);
        } else {
            // Requests both coarse and fine location; either outcome answers the callback without
            // retaining it.
            PermissionUtils.getInstance().requestPermissions(activityRef.get(), new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    new PermissionUtils.BaseActivityCallback(activityRef.get()) {
                        @Override
                        public void onGranted() {
                            WebLogger.logInfo("WebClientJsBridge", "location permission request granted");
                            callback.invoke(origin, true, false);
                        }

                        @Override
                        public void onDenied(String[] permissions) {
                            WebLogger.logInfo("WebClientJsBridge", "location permission request granted");
                            callback.invoke(origin, false, false);
                        }
                    });
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * prompt() serves as the JS-to-native channel. The result is confirmed at once so page script
     * is not left waiting, and the message is dispatched with the url WebView passes in, not the
     * url field. Returning true suppresses the native prompt dialog.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        result.confirm();
        JsCallDispatcher.getInstance().dispatch(message, jsBridge, url);
        new StatisticsReporter().reportJsCall(url, message);
        return true;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        if (request != null && request.getOrigin() != null) {
            // Face verification is recognised from the request's origin string; only camera
            // permission is checked on this path.
            boolean isTencentH5FaceVerify = WBH5faceDetectDelegate.INSTANCE.isTencentH5FaceVerify(request.getOrigin().toString());
            if (isTencentH5FaceVerify) {// 腾讯人脸
                boolean granted = PermissionUtils.getInstance().isGranted(activityRef.get(), Manifest.permission.CAMERA);
                if (granted) {
                    WBH5faceDetectDelegate.INSTANCE.enterTrtcFaceVerify(request);
                } else {   //申请完权限之后拉起H5提篮
                    requestCameraForTrtc(request);
                }
                return;
            }
        }
        Logger.debug("WebClientTXFace", "enterTrtcFaceVerify getOrigin()!=null");
        boolean requestMedia = false;
        WebLogger.logInfo("WebClientJsBridge", "onPermissionRequest");
        // Everything below applies to ordinary page requests.
        final String[] requestedResources = request.getResources();

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // No resources: WebChromeClient's default handling denies the request.
        if (requestedResources == null || requestedResources.length == 0) {
            super.onPermissionRequest(request);
            return;
        }
        // requestMedia becomes true if any resource is audio or video capture; for example,
        // [VIDEO_CAPTURE, PROTECTED_MEDIA_ID] sets it to true.
        for (String r : requestedResources) {
            WebLogger.logInfo("WebClientJsBridge", "permission=" + r);
            if (audioCaptureResource.equalsIgnoreCase(r) ||
                    videoCaptureResource.equalsIgnoreCase(r)) {
                requestMedia = true;
            }
        }
        final Activity activity = activityRef.get();
        // Without an Activity the method returns without granting or denying.
        if (activity == null) {
            return;
        }
        // Only camera/microphone requests go through the webRtcMode gate; other resources go
        // straight to dispatch.
        if (requestMedia && (webRtcMode == 0 || TextUtils.isEmpty(url)
                || !JsCallMethodCheck.getInstance().isInvokeNativeMethod(url, webRtcMode))) {
            WebLogger.logError("WebClientJsBridge", "url request media not allowed");
            new StatisticsReporter().reportJsResult(url, webRtcModeKey);
            request.deny();
            return;
        }
        // Effectively-final copy for the lambda. Dispatch runs on the UI thread, and with addAuto
        // true the OS is asked for CAMERA and RECORD_AUDIO.
        final boolean addAuto = requestMedia;
        activity.runOnUiThread(() -> dispatchPermissionRequest(activity, request, addAuto));
    }


    /**
     * Returning true means this client will invoke filePathCallback itself; falling through to
     * super returns the default false, which leaves the chooser to WebView.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     final FileChooserParams fileChooserParams) {

        Logger.debug("WebClientTXFace", "onShowFileChooser-------");

        if (WBH5faceDetectDelegate.INSTANCE.isTencentH5FaceVerify(webView, fileChooserParams, null)) {//腾讯人脸
            if (PermissionUtils.getInstance().areAllGranted(webView.getContext(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
                WBH5faceDetectDelegate.INSTANCE.enterOldModeFaceVerify(webView, filePathCallback, fileChooserParams);
                return true;
            }
            // The cast requires the WebView's context to be an Activity.
            PermissionUtils.getInstance().requestPermissions((Activity) webView.getContext(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            WBH5faceDetectDelegate.INSTANCE.enterOldModeFaceVerify(webView, filePathCallback, fileChooserParams);
                        }

                        @Override
                        public void onDenied(String[] deniedPermissions) {
                            Logger.debug("WebClientTXFace", cameraDeniedMessage);
                            // Denial answers with null, so the page's chooser completes with no
                            // file.
                            filePathCallback.onReceiveValue(null);
                        }
                    });
            return true;
        } else {
            if (webHandler != null && url != null) {
                boolean invokeNativeMethod = JsCallMethodCheck.getInstance().isInvokeNativeMethod(url, inputMode);
                if (invokeNativeMethod) {
                    webHandler.showFileChooser(filePathCallback);
                    // The accept types and capture flag are passed to the handler after
                    // showFileChooser has registered the callback.
                    webHandler.onRequestPermissionsResult(fileChooserParams.getAcceptTypes(), fileChooserParams.isCaptureEnabled());
                    return true;
                } else {
                    // A failed url check is reported and then falls through to the default chooser
                    // handling.
                    new StatisticsReporter().reportJsResult(url, inputModeKey);
                }
            } else {
                WebLogger.logError("WebClientJsBridge", "url:【" + url + "】 not Allowed");
            }
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
