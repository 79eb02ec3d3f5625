package com.oplus.accesscard.nfc_card.dcs

import android.content.Context
import app.source.MediaSource
import com.didi.drouter.api.DRouter
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import com.oplus.accesscard.utils.AppScope
import com.oplus.accesscard.utils.SpUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The access-card statistics as the module's start uploads them: the first start opens the
 * one-day window, a start a day later reports the counted events and counts afresh.
 */
@RunWith(RobolectricTestRunner::class)
class UserActionStatisticsTest {
    private val uploadedAt = "dcs_upload_timestamp_one_day"
    private val listOpens = "app_event_from_3"

    private fun start() =
        DRouter.build(MediaSource::class.java).getAllService().single { it.getSourceId() == "mod_nfcCard" }.release()

    private fun reports() = ShadowLog.getLogsForTag("StatsStandIn").map { it.msg }

    /**
     * Waits until the statistics thread has run what was queued on it before, this test's own start among it (its
     * mod_nfcCard step queues an upload check too): else that check could count as the first start below and the
     * first start's own check run after the clock is set back, reporting before the count is in.
     */
    private fun drainStatsThread() {
        val done = CountDownLatch(1)
        val thread = ReflectionHelpers.callInstanceMethod<CoroutineDispatcher>(UserActionStatistics, "getSingleThreadDispatcher")
        AppScope.launch(thread) { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun aStartADayAfterTheFirstReportsTheCountedEvents() {
        val prefs = ReflectionHelpers.callInstanceMethod<Context>(UserActionStatistics, "getContext")
        drainStatsThread()
        SpUtils.putLong(prefs, uploadedAt, 0L)
        SpUtils.putLong(prefs, listOpens, 0L)
        ShadowLog.clear()

        start()
        TestNfc.await { SpUtils.getLong(prefs, uploadedAt, 0L) != 0L }
        assertTrue(SpUtils.getLong(prefs, uploadedAt, 0L) != 0L)
        assertEquals(emptyList<String>(), reports())

        SpUtils.putLong(prefs, uploadedAt, System.currentTimeMillis() - 2 * 24 * 3_600_000L)
        UserActionStatistics.countAppStart(listOpens)
        start()
        TestNfc.await { reports().any { "user_action_app_start" in it } && SpUtils.getLong(prefs, listOpens, -1L) == 0L }

        val appStarts = reports().single { "user_action_app_start" in it }
        assertTrue(appStarts, "$listOpens=1" in appStarts)
        assertEquals(0L, SpUtils.getLong(prefs, listOpens, -1L))
    }
}
