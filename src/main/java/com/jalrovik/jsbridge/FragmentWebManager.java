/*
 * Carries the host objects a bridge API call may need: the application context, the activity,
 * fragment, script evaluator and WebView, a result callback, and a container id. The activity,
 * fragment, evaluator and WebView are held through weak references. Their getters therefore return
 * null when nothing was set, when the reference was cleared, or when the object has been
 * collected, and callers must handle null. The context and the result callback are held strongly.
 */
package com.jalrovik.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class FragmentWebManager {
    public ResultCallback resultCallback;
    public Reference<Fragment> fragmentRef;
    public WeakReference<Activity> activityRef;
    /**
     * Stays 0 until setContainerId is called.
     */
    public int containerId;
    public final Context appContext;
    public WeakReference<JsEvaluator> evaluatorRef;
    public Reference<WebView> webViewRef;

    public FragmentWebManager(Context context) {
        // Keeps the application context rather than the given one, so passing an Activity does not
        // keep that Activity reachable through this field.
        this.appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return this.appContext;
    }

    public ResultCallback getResultCallback() {
        return this.resultCallback;
    }

    public Activity getActivity() {
        WeakReference weakReference = this.activityRef;
        if (weakReference == null) {
            return null;
        }
        return (Activity) weakReference.get();
    }

    public Fragment getFragment() {
        Reference<Fragment> reference = this.fragmentRef;
        if (reference == null) {
            return null;
        }
        return reference.get();
    }

    public int getContainerId() {
        return this.containerId;
    }

    public JsEvaluator getEvaluator() {
        WeakReference weakReference = this.evaluatorRef;
        if (weakReference == null) {
            return null;
        }
        return (JsEvaluator) weakReference.get();
    }

    public WebView getWebView() {
        Reference<WebView> reference = this.webViewRef;
        if (reference == null) {
            return null;
        }
        return reference.get();
    }

    /**
     * Clears the referent and drops the reference, so getActivity returns null until setActivity
     * is called again.
     */
    public void clearActivity() {
        WeakReference<Activity> weakReference = this.activityRef;
        if (weakReference != null) {
            weakReference.clear();
        }
        this.activityRef = null;
    }

    public void setActivity(Activity activity) {
        // Each call replaces the reference; setting null stores a reference whose get returns
        // null.
        this.activityRef = new WeakReference<>(activity);
    }

    public void setEvaluator(JsEvaluator evaluator) {
        this.evaluatorRef = new WeakReference<>(evaluator);
    }

    public void clearEvaluator() {
        WeakReference<JsEvaluator> weakReference = this.evaluatorRef;
        if (weakReference != null) {
            weakReference.clear();
        }
        this.evaluatorRef = null;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setFragment(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setWebView(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    public interface ResultCallback {
        void runScript(String script);
    }
}
