/*
 * Counts user actions in preferences through SpUtils and uploads the counts as three grouped
 * events when at least a day has passed. Counter updates and uploads are launched on AppScope with
 * the same dispatcher, singleThreadDispatcher. tryUploadDcsOnBackground checks the stored upload
 * time. When an upload is due, each group's counters are read into a string map, sent through
 * reportCommonEvent and then set back to zero. J_2.H is called once before the first report goes
 * out.
 */
package com.oplus.accesscard.nfc_card.dcs

import Pa.J_2
import android.content.Context
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.data.impl.CardDbManager
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.AppScope
import com.oplus.accesscard.utils.SpUtils
import com.oplus.accesscard.utils.createSingleLowPriorityDispatcher
import kotlinx.coroutines.launch
import kotlin.math.abs

object UserActionStatistics {
    private const val TAG = "UserActionStatistics"

    private const val PROCESS_CARD_DETECT = "process_card_detect"
    private const val PROCESS_CARD_STICK = "process_card_stick"
    private const val PROCESS_CARD_READ = "process_card_read"
    private const val PROCESS_CARD_EDIT = "process_card_edit"
    private const val PROCESS_CARD_SUCCESS = "process_card_success"


    private const val TWO_WEEK_UPLOAD_KEY = "dcs_upload_timestamp_two_week"
    private const val ONE_DAY_UPLOAD_KEY = "dcs_upload_timestamp_one_day"

    /**
     * 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms; ONE_DAY_MILLIS works out the same way to
     * 86,400,000 ms.
     */
    private const val TWO_WEEKS_MILLIS = 14L * 24 * 60 * 60 * 1000
    private const val ONE_DAY_MILLIS = 24L * 60 * 60 * 1000

    /**
     * Set to true before the J_2.H call, so later reports skip that call even if it throws.
     */
    private var initialized = false

    // APP启动数据
    private const val APP_START_EVENT_ID = "14340001"
    private const val APP_START_ACTION = "user_action_app_start"

    private const val APP_EVENT_FROM_2 = "app_event_from_2"

    private const val APP_EVENT_FROM_3 = "app_event_from_3"

    private const val APP_EVENT_FROM_4 = "app_event_from_4"

    private const val APP_START_FROM_5 = "app_start_from_5"

    private const val APP_START_FROM_0 = "app_start_from_0"

    /**
     * Keys whose counts make up the app-start event; a fromType passed to countAppStart is only
     * ever reported if it is one of these.
     */
    private val APP_START_KEYS = listOf(
        APP_EVENT_FROM_2,
        APP_EVENT_FROM_3,
        APP_EVENT_FROM_4,
        APP_START_FROM_5,
        APP_START_FROM_0
    )


    private const val SWIPE_EVENT_ID = "14340002"
    private const val SWIPE_ACTION = "user_action_swipe_page"
    private const val CARD_NUMBER_KEY = "card_number"

    private const val SWIPE_EVENT_FROM_2 = "swipe_event_from_2"

    private const val SWIPE_EVENT_FROM_3 = "swipe_event_from_3"

    private const val SWIPE_EVENT_FROM_4 = "swipe_event_from_4"

    private const val SWIPE_START_FROM_0 = "swipe_start_from_0"

    private val SWIPE_KEYS = listOf(
        SWIPE_EVENT_FROM_2,
        SWIPE_EVENT_FROM_3,
        SWIPE_EVENT_FROM_4,
        SWIPE_START_FROM_0
    )


    private const val CARD_ADD_EVENT_ID = "14340003"
    private const val CARD_ADD_ACTION = "user_action_card_add_process"


    private val PROCESS_CARD_KEYS = listOf(
        PROCESS_CARD_DETECT,
        PROCESS_CARD_STICK,
        PROCESS_CARD_READ,
        PROCESS_CARD_EDIT,
        PROCESS_CARD_SUCCESS
    )

    /**
     * Resolved on first use, so AppContextHolder must already hold the app context before any
     * counter task runs.
     */
    private val context: Context by lazy { AppContextHolder.getAppContext() }
    private val singleThreadDispatcher by lazy {
        createSingleLowPriorityDispatcher()
    }

    /**
     * Read-modify-write: a stored 4 becomes 5, and a missing key reads as 0 and becomes 1. The
     * write happens in a launched task, so the new value may not be stored yet when this returns.
     */
    fun countIncrement(key: String) {
        AppScope.launch(singleThreadDispatcher) {
            val count = getCount(key) + 1
            SpUtils.putLong(context, key, count)
        }
    }

    private fun clearCountToZero(key: String) {
        AppScope.launch(singleThreadDispatcher) {
            SpUtils.putLong(context, key, 0L)
        }
    }

    private fun getCount(key: String): Long {
        // A null from SpUtils.getLong is treated as 0.
        return SpUtils.getLong(context, key, 0L) ?: 0L
    }

    private fun ensureInitialized() {
        if (!initialized) {
            initialized = true
            J_2.H(AppContextHolder.getAppContext(), null)
        }
    }

    private fun reportCommonEvent(
        context: Context?,
        logTag: String,
        eventID: String,
        logMap: Map<String, String>
    ) {
        // Any Throwable, including one from J_2.H or J_2.N, is logged and swallowed here, so the
        // callers go on to reset their counters anyway.
        try {
            // A null context skips the upload without logging.
            if (context == null) return
            ensureInitialized()
            J_2.N(context, logTag, eventID, logMap)
        } catch (t: Throwable) {
            AppLogger.log(TAG, "onCommon failed eventID: $eventID: ${t.message}")
        }
    }

    /**
     * countEvent, countAppStart and countSwipe all just increment the given key; the key name
     * alone decides which report, if any, reads it.
     */
    fun countEvent(eventID: String) {
        countIncrement(eventID)
    }

    fun countAppStart(fromType: String) {
        countIncrement(fromType)
    }

    fun countSwipe(fromType: String) {
        countIncrement(fromType)
    }

    fun reportCardAdd() {
        AppScope.launch(singleThreadDispatcher) {
            val logMap = hashMapOf<String, String>()
            // Counts are read and zeroed in one task on the single dispatcher.
            PROCESS_CARD_KEYS.forEach { key ->
                logMap.put(key, getCount(key).toString())
            }
            reportCommonEvent(
                AppContextHolder.getAppContext(),
                CARD_ADD_EVENT_ID, CARD_ADD_ACTION, logMap
            )
            // Zeroed only after reportCommonEvent returns, whether or not the upload inside it
            // succeeded.
            PROCESS_CARD_KEYS.forEach { key ->
                SpUtils.putLong(context, key, 0L)
            }
        }
    }

    fun reportAppStart() {
        // Unlike the other two reports, this one runs on the caller's thread; when called from
        // uploadByInterval, that is already a task on singleThreadDispatcher.
        val logMap = hashMapOf<String, String>()
        APP_START_KEYS.forEach { key ->
            logMap.put(key, getCount(key).toString())
        }

        reportCommonEvent(
            AppContextHolder.getAppContext(),
            APP_START_EVENT_ID, APP_START_ACTION, logMap
        )

        APP_START_KEYS.forEach { key ->
            SpUtils.putLong(context, key, 0L)
        }
    }

    fun reportCardSwipeFrom() {
        AppScope.launch(singleThreadDispatcher) {
            val logMap = hashMapOf<String, String>()
            SWIPE_KEYS.forEach { key ->
                logMap.put(key, getCount(key).toString())
            }
            // Adds the CardDbManager.queryDbVersion result as one more string entry; this value is
            // not reset afterwards.
            val cardNumber = CardDbManager.queryDbVersion()
            logMap.put(CARD_NUMBER_KEY, cardNumber.toString())
            reportCommonEvent(
                AppContextHolder.getAppContext(),
                SWIPE_EVENT_ID,
                SWIPE_ACTION,
                logMap
            )
            // clearCountToZero launches a separate task per key on the same dispatcher instead of
            // writing inline.
            SWIPE_KEYS.forEach { key ->
                clearCountToZero(key)
            }
        }
    }

    // Reports only when a previous upload time exists and more than a day has passed since it; the
    // first run only records the time.
    private fun uploadByInterval() {
        AppLogger.log(TAG, "tryUploadDcsByTimeInterval")
        val currentTime = System.currentTimeMillis()
        val lastTimeUploadOneDay = SpUtils.getLong(context, ONE_DAY_UPLOAD_KEY, 0L) ?: 0L
        // abs makes a clock set back by more than a day trigger a report too. For example, last
        // 1,000 and now 86,401,001 gives 86,400,001 > 86,400,000, so all three reports run and the
        // stored time becomes now. A gap of exactly 86,400,000 does not report.
        if (lastTimeUploadOneDay != 0L && abs(currentTime - lastTimeUploadOneDay) > ONE_DAY_MILLIS) {
            AppLogger.log(TAG, "Interval large than one day, report")
            reportAppStart()
            reportCardSwipeFrom()
            reportCardAdd()
            SpUtils.putLong(context, ONE_DAY_UPLOAD_KEY, currentTime)
        } else if (lastTimeUploadOneDay == 0L) {
            SpUtils.putLong(context, ONE_DAY_UPLOAD_KEY, currentTime)
        }
    }

    /**
     * Returns at once; the interval check and any report run later on singleThreadDispatcher.
     */
    fun tryUploadDcsOnBackground() {
        AppScope.launch(singleThreadDispatcher) {
            uploadByInterval()
        }
    }
}
