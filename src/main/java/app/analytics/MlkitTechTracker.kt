/*
 * Tracks one ML Kit scan session as a series of mlkitTech events that all share an id built from
 * the time the tracker was created. Each event carries a progress value from 1 to 4, set by the
 * method called, and a camera permission state. Every event except reportStart also carries the
 * milliseconds elapsed since creation. bindActivity sets the activity used for the
 * permission-rationale check and the disabled flag, which turns each builder into an empty map and
 * each report method into a no-op. The build methods return maps for callers to send themselves,
 * while the report methods send directly through AnalyticsReporter.recordEvent.
 */
package app.analytics

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.event.AnalyticsReporter
import app.util2.AppUtils

/**
 * Mlkit技术方案打点数据
 */

class MlkitTechTracker {
    /**
     * Fixed at construction, this value forms the session id mlkitId_<startTime> and is the base
     * of every time value, so an event sent 850 ms after creation carries time "850".
     */
    private val startTime = System.currentTimeMillis()
    private var activity: Activity? = null
    /**
     * Starts false until bindActivity changes it; when true, builders return empty maps and report
     * methods return early.
     */
    private var disabled = false
    /**
     * Both fields are replaced on every call; with a null activity, getPermissionState can only
     * return "1" or "2".
     */
    fun bindActivity(activity: Activity?, isDisable: Boolean) {
        this.activity = activity
        this.disabled = isDisable
    }

    fun buildStartParams(): MutableMap<String, String> {
        if (disabled) {
            return HashMap()
        }
        // Same keys as reportStart plus time, for callers that send the start event themselves.
        return HashMap<String, String>().apply {
            put(ID_KEY, "mlkitId_$startTime")
            put(PROGRESS_KEY, "1")
            put(PMS_KEY, getPermissionState())
            put(TIME_KEY, (System.currentTimeMillis() - startTime).toString())
        }
    }

    fun buildFinishParams(): MutableMap<String, String> {
        if (disabled) {
            return HashMap()
        }
        return HashMap<String, String>().apply {
            put(ID_KEY, "mlkitId_$startTime")
            // Progress 3 with state 1; reportStageFailure sends progress 3 with state 2.
            put(PROGRESS_KEY, "3")
            put(PMS_KEY, getPermissionState())
            put(STATE_KEY, "1")
            put(TIME_KEY, (System.currentTimeMillis() - startTime).toString())
        }
    }

    // 1: 已授权；3: 页面有效且无需显示权限说明；2: 其他
    fun getPermissionState(): String {
        // Checked in order: a granted permission returns "1" whatever the activity is. Otherwise
        // "3" needs a live, non-finishing activity for which no rationale should be shown, and
        // every other case, including a null activity, returns "2".
        return when {
            hasCameraPermission() -> "1"
            // The two null-safe comparisons are false when activity is null, and && stops at the
            // first false, so the !! below is only reached with a non-null activity.
            activity?.isDestroyed == false &&
                activity?.isFinishing == false &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.CAMERA) -> "3"

            else -> "2"
        }
    }

    fun hasCameraPermission(): Boolean {
        // Uses the application context, so the result does not depend on the bound activity.
        return ContextCompat.checkSelfPermission(
            AppUtils.getAppContext(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 上报开始打点
     */
    fun reportStart() {
        if (disabled) {
            return
        }
        // Carries no time key, unlike the other report methods.
        AnalyticsReporter.recordEvent(
            EVENT_ID, EVENT_NAME, HashMap<String, String>().apply {
                put(ID_KEY, "mlkitId_$startTime")
                put(PROGRESS_KEY, "1")
                put(PMS_KEY, getPermissionState())
            }
        )
    }

    /**
     * 上报阶段进度
     * @param pms 相机权限到点
     */
    fun reportProgress(pms: String) {
        if (disabled) {
            return
        }
        AnalyticsReporter.recordEvent(
            EVENT_ID, EVENT_NAME, HashMap<String, String>().apply {
                put(ID_KEY, "mlkitId_$startTime")
                put(PROGRESS_KEY, "2")
                // The permission state comes from the caller here rather than from
                // getPermissionState.
                put(PMS_KEY, pms)
                put(TIME_KEY, (System.currentTimeMillis() - startTime).toString())
            }
        )
    }

    /**
     * 最终失败上报
     * @param identificationDuration 作为过程参数来统计扫描耗时
     */
    fun reportFinalFailure(identificationDuration: String) {
        if (disabled) {
            return
        }
        AnalyticsReporter.recordEvent(
            EVENT_ID, EVENT_NAME, HashMap<String, String>().apply {
                put(ID_KEY, "mlkitId_$startTime")
                put(PROGRESS_KEY, "4")
                put(PMS_KEY, getPermissionState())
                put(STATE_KEY, "2")
                // identificationDuration is passed through as given, while time is measured by the
                // tracker itself.
                put("identificationDuration", identificationDuration)
                put(TIME_KEY, (System.currentTimeMillis() - startTime).toString())
            }
        )
    }

    /**
     * @param identificationDuration 作为过程参数来统计扫描耗时
     */
    fun reportFinalSuccess(identificationDuration: String) {
        if (disabled) {
            return
        }
        AnalyticsReporter.recordEvent(
            EVENT_ID, EVENT_NAME, HashMap<String, String>().apply {
                put(ID_KEY, "mlkitId_$startTime")
                put(PROGRESS_KEY, "4")
                put(PMS_KEY, getPermissionState())
                put(STATE_KEY, "1")
                put("identificationDuration", identificationDuration)
                put(TIME_KEY, (System.currentTimeMillis() - startTime).toString())
            }
        )
    }

    /**
     * Same payload as reportFinalFailure except for progress 3 in place of 4.
     */
    fun reportStageFailure(identificationDuration: String) {
        if (disabled) {
            return
        }
        AnalyticsReporter.recordEvent(
            EVENT_ID, EVENT_NAME, HashMap<String, String>().apply {
                put(ID_KEY, "mlkitId_$startTime")
                put(PROGRESS_KEY, "3")
                put(PMS_KEY, getPermissionState())
                put(STATE_KEY, "2")
                put("identificationDuration", identificationDuration)
                put(TIME_KEY, (System.currentTimeMillis() - startTime).toString())
            }
        )
    }

    companion object {
        const val EVENT_ID = "mlkitTech"
        const val EVENT_NAME = "mlkitTech"

        // 常量定义
        const val ID_KEY = "mlkitId"
        const val PROGRESS_KEY = "progress"
        const val PMS_KEY = "pms"
        const val STATE_KEY = "state"
        const val TIME_KEY = "time"
    }
}
