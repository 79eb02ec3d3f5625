/*
 * An AppCompat activity that gives default bodies for the page-load, fold and theme hooks of the
 * ScreenListeners interfaces, most of them empty or returning fixed values for subclasses to
 * override. On every configuration change it runs the large-screen orientation check, dispatches
 * the current display rotation to onPortrait or onLandScape, both of which call onRefreshView, and
 * on Android 10 and later forwards the new configuration to notifyThemeChanged.
 */
package com.jalrovik.webview.web;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.event.WebEvent;
import app.util2.DeviceUtils;
import ui.page.ScreenListeners;

public class BaseWebviewLoadingActivity extends AppCompatActivity implements ScreenListeners.PageLoadListener, ScreenListeners.FoldListener, ScreenListeners.ThemeListener {
    public boolean isShowDriverLine() {
        return true;
    }

    public boolean interceptNoNetWork() {
        return false;
    }

    @Override
    public void beforeOncreate() {
        // A subclass that overrides this hook without calling super skips DeviceUtils.prepareWebViewClient().
        DeviceUtils.prepareWebViewClient();
    }

    @Override
    public void afterGetUrl(String url) {
    }

    @Override
    public void initTheme(WebView webView, boolean darkMode) {
    }

    @Override
    public boolean isScreenUnFoldStatus() {
        return false;
    }

    @Override
    public void checkScreenStatus() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The large-screen check runs before the rotation dispatch, so an override of
        // checkLargeScreenorientation acts before onPortrait or onLandScape refresh the view.
        checkLargeScreenorientation();
        setOrientationListener();

        // 主题适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            notifyThemeChanged(this, newConfig);
        }
    }

    @Override
    public void checkLargeScreenorientation() {
    }

    @Override
    public void onActivityConfigChanged(Configuration newConfig) {

    }

    @Override
    public void onPortrait() {
        onRefreshView();
    }

    @Override
    public void onLandScape() {
        onRefreshView();
    }

    @Override
    public void onRefreshView() {

    }

    @Override
    public void notifyThemeChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onFold() {

    }

    @Override
    public void onUnFold() {

    }

    /**
     * Registers nothing despite its name: it reads the current display rotation once and calls
     * onPortrait for ROTATION_0 or ROTATION_180 and onLandScape for ROTATION_90 or ROTATION_270,
     * so a device turned to ROTATION_270 ends in onRefreshView through onLandScape.
     */
    public void setOrientationListener() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                onPortrait();
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                onLandScape();
                break;
        }
    }

    public void onPostEvent(WebEvent event) {
    }
}
