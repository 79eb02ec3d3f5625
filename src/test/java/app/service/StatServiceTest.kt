package app.service

import app.analytics2.Analytics
import app.event.AnalyticsReporter
import app.statistics.StatisticsReporter
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import common.AppInfo
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import apiserver.ApiServerHost
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A stat event tracked through the app's reporter (AnalyticsReporter -> EventReporter = StatService
 * -> statcore.StatManager, the "cdostat" component the "biz_stat" module start registers) is
 * uploaded to the stats server, under the app's own start.
 */
@RunWith(RobolectricTestRunner::class)
class StatServiceTest {
    @get:Rule
    val host = ApiServerHost()
    private val server = host.server

    @After
    fun tearDown() {
        AppUtils.setDebuggable(false)
    }

    @Test
    fun trackedEventReachesTheStatsUploadAfterConsent() {
        awaitAllowList()
        AppUtils.setDebuggable(true) // what CtaService does when the user accepts

        AnalyticsReporter.trackEvent("6100", "click", mapOf("pageId" to "home"))

        val events = awaitEvents()
        assertTrue("/epoch/batch/v2" in server.requests())
        assertEquals("6100", events.single().event)
        val detail = events.single().tags["detail"]!!
        assertTrue(detail, detail.contains("\"type\":\"click\"") && detail.contains("\"pageId\":\"home\""))
    }

    @Test
    fun nothingIsUploadedBeforeConsent() {
        awaitAllowList()

        AnalyticsReporter.trackEvent("6100", "click", mapOf("pageId" to "home"))

        Thread.sleep(1500)
        assertTrue(server.statEvents().isEmpty())
    }

    @Test
    fun eventOutsideTheAllowListIsNotUploaded() {
        awaitAllowList()
        AppUtils.setDebuggable(true)

        AnalyticsReporter.trackEvent("no_such_event", "click", emptyMap())
        AnalyticsReporter.trackEvent("6100", "click", emptyMap())

        assertEquals(listOf("6100"), awaitEvents().map { it.event })
    }

    @Test
    fun eventWhoseUploadFailedIsSentLaterInTheChannelsDataFile() {
        awaitAllowList()
        AppUtils.setDebuggable(true)
        val live = AppInfo.getServerConfig()
        AppInfo.setServerConfig(AppInfo.ServerConfig("http://127.0.0.1:9/")) // nothing listens there
        val channel = statcore.StatManager.getOrCreateChannel("tech") as app.stat.StatUploader
        val failuresBefore = channel.failureCount.get()

        AnalyticsReporter.trackEvent("6401", "click", emptyMap())
        ApiServerHost.await { channel.failureCount.get() != failuresBefore }
        // The failed report went back to the channel's queue; a flush writes it to the data file
        // and uploads the file.
        AppInfo.setServerConfig(live)
        ApiServerHost.await {
            AnalyticsReporter.flush()
            server.statEvents().any { it.event == "6401" }
        }

        assertTrue("/epoch/v1/file" in server.requests())
        // The file also carries what was queued earlier (e.g. events tracked before consent).
        assertTrue(server.statEvents().map { it.event }.contains("6401"))
    }

    @Test
    fun webPageEventIsUploadedWithTheWebCommonParams() {
        awaitAllowList()
        allowEvents(StatisticsReporter.EVENT_PAGE_START)
        AppUtils.setDebuggable(true)
        // The web module's statistic service, registered once the start's network step is done.
        ApiServerHost.await { service.ServiceLocator.getInstance().getService("STATISTIC") != null }

        ApiServerHost.await { service.ServiceLocator.getInstance().getService("CONFIG_URL") != null }
        SharedPrefsHelper.putString(AppUtils.getAppContext(), "KEY_OUID", "ouid-7")

        StatisticsReporter().reportPageStart("https://h5.example/page")

        val detail = JSONObject(awaitEvent(StatisticsReporter.EVENT_PAGE_START).tags["detail"]!!)
        assertEquals("https://h5.example/page", detail.getString("webUrl"))
        assertEquals("20175", detail.getString("sysid"))
        assertEquals("ouid-7", detail.getString("oaid"))
    }

    @Test
    fun cardPageEventTrackedThroughAnalyticsIsUploaded() {
        awaitAllowList()
        allowEvents("pageClick_addAccessCard")
        AppUtils.setDebuggable(true)

        // As NFCCardMonitorFragment tracks its add button (Analytics -> the NFC module's stat manager).
        Analytics.trackPageClick("addAccessCard", hashMapOf("moduleType" to "accessCard"))

        val detail = JSONObject(awaitEvent("pageClick_addAccessCard").tags["detail"]!!)
        assertEquals("accessCard", detail.getString("moduleType"))
        assertEquals("click", detail.getString("type"))
    }

    /** The allow-list as the remote config stores it; the "biz_stat" start reads it with loadNeedEventIds. */
    private fun allowEvents(vararg ids: String) {
        SharedPrefsHelper.setValue(stats.StatEventFilter.KEY_NEED_EVENT_IDS, ids.joinToString(","))
        stats.StatEventFilter.loadNeedEventIds()
    }

    private fun awaitEvent(id: String): com.pririvan.report.dto.AppReportDto {
        ApiServerHost.await { server.statEvents().any { it.event == id } }
        return server.statEvents().single { it.event == id }
    }

    /** The "biz_stat" module the start runs loads its allow-list in the background. */
    private fun awaitAllowList() {
        ApiServerHost.await { stats.StatEventFilter.needEventIdList.contains("6401") }
    }

    private fun awaitEvents(): List<com.pririvan.report.dto.AppReportDto> {
        ApiServerHost.await { server.statEvents().isNotEmpty() }
        Thread.sleep(300)
        return server.statEvents()
    }
}
