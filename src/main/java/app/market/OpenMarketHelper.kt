/*
 * Opens an installed app store for a link: openMarket looks up which store packages are installed
 * via findInstalledPackage and isPackageInstalled, picks one by the link's form and query, and
 * hands it to startMarketActivity, which fires a view intent pinned to that store. Everything
 * lives in a stateless companion object, and failures end in a toast or log line instead of an
 * exception.
 */
package app.market

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import app.util2.AppUtils
import app.util6.Logger
import app.util6.ToastUtil as ToastHelper
import com.cyvonia.deeplink.R

class OpenMarketHelper {

    companion object Launcher {
        const val LOG_TAG: String = "OpenMarketHelper"

        const val MARKET_PREFIX = "market://"

        /**
         * Returns the first installed package in pkgList, so list order sets priority, or an empty
         * string when none is installed.
         */
        fun findInstalledPackage(pkgList: ArrayList<String>): String {
            for (pkg in pkgList) {
                if (isPackageInstalled(pkg)) {
                    return pkg
                }
            }

            return ""
        }

        fun isPackageInstalled(packageName: String): Boolean {
            return try {
                val context = AppUtils.getAppContext()
                if (context != null) {
                    val packageManager = context.getPackageManager()
                    // getPackageInfo throws NameNotFoundException for a missing package, which
                    // gives false; a normal return gives true.
                    packageManager?.getPackageInfo(packageName, 0)
                }

                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        /**
         * Does nothing when either argument is null; any exception inside is only logged at debug
         * level.
         */
        fun openMarket(context: Context?, url: String?) {
            if (context != null && url != null) {
                try {
                    val packageList = arrayListOf<String>()
                    packageList.add("com.heytap.market")
                    packageList.add("com.oppo.market")
                    val oppoMarket = findInstalledPackage(packageList)
                    val packageList1 = arrayListOf<String>()
                    packageList1.add("com.android.vending")
                    packageList1.add("com.google.market")
                    val googlePlay = findInstalledPackage(packageList1)

                    /**
                     *  打开应用市场
                     */
                    if (url.startsWith(MARKET_PREFIX)) { // 应用市场地址
                        if (!TextUtils.isEmpty(oppoMarket)) {
                            startMarketActivity(context, null, oppoMarket, url)
                        } else if (!TextUtils.isEmpty(googlePlay)) {
                            startMarketActivity(context, null, googlePlay, url)
                        } else {
                            ToastHelper.showLong(
                                context
                                    .getString(R.string.not_found_application_store)
                            )
                        }
                    } else if (url.contains("/outer/market")) { // 跳h5地址
                        val uri = Uri.parse(url)
                        // For a link like .../outer/market?pkg=a.b&type=gp, appPackage is a.b and
                        // marketType is gp; an empty or missing pkg falls back to this app's own
                        // package name.
                        var appPackage = uri.getQueryParameter("pkg")
                        val marketType = uri.getQueryParameter("type")
                        if (TextUtils.isEmpty(appPackage)) {
                            appPackage = context.getPackageName()
                        }
                        // A matching type picks its store only if that store is installed;
                        // otherwise the order is oppoMarket then googlePlay, so type=gp without
                        // googlePlay still opens oppoMarket.
                        if (marketType == "oppo" && !TextUtils.isEmpty(oppoMarket)) {
                            startMarketActivity(context, appPackage, oppoMarket)
                        } else if (marketType == "gp" && !TextUtils.isEmpty(googlePlay)) {
                            startMarketActivity(context, appPackage, googlePlay)
                        } else if (!TextUtils.isEmpty(oppoMarket)) {
                            startMarketActivity(context, appPackage, oppoMarket)
                        } else if (!TextUtils.isEmpty(googlePlay)) {
                            startMarketActivity(context, appPackage, googlePlay)
                        } else {
                            ToastHelper.showLong(
                                context
                                    .getString(R.string.not_found_application_store)
                            )
                        }
                    } else {
                        // Any other link form is rejected with a toast.
                        ToastHelper.showLong(
                            context
                                .getString(R.string.not_Supported)
                        )
                    }
                } catch (e: Exception) {
                    Logger.debug(LOG_TAG, e.message.toString())
                }
            }
        }

        /**
         * 打开应用市场的Activity
         *
         * @param context    　context
         * @param appPkg      应用包名
         * @param marketPkg    应用市场包名
         * @param appMarketUrl 应用市场uri 优先使用appPkg进行跳转
         */
        fun startMarketActivity(
            context: Context?,
            appPkg: String?,
            marketPkg: String?,
            appMarketUrl: String? = ""
        ) {
            try {
                // With neither a package nor a URL there is nothing to open, so a toast is shown
                // and no intent is sent.
                if (TextUtils.isEmpty(appPkg) && TextUtils.isEmpty(appMarketUrl)) {
                    ToastHelper.showLong(
                        context?.getString(R.string.open_failed_null)
                    )
                    return
                }
                val uri =
                    Uri.parse(if (!TextUtils.isEmpty(appPkg)) "market://details?id=$appPkg" else appMarketUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage(marketPkg)
                // NEW_TASK lets a non-Activity context start the activity; CLEAR_TASK, which needs
                // NEW_TASK, clears the target task first.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context?.startActivity(intent)
            } catch (e: Exception) {
                // A failed start, such as marketPkg having no activity for the URI, shows a toast
                // when a context exists and logs a warning.
                if (context != null) {
                    ToastHelper.showLong(
                        context.getString(R.string.open_failed)
                    )
                }
                Logger.warn(LOG_TAG, "launchAppDetail exception: " + e.message)
            }
        }
    }
}
