/*
 * Builds and sends the appStart analytics event with fields for start type, business type, page
 * container, landing URL, a feature flag and notification permission. reportAppStart checks the
 * reportPending guard, holds the activity weakly and runs reportForeground on ThreadExecutor's
 * executor, where any exception is logged rather than thrown. The first non-ignored report in the
 * process clears the companion's firstStart flag, so later reports are tagged as normal or
 * cross-business starts. The reporting path never clears reportPending; only the setters do.
 */
package app.startup

import android.Manifest
import android.app.Activity
import android.content.Context
import app.event.AnalyticsReporter
import app.event.FeatureFlags
import app.event.LaunchTracker
import permission2.PermissionUtils
import app.util6.EnvDelegate
import app.util6.Logger as Log2
import app.util6.SdkCompat
import app.util6.DeviceInfoUtil as SystemInfoHelper
import app.util6.toJsonString
import com.cyvonia.basic.interfaces.data.CyvoNiaPageType
import com.cyvonia.basic.thread.ThreadExecutor
import java.lang.ref.WeakReference
import java.util.HashMap

/** 启动上报器 — 处理前台/冷启动事件上报 */
class StartUpReporter {

    private val TAG = "AppStartUpReportHelper"

    /**
     * reportAppStart sets this; while it is true, non-forced calls are dropped until
     * setReportPending or clearReportPending resets it.
     */
    private var reportPending = false

    /**
     * 前台启动上报
     */
    fun reportForeground(activity: Activity?, pageType: CyvoNiaPageType?, crossBiz: Boolean = false) {
        // Params are fetched before the IGNORE check; firstStart is only consumed in
        // putStartParams, so an IGNORE page leaves it true for the next report.
        val map = LaunchTracker.getLaunchParams(activity, firstStart)
        if (pageType == CyvoNiaPageType.IGNORE) {
            Log2.debug(TAG, "pageType = IGNORE")
            return
        }

        Log2.debug(TAG, "来源：${map[FROM_START_KEY]} " +
                "foregroundReport--> ${activity?.javaClass?.simpleName}, ${activity?.referrer}")

        putStartParams(map, crossBiz, pageType)

        map["is64System"] = SystemInfoHelper.is64System()
        // The container name prefers the activity_name from the launch params, then the activity's
        // simple class name, then an empty string.
        map[PAGE_CONTAINER_NAME_KEY] = map["activity_name"]
            ?: activity?.javaClass?.simpleName.orEmpty()

        map[LANDING_PAGE_URL_KEY] = activity?.intent?.getStringExtra("mediaUrl").orEmpty()
        map["ctaStatus"] = if (FeatureFlags.isEnabled()) "1" else "0"
        if (EnvDelegate.instance.isEnabled()) {
            Log2.debug(TAG, map.toJsonString())
        }
        if (activity != null) {
            // Without an activity, the permission field is left out of the map.
            map[NOTIF_PERMISSION_KEY] = checkNotifPermission(activity)
        }
        AnalyticsReporter.reportEvent("appStart", "appStart", map)
    }

    fun isReportPending(): Boolean = reportPending

    fun checkNotifPermission(context: Context): String {
        // Before Android 13, posting notifications needs no runtime permission, so "true" is
        // reported.
        return if (SdkCompat.isAndroidTiramisuOrLater()) {
            val isGranted = PermissionUtils.getInstance().isGranted(context, Manifest.permission.POST_NOTIFICATIONS)
            if (isGranted) "true" else "false"
        } else {
            "true"
        }
    }

    fun getTag(): String = TAG

    fun putStartParams(infoMap: HashMap<String, String>, crossBiz: Boolean, pageType: CyvoNiaPageType?) {
        // A first start wins over crossBiz: a first call with crossBiz true records startType "1"
        // and clears firstStart, and the next cross-business call records "2".
        if (firstStart) {
            resetFirstStart()
            infoMap[START_TYPE_KEY] = START_TYPE_FIRST
        } else if (crossBiz) {
            infoMap[START_TYPE_KEY] = START_TYPE_CROSS_BIZ
        } else {
            infoMap[START_TYPE_KEY] = START_TYPE_NORMAL
        }
        // IGNORE maps to bizType "0", but reportForeground returns before calling this for IGNORE
        // pages.
        when (pageType) {
            CyvoNiaPageType.CARD_PACK -> infoMap[BIZ_TYPE_KEY] = BIZ_TYPE_CARD_PACK
            CyvoNiaPageType.IGNORE -> infoMap[BIZ_TYPE_KEY] = BIZ_TYPE_IGNORE
            else -> infoMap[BIZ_TYPE_KEY] = BIZ_TYPE_NORMAL
        }
    }

    fun setReportPending(pending: Boolean) {
        reportPending = pending
    }

    fun clearReportPending() {
        reportPending = false
    }

    /**
     * 异步上报
     */
    fun reportAppStart(activity: Activity?, force: Boolean = false, pageType: CyvoNiaPageType?, crossBiz: Boolean = false) {
        // A forced call runs even while a report is pending, and it leaves the flag set.
        if (reportPending && !force) return
        reportPending = true
        // If the activity is collected before the task runs, reportForeground receives null: the
        // activity-derived fields fall back to empty strings and the permission field is omitted.
        val weakReference = WeakReference(activity)
        ThreadExecutor.getExecutor().execute { reportForegroundSafely(weakReference, pageType, crossBiz) }
    }

    private fun reportForegroundSafely(
        activityRef: WeakReference<Activity?>,
        pageType: CyvoNiaPageType?,
        isCrossBusiness: Boolean
    ) {
        try {
            val start = System.currentTimeMillis()
            val activity = activityRef.get()
            reportForeground(activity, pageType, isCrossBusiness)
            Log2.debug(TAG, "foregroundReport time: " + (System.currentTimeMillis() - start))
        } catch (e: Exception) {
            Log2.logThrowable(TAG, e)
        }
    }

    companion object {
        const val FROM_START_KEY = "fromStart"
        const val PAGE_CONTAINER_NAME_KEY = "pageContainerName"
        const val LANDING_PAGE_URL_KEY = "landingPageURL"
        const val START_TYPE_KEY = "startType"
        const val START_TYPE_FIRST = "1"
        const val START_TYPE_NORMAL = "0"
        const val START_TYPE_CROSS_BIZ = "2"
        const val BIZ_TYPE_KEY = "bizType"
        const val BIZ_TYPE_NORMAL = "1"
        const val BIZ_TYPE_CARD_PACK = "5"
        const val BIZ_TYPE_IGNORE = "0"
        const val NOTIF_PERMISSION_KEY = "notifPermission"

        /**
         * This flag is process-wide and shared by every instance; markFirstStart restores it, so
         * the next report counts as a first start again.
         */
        private var firstStart = true

        fun getFirstStart(): Boolean = firstStart

        fun setFirstStart(value: Boolean) {
            firstStart = value
        }

        fun resetFirstStart() = setFirstStart(false)

        fun markFirstStart() = setFirstStart(true)
    }
}
