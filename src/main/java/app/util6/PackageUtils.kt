/*
 * Queries and launches installed packages through PackageManager, falling back to store pages when
 * an app is missing. The install checks treat an exception from getPackageInfo as not installed.
 * openAppDetail uses findFirstInstalled to choose which store package handles the market link.
 */
package app.util6

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import app.util2.AppUtils

object PackageUtils {

    const val TAG = "PkgUtils"

    fun isAppEnabled(context: Context?, pkg: String?): Boolean {
        if (context == null || pkg == null) {
            return false
        }
        try {
            val pm = context.packageManager
            // Only DEFAULT and ENABLED count as enabled, and any disabled state returns false. An
            // unknown package makes the call throw, which is caught and also returns false.
            val settingState = pm.getApplicationEnabledSetting(pkg)
            return (settingState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || settingState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun isPackageInstalled(packageName: String?): Boolean {
        if (packageName != null) {
            return try {
                val mPackageManager = AppUtils.getAppContext().packageManager
                // getPackageInfo throws for an absent package, so reaching the next line is what
                // proves the package is installed.
                mPackageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: Exception) {
                Logger.verbose(TAG, "isPackageInstalled error " + e.message)
                false
            }
        }
        return false
    }

    fun getFirstInstalledPackage(packageNames: List<String>): String? {
        val packageManager = AppUtils.getAppContext().packageManager
        // List order decides the result: the first name that resolves is returned. Null means no
        // name resolved or the list was empty.
        for (pack in packageNames) {
            try {
                packageManager.getPackageInfo(pack, 0)
                return pack
            } catch (e: Exception) {
                Logger.verbose(TAG, "getInstalledPackage error " + e.message)
            }
        }
        return null
    }

    fun findFirstInstalled(pkgList: ArrayList<String>): String {
        for (p in pkgList) {
            if (isPackageInstalled(p)) {
                return p
            }
        }
        // An empty string, not null, signals that no listed package is installed.
        return ""
    }

    /**
     * 跳转应用详情页面
     */
    fun openAppDetail(context: Context?, appPkg: String?) {
        try {
            if (!TextUtils.isEmpty(appPkg)) {
                val marketPkg = findFirstInstalled(arrayListOf("com.android.vending", "com.google.market"))
                val uri = Uri.parse("market://details?id=$appPkg")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Restricting the intent to the found store makes that app open the link. NEW_TASK
                // allows starting from a non-activity context. Any failure, such as finding no
                // matching activity, is only logged.
                intent.setPackage(marketPkg)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
            }
        } catch (e: Exception) {
            Logger.verbose(TAG, "launchAppDetail exception: " + e.message)
        }
    }

    fun launchApp(packageName: String) {
        val mPackageManager = AppUtils.getAppContext().packageManager
        val launchAppIntent = mPackageManager.getLaunchIntentForPackage(packageName)
        launchAppIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        if (null != launchAppIntent) {
            AppUtils.getAppContext().startActivity(launchAppIntent)
        } else {
            // Without a launch intent, the market details page is opened with no target package,
            // so whichever app handles market links receives it.
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            AppUtils.getAppContext().startActivity(intent)
        }
    }

}
