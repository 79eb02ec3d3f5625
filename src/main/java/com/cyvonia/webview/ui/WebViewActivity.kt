/*
 * Hosts a web page in a WebViewFragment and wires it to NFC detection, H5 theming and launch
 * tracking. onCreate styles the toolbar and status bar and finishes the page on any "onFinishAll"
 * bus event. When ComponentRouter reports it is installed, onCreate also fetches a
 * SettingsNavigator and switches it on. After that, the lifecycle drives the navigator: onPause
 * opens settings, onResume closes them, and a new intent carrying an NFC tag is passed on when the
 * feature flag is enabled. Every startActivity and startActivityForResult variant first hands its
 * intent to LaunchTracker.
 */
package com.cyvonia.webview.ui

import eventbus.EventBus
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.nfc.NfcAdapter.EXTRA_TAG
import android.nfc.Tag
import android.os.Bundle
import android.webkit.WebView
import androidx.core.content.ContextCompat
import app.event.ComponentRouter
import app.event.FeatureFlags
import app.event.LaunchTracker
import source.MixPageTypeProvider
import app.util2.AppUtils
import app.util6.Logger
import app.web.BridgeStateHolder
import account.session.NfcHost
import account.session.ServiceLocator
import account.session.SettingsNavigator
import com.didi.drouter.annotation.Router
import com.jalrovik.webview.web.WebviewLoadingActivity
import com.heytap.webview.extension.theme.H5ThemeHelper
import com.cyvonia.basic.interfaces.CyvoNiaTrackPage
import com.cyvonia.basic.interfaces.data.CyvoNiaPageType
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.webview.R
import org.json.JSONObject

@CyvoNiaTrackPage(name = "WebViewActivity", pageType = CyvoNiaPageType.MIX)
@Router(scheme = ".*", host = ".*", path = "/webView/page")
open class WebViewActivity : WebviewLoadingActivity(), NfcHost, MixPageTypeProvider {
    open val logTag = "WebViewActivity"

    // Handler for NFC detection page navigation
    var nfcHandler: SettingsNavigator? = null

    // List of URLs that should be ignored for tracking
    val agreementUrls = listOf(
        ServiceLocator.getUrlConfig().getServerUrl()+"wallet/agreement/terms_conditions/",
        ServiceLocator.getUrlConfig().getServerUrl()+"wallet/agreement/privacy_policy/"
    )

    companion object {
        @JvmStatic
        fun finishActivity(act: WebViewActivity, data: JSONObject) {
            // Called by the onFinishAll observer in onCreate. It closes only the activity passed
            // in.
            act.finish()
        }
    }


    /**
     * Determines if an intent contains an NFC tag
     * @return true if the intent contains an NFC tag, false otherwise
     */
    fun hasNfcTag(intent: Intent?): Boolean {
        // A null intent or an intent without the tag extra gives false.
        return intent?.getParcelableExtra<Tag>(EXTRA_TAG) != null
    }

    /**
     * The url must equal one of the two agreement addresses exactly, so a query string or fragment
     * added to either one makes the page count as MAIN.
     */
    override val mixPageType: CyvoNiaPageType get() {
        // If URL is one of the agreement URLs, ignore for tracking
        if (agreementUrls.contains(url)) {
            return CyvoNiaPageType.IGNORE
        }

        return CyvoNiaPageType.MAIN
    }
    override fun getBackIconDrawable(isTranslucentBar: Boolean): Drawable? {
        // A translucent bar takes this module's white back icon. Otherwise the base UI icon is
        // used.
        return if (isTranslucentBar) {
            ContextCompat.getDrawable(this, R.drawable.ic_comm_back_white)
        } else {
            ContextCompat.getDrawable(this, BaseRes.drawable.ic_comm_back)
        }
    }

    override fun initFragment() {
        // The fragment is built from the activity's url and title and then given the handler
        // registry held by BridgeStateHolder.
        mFragmentWebViewLoading = WebViewFragment.newInstance(url, mTitle)
        mFragmentWebViewLoading.launchParams = BridgeStateHolder.getHandlerRegistry()
    }

    override fun initTheme(webView: WebView, needBackground: Boolean) {
        // The base theme is applied first. Exceptions from H5ThemeHelper are swallowed, so the
        // base setup stays in effect.
        super.initTheme(webView, needBackground)
        try {
            H5ThemeHelper.initTheme(webView,needBackground)
        } catch (e:Exception){

        }
    }

    override fun notifyThemeChanged(activity: Activity, newConfig: Configuration) {
        // As in initTheme, a failure in H5ThemeHelper leaves only the base notification applied.
        super.notifyThemeChanged(activity, newConfig)
        try {
            H5ThemeHelper.notifyThemeChanged(activity,newConfig)
        } catch (e:Exception){

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer finishes this page for every JSONObject posted on the channel, whatever its
        // content.
        EventBus.getInstance()
            .channel<JSONObject>("onFinishAll")
            .observe(this) { data ->
                finishActivity(this@WebViewActivity, data)
            }

        toolbar.setTitleTextAppearance(this, R.style.toolbarTextAppearanceTitle)
        // The toolbar and status bar share this color, and getBackgroundColor returns the same
        // resource for the background frame.
        val color = getColor(BaseRes.color.comm_color_bg)
        toolbar.setBackgroundColor(color)
        window.statusBarColor = color
        mFlBackground.setBackgroundColor(getBackgroundColor())

        if (ComponentRouter.isInstalled()) {
            // The navigator is fetched only when nothing is assigned yet, so a navigator set
            // before onCreate is kept.
            if (nfcHandler == null) {
                nfcHandler = ServiceLocator.getNfcDetectApi()
            }

            Logger.debug(logTag, "nfcDetectApi: $nfcHandler")
            nfcHandler?.setSwitchState(true, this)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val userAgreeState = FeatureFlags.isEnabled()

        Logger.debug(logTag, "onNewIntent, userAgreeState $userAgreeState")
        // All three conditions must hold. If the router was not installed in onCreate, nfcHandler
        // is still null and nothing happens.
        if (hasNfcTag(intent) && userAgreeState && ComponentRouter.isInstalled()) {
            Logger.debug(logTag, "jump to card detected page")
            nfcHandler?.handleSettingsResult(intent, this)
        }
    }

    override fun onPause() {
        super.onPause()
        // These calls pair with setSwitchState in onCreate and do nothing while nfcHandler is
        // null.
        nfcHandler?.openSettings(this)
    }

    override fun onResume() {
        super.onResume()
        nfcHandler?.closeSettings(this)
    }

    override fun startActivity(intent: Intent?) {
        // Each of the four start overrides runs launchIntent before the framework call.
        launchIntent(intent)
        super.startActivity(intent)
    }

    fun launchIntent(intent: Intent?) {
        // Any Throwable from LaunchTracker is caught, so tracking never stops the launch. A null
        // message is not logged.
        try {
            LaunchTracker.handleIntent(this, intent)
        }catch (e: Throwable){
            val msg = e.message
            if (msg != null){
                Logger.verbose(logTag, msg)
            }
        }
    }
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        launchIntent(intent)
        super.startActivityForResult(intent, requestCode)
    }

    fun getBackgroundColor(): Int {
        return getColor(BaseRes.color.comm_color_bg)
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        launchIntent(intent)
        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        launchIntent(intent)
        super.startActivityForResult(intent, requestCode, options)
    }
}
