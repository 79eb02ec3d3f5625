/*
 * Keeps two process-wide launch-source codes: main, set by FromHelper.buildInfoMap on cold starts,
 * and sub, set on every call. Both read as SOURCE_DEFAULT until set. attachFromPkg stamps an
 * outgoing intent with the originating package, which FromHelper.addFromPkg reads in the next
 * activity.
 */
package app.lifecycle

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.util6.AppContextProvider as AppConfig

object StartUpTracker {

    private var mainStartUp: String? = null

    private var subStartUp: String? = null

    fun getMainStartUp(): String {
        return mainStartUp ?: FromHelper.SOURCE_DEFAULT
    }

    fun getSubStartUp(): String {
        return subStartUp ?: FromHelper.SOURCE_DEFAULT
    }

    fun setMainStartUp(mainStartUp: String) {
        this.mainStartUp = mainStartUp
    }

    fun setSubStartUp(subStartUp: String) {
        this.subStartUp = subStartUp
    }


    /**
     * Writes nothing when the calling package is unknown or the intent is null; a caller other
     * than this app is forwarded as itself.
     */
    fun attachFromPkg(activity: Activity, intent: Intent?) {
        val pkg = activity.intent.getStringExtra(FromHelper.EXTRA_FROM_PKG) ?: ""
        val currentPkg = CallingPackageHelper.getCallingPackage(activity)
        var fromPkg = currentPkg
        // the forwarded package is only trusted when the caller is this app itself
        if (!TextUtils.isEmpty(pkg) && AppConfig.getAppContext().packageName == currentPkg) {
            fromPkg = pkg
        }
        if (currentPkg != null && intent != null) {
            intent.putExtra(FromHelper.EXTRA_FROM_PKG, fromPkg)
        }
    }
}
