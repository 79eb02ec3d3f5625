/*
 * Routes outside links away from the app: scheme URLs are parsed into intents, web URLs go to a
 * browser, and deep links choose between a forced link, an installed package, a fallback H5 page
 * or a market page. Most final launches go through showLeaveTip. It either runs the launch
 * callback at once or, for an Activity context with the stored tip flag set to "Y", waits for the
 * user to confirm in a dialog. goToTargetActivity and tryStartActivity do the actual starting.
 * tryStartActivity resolves the target first and opens system apps without the tip. Failures show
 * as toasts built from getNotSupportedText plus a short reason in parentheses, or as log warnings.
 */
package app.market

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import app.event.ComponentRouter
import app.event.WebUrlFilter
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.util6.Logger
import app.util6.PackageUtils
import app.util6.ToastUtil
import app.util6.UrlUtil
import card.router.CardNavigator
import com.cyvonia.baseui.dialog.FINUINearAlertDialog
import com.cyvonia.deeplink.R
import java.net.URLDecoder

class ForwardOuterHelper {

    /**
     * All behaviour lives in the companion object, so callers use these methods without creating
     * an instance.
     */
    companion object Actions {
        const val TAG = "DpForwardOutterHelper"

        /**
         * Preference key read by showLeaveTip: only the stored value "Y" turns the leave dialog
         * on, and a missing value counts as "N".
         */
        const val JUMP_BROWSER_TIP_KEY = "jumpBrowserTip_0923"

        /**
         * handle the scheme url.
         */
        fun handleSchemeUrl(
                context: Context?,
                schemeUrl: String,
                args: Bundle?,
                forwardOuterTips: Boolean,
                packageName: String? = null
        ): Boolean {

            val normalizeUrl = normalizeMailtoUrl(schemeUrl)
            return try {
                // Any parse failure drops to the catch branch, which builds a plain ACTION_VIEW
                // intent from the same string instead.
                val intent = Intent.parseUri(normalizeUrl, Intent.URI_INTENT_SCHEME)
                // Clears the four URI-grant flags with an inverted mask, so a parsed URI cannot
                // request read, write, persistable or prefix grants; any other flags the URI set
                // are kept.
                intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Overwrites any package named in the URI with the argument, which is null when
                // omitted; dropping component, selector and clipData leaves resolution to intent
                // filters alone, and this path shows no leave tip.
                intent.`package` = packageName
                intent.component = null
                intent.selector = null
                intent.clipData = null
                goToTargetActivity(context, intent)
            } catch (e: Exception) {
                val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(normalizeUrl))
                fallbackIntent.component = null
                fallbackIntent.selector = null
                fallbackIntent.clipData = null
                // Unlike the main path, the fallback resolves the target first, may show the leave
                // tip, and toasts only when nothing resolves and forwardOuterTips is true.
                tryStartActivity(context, fallbackIntent, forwardOuterTips)
            }
        }

        /**
         * handle the browser url.
         */
        fun openWebUrl(context: Context?, url: String?) {
            if (context == null) {
                ToastUtil.showLong("${getNotSupportedText(AppUtils.getAppContext())}(context=null)")
                return
            }
            if (url == null) {
                ToastUtil.showLong("${getNotSupportedText(context)}(url=null)")
                return
            }
            try {
                val sourceUrl = if (url.startsWith("http")) {
                    url
                } else {
                    Uri.parse(url).getQueryParameter("url")
                }
                // A non-null result from WebUrlFilter.parseWebUrl wins; otherwise the source URL
                // is used unchanged, and the check below catches a missing parameter.
                val webUrl = WebUrlFilter.parseWebUrl(sourceUrl) ?: sourceUrl
                if (webUrl.isNullOrEmpty()) {
                    ToastUtil.showLong("${getNotSupportedText(context)}(weburl=null)")
                    return
                }
                // When the dialog is shown, openInBrowser runs later from the button click,
                // outside this try block.
                showLeaveTip(
                        context, context.getString(R.string.browser_application)
                ) {
                    openInBrowser(webUrl, context)
                }
            } catch (e: Exception) {
                ToastUtil.showLong("${getNotSupportedText(context)}(${e.message ?: "err"})")
            }
        }

        /**
         * handle the deeplink uri.
         */
        fun handleDeepLink(context: Context?, url: String?) {
            if (context == null) {
                ToastUtil.showLong("${getNotSupportedText(AppUtils.getAppContext())}(context=null)")
                return
            }

            try {
                val uri = Uri.parse(url)

                // Reads the routing parameters: pkg is the target package, url a link to
                // force-open, defaultH5 a fallback web page, and type is passed on to the market
                // page.
                val pkg = uri.getQueryParameter("pkg")
                val forceActivity = uri.getQueryParameter("url")

                val defaultH5 = uri.getQueryParameter("defaultH5")
                val type = uri.getQueryParameter("type")

                // 优先强制跳  url == applink
                if (!forceActivity.isNullOrBlank()) {
                    val forceIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(forceActivity)
                    )
                    forceIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    forceIntent.component = null
                    forceIntent.selector = null
                    if (!pkg.isNullOrBlank()) {
                        forceIntent.`package` = pkg
                    }
                    // With forwardOuterTips false, a forced link that resolves nowhere fails
                    // silently and the flow falls through to the package checks, limited to pkg
                    // when one is given.
                    if (tryStartActivity(context, forceIntent, false)) return
                }

                if (pkg.isNullOrBlank()) {
                    // Without a package nothing else can be tried, and the result is ignored, so
                    // an unusable defaultH5 ends with no message.
                    openDefaultH5(context, defaultH5)
                    return
                }

                // 应用运行状态相关拦截
                if (openByPackage(context, pkg, defaultH5, type, url)) {
                    return
                }

                // 3. 应用已安 并支持传参
                showLeaveTip(context, pkg) {
                    launchAppWithExtras(context, pkg, uri)
                }
            } catch (e: Exception) {
                ToastUtil.showLong("${getNotSupportedText(context)}(${e.message ?: "err"})")
            }
        }

        private fun openInBrowser(url: String?, context: Context) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            // Assigning the flags replaces any earlier ones; a non-Activity context needs NEW_TASK
            // to start an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }

        /**
         * Returns true when it has sent the user somewhere else, and false when the package is
         * installed and enabled and the caller should launch it. A missing package first tries
         * defaultH5; failing that, it shows a toast and opens the market route, e.g. pkg=com.a,
         * type=b gives "/outer/market?pkg=com.a&type=b".
         */
        fun openByPackage(
                context: Context,
                pkg: String,
                defaultH5: String?,
                type: String?,
                url: String?
        ): Boolean {

            if (!isPackageInstalled(context, pkg)) {
                // 1. 应用未安装走兜底 2. 未兜底提示 3. 跳默认应用市场页面
                if (openDefaultH5(context, defaultH5)) return true
                ToastUtil.showLong(
                        "\"${pkg}\" ${
                            context.getString(
                                    R.string.application_not_installed
                            )
                        }"
                )
                val uriStr = Uri.parse("/outer/market")
                        .buildUpon()
                        .appendQueryParameter("pkg", pkg)
                        .apply { type?.let { appendQueryParameter("type", it) } }
                        .build()
                        .toString()
                CardNavigator.open(context, uriStr)
                return true
            }
            return checkPackageEnabled(context, pkg, url)
        }

        fun getNotSupportedText(context: Context?): String {
            // Gives an empty string for a null context, so toasts still show their bracketed
            // reason.
            return context?.getString(R.string.not_Supported) ?: ""
        }

        /**
         * Call startActivityIfNeeded
         */
        fun goToTargetActivity(context: Context?, intent: Intent): Boolean {
            return try {
                if (context is Activity) {
                    context.startActivityIfNeeded(intent, -1)
                } else {
                    // in case context is app context
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context?.startActivity(intent) ?: return false
                }
                true
            } catch (e: Exception) {
                Logger.warn(TAG, "goToTargetActivity exception: ${e.message}")
                false
            }
        }

        /**
         * Starts the activity resolved for the intent; a non-system target is opened after the leave tip.
         */
        fun tryStartActivity(
                context: Context?,
                intent: Intent,
                forwardOuterTips: Boolean
        ): Boolean {
            try {
                // Resolution uses the application context, but the launch below still needs a
                // non-null caller context.
                val ctx = AppUtils.getAppContext() ?: return false

                val resolveInfo =
                        intent.resolveActivityInfo(ctx.packageManager, PackageManager.MATCH_DEFAULT_ONLY)

                if (resolveInfo != null && context != null) {
                    // A target whose application carries FLAG_SYSTEM opens directly, without the
                    // leave tip.
                    val isSystemApp =
                            (resolveInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 1

                    if (isSystemApp) {
                        goToTargetActivity(context, intent)
                        return true
                    }

                    // check the system setting leave tip.
                    val pm = context.packageManager
                    // The target app's visible label becomes the quoted name in the leave dialog.
                    val label = pm.getApplicationLabel(resolveInfo.applicationInfo)
                            .toString()
                    showLeaveTip(context, label) {
                        launchIntent(context, intent)
                    }
                    // Returns true as soon as the tip is shown or the callback has run, so a later
                    // Cancel in the dialog still counts as started.
                    return true
                } else {
                    // Reached when nothing resolves or the context is null; returning false lets
                    // handleDeepLink try its next option.
                    if (forwardOuterTips) {
                        ToastUtil.showLong(getNotSupportedText(context))
                    }
                }
            } catch (e: Exception) {
                Logger.warn(TAG, "tryToStartActivity exception" + e.message)
            }
            return false
        }

        fun normalizeMailtoUrl(schemeUrl: String): String {
            if (schemeUrl.startsWith("mailto://")) {
                return schemeUrl.replace("mailto://", "mailto:", false)
            }
            return schemeUrl
        }

        /**
         * getPackageInfo throws when the package is unknown, and any exception here counts as not
         * installed.
         */
        fun isPackageInstalled(context: Context, packageName: String): Boolean {
            return try {
                context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * A disabled package is routed to the "/common/pkgEnabled" card with the package and
         * original url, and the method returns true; an enabled one returns false so the caller
         * goes on to launch it.
         */
        fun checkPackageEnabled(
                context: Context,
                pkg: String,
                url: String?
        ): Boolean {
            if (!PackageUtils.isAppEnabled(context, pkg)) {
                Logger.warn(TAG, "应用已禁用: $pkg")
                val newUri = Uri.parse("/common/pkgEnabled")
                        .buildUpon()
                        .appendQueryParameter("pkg", pkg)
                        .appendQueryParameter("url", url)
                        .build()
                        .toString()
                Logger.warn(TAG, "newUri: $newUri")
                CardNavigator.open(context, newUri)
                return true
            }
            return false
        }

        fun openDefaultH5(
                context: Context,
                defaultH5: String?
        ): Boolean {
            Logger.debug(TAG, "defaultH5: $defaultH5")
            if (!defaultH5.isNullOrBlank()) {
                var h5Url = URLDecoder.decode(defaultH5, "UTF-8")
                h5Url = WebUrlFilter.parseWebUrl(h5Url) ?: h5Url
                Logger.debug(TAG, "h5Url: $h5Url")

                // Only URLs accepted by UrlUtil.isHttpUrl open in the web view route; anything
                // else returns false.
                if (UrlUtil.isHttpUrl(h5Url)) {
                    val newUri = Uri.parse("/webView/page")
                            .buildUpon()
                            .appendQueryParameter("url", h5Url)
                            .build()
                            .toString()
                    CardNavigator.open(context, newUri)
                    return true
                }
            }
            return false
        }

        private fun launchAppWithExtras(
                context: Context,
                pkg: String,
                uri: Uri
        ) {
            // Is null when the package has no launchable activity, which leads to the
            // "(intent=null)" toast.
            val intent = context.packageManager
                    .getLaunchIntentForPackage(pkg)
            if (intent != null) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                // Forwards a single extra, and only when both are non-empty, e.g.
                // "&key1=from&value1=card" adds the extra "from" = "card".
                val key = uri.getQueryParameter("key1")
                val value = uri.getQueryParameter("value1")
                if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
                    intent.putExtra(key, value)
                }
                context.startActivity(intent)
            } else {
                ToastUtil.showLong("${getNotSupportedText(context)}(intent=null)")
            }
        }

        private fun launchIntent(
                context: Context?,
                intent: Intent
        ) {
            // Wraps goToTargetActivity and drops its result so it fits the Runnable callback.
            goToTargetActivity(context, intent)
        }

        fun showLeaveTip(
                context: Context?,
                tip: String?,
                cb: Runnable?
        ) {
            // A dialog needs an Activity, so other contexts, null included, skip the tip and run
            // the callback at once.
            if (context !is Activity) {
                cb?.run()
                return
            }

            // check system to leave this app.
            val tipsEnable =
                    SharedPrefsHelper.getStringWithDefault(
                            AppUtils.getAppContext(),
                            JUMP_BROWSER_TIP_KEY,
                            "N"
                    ) == "Y"
            if (tipsEnable) {
                // The message is filled with the value from ComponentRouter.getAndroidId and the
                // quoted tip.
                val msg = context.getString(
                        R.string.third_app_open,
                        ComponentRouter.getAndroidId(context),
                        "\"$tip\""
                )
                val pos = context.getString(R.string.bt_open)
                val neg = context.getString(R.string.bt_cancel)

                showDialog(
                        activity = context,
                        title = msg,
                        positive = pos,
                        negative = neg
                ) { dialog, which ->
                    onConfirmClick(cb, dialog, which)
                }
            } else {
                cb?.run()
            }
        }

        /**
         * Adds a button only when its text is non-null. Each button's click reaches the single
         * listener with the matching DialogInterface.BUTTON_* constant, whatever index the builder
         * passes.
         */
        fun showDialog(
                activity: Activity,
                title: String? = null,
                content: String? = null,
                positive: String? = null,
                negative: String? = null,
                neutral: String? = null,
                listener: DialogInterface.OnClickListener
        ) {
            val builder = FINUINearAlertDialog.Builder(activity)
            title?.let { builder.setTitle(title) }
            content?.let { builder.setMessage(content) }
            positive?.let {
                builder.setPositiveButton(it) { d, _ ->
                    listener.onClick(
                            d,
                            DialogInterface.BUTTON_POSITIVE
                    )
                }
            }
            negative?.let {
                builder.setNegativeButton(it) { d, _ ->
                    listener.onClick(
                            d,
                            DialogInterface.BUTTON_NEGATIVE
                    )
                }
            }
            neutral?.let {
                builder.setNeutralButton(it) { d, _ ->
                    listener.onClick(
                            d,
                            DialogInterface.BUTTON_NEUTRAL
                    )
                }
            }
            builder.create().show()
        }

        /**
         * Negative only dismisses; positive dismisses and then runs the callback; neutral or other
         * values do nothing, and showLeaveTip adds no neutral button.
         */
        private fun onConfirmClick(cb: Runnable?, dialog: DialogInterface, index: Int) {
            when (index) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    cb?.run()
                }
            }
            return
        }
    }
}
