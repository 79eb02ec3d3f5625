/*
 * Enum singleton implementing TencentH5FaceService by forwarding every call to the implementation
 * registered under "TENCENT_H5_LIVING", fetched through WebBehaviourProduct. The service is looked
 * up again on every call, once for the null test and once for the call. When no implementation is
 * registered, the void methods do nothing and the boolean methods return false, so callers see the
 * request as not handled. The two application lifecycle hooks are empty, so the registered service
 * gets no start-up or shutdown call through this delegate; arguments are passed on unchanged.
 */
package com.jalrovik.webview.proxy.tx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import face.TencentH5FaceService;

import com.jalrovik.webview.proxy.WebBehaviourProduct;

public enum WBH5faceDetectDelegate implements TencentH5FaceService
{
	INSTANCE;

	/**
	 * Empty: initialising the registered service is not done through this delegate.
	 */
	@Override
	public void initOnApplicationCreate(Context context)
	{

	}

	@Override
	public void setActivity(Activity activity)
	{
		// Without a registered service the activity is dropped, and a service registered later
		// does not receive it unless setActivity is called again.
		if (WebBehaviourProduct.INSTANCE.getTencentH5FaceService() != null)
		{
			WebBehaviourProduct.INSTANCE.getTencentH5FaceService().setActivity(activity);
		}
	}

	@Override
	public void enterTrtcFaceVerify(PermissionRequest request)
	{
		if (WebBehaviourProduct.INSTANCE.getTencentH5FaceService() != null)
		{
			WebBehaviourProduct.INSTANCE.getTencentH5FaceService().enterTrtcFaceVerify(request);
		}
	}

	@Override
	public boolean enterOldModeFaceVerify(ValueCallback<Uri> valueCallback, String s, String s1)
	{
		// The && short-circuits, so with no registered service the result is false and the
		// delegate is never called.
		return WebBehaviourProduct.INSTANCE.getTencentH5FaceService() != null && WebBehaviourProduct.INSTANCE.getTencentH5FaceService().enterOldModeFaceVerify(valueCallback, s, s1);
	}

	@Override
	public boolean enterOldModeFaceVerify(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams)
	{
		return WebBehaviourProduct.INSTANCE.getTencentH5FaceService() != null && WebBehaviourProduct.INSTANCE.getTencentH5FaceService().enterOldModeFaceVerify(webView, valueCallback, fileChooserParams);
	}

	@Override
	public boolean isTencentH5FaceVerify(WebView view, WebChromeClient.FileChooserParams fileChooserParams, String type)
	{
		return WebBehaviourProduct.INSTANCE.getTencentH5FaceService() != null && WebBehaviourProduct.INSTANCE.getTencentH5FaceService().isTencentH5FaceVerify(view, fileChooserParams, type);
	}

	@Override
	public boolean isTencentH5FaceVerify(String webUrl)
	{
		return WebBehaviourProduct.INSTANCE.getTencentH5FaceService() != null && WebBehaviourProduct.INSTANCE.getTencentH5FaceService().isTencentH5FaceVerify(webUrl);
	}

	@Override
	public boolean receiveH5FaceVerifyResult(int i, int i1, Intent intent)
	{
		// Returns false when no service is registered, so the caller sees the activity result as
		// not consumed here; the request code, result code and intent are forwarded unchanged.
		return WebBehaviourProduct.INSTANCE.getTencentH5FaceService() != null && WebBehaviourProduct.INSTANCE.getTencentH5FaceService().receiveH5FaceVerifyResult(i, i1, intent);
	}

	/**
	 * Empty: shutdown of the registered service is not triggered from here.
	 */
	@Override
	public void clearOnApplicationQuit()
	{
	}

	@Override
	public void setWebSettings(WebSettings webSettings)
	{
		if (WebBehaviourProduct.INSTANCE.getTencentH5FaceService() != null)
		{
			WebBehaviourProduct.INSTANCE.getTencentH5FaceService().setWebSettings(webSettings);
		}
	}
}
