package app.service

import org.robolectric.Robolectric
import com.cyvonia.nfccard.provider.NFCInitProvider
import apiserver.ApiServerStandIn
import app.bootstrap.AppServices
import app.event.AnalyticsReporter
import app.startup.NetworkInitializer
import app.util2.AppUtils
import common.AppInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A stat event tracked through the app's reporter (AnalyticsReporter -> EventReporter = StatService
 * -> statcore.StatManager, the "cdostat" component the "biz_stat" module start registers) is
 * uploaded to the stats server. (Plain Application: the start's other modules are not run.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StatServiceTest {
    private val server = ApiServerStandIn()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppUtils.initAppContext(app)
        AppServices.initialize(app)
        AppInfo.setServerConfig(AppInfo.ServerConfig(server.start()))
        Robolectric.setupContentProvider(NFCInitProvider::class.java) // the manifest's provider starts before the app
        NetworkInitializer.init(app) // the start's network step
    }

    @After
    fun tearDown() {
        server.stop()
        AppInfo.setServerConfig(null)
        AppUtils.setDebuggable(false)
    }

    @Test
    fun trackedEventReachesTheStatsUploadAfterConsent() {
        startStatModule()
        AppUtils.setDebuggable(true) // what CtaService does when the user accepts

        AnalyticsReporter.trackEvent("6100", "click", mapOf("pageId" to "home"))

        val events = awaitEvents()
        assertEquals("/epoch/batch/v2", server.requests().last())
        assertEquals("6100", events.single().event)
        val detail = events.single().tags["detail"]!!
        assertTrue(detail, detail.contains("\"type\":\"click\"") && detail.contains("\"pageId\":\"home\""))
    }

    @Test
    fun nothingIsUploadedBeforeConsent() {
        startStatModule()

        AnalyticsReporter.trackEvent("6100", "click", mapOf("pageId" to "home"))

        Thread.sleep(1500)
        assertTrue(server.statEvents().isEmpty())
    }

    @Test
    fun eventOutsideTheAllowListIsNotUploaded() {
        startStatModule()
        AppUtils.setDebuggable(true)

        AnalyticsReporter.trackEvent("no_such_event", "click", emptyMap())
        AnalyticsReporter.trackEvent("6100", "click", emptyMap())

        assertEquals(listOf("6100"), awaitEvents().map { it.event })
    }

    @Test
    fun eventWhoseUploadFailedIsSentLaterInTheChannelsDataFile() {
        startStatModule()
        AppUtils.setDebuggable(true)
        val live = AppInfo.getServerConfig()
        AppInfo.setServerConfig(AppInfo.ServerConfig("http://127.0.0.1:9/")) // nothing listens there
        val channel = statcore.StatManager.getOrCreateChannel("tech") as app.stat.StatUploader
        val failuresBefore = channel.failureCount.get()

        AnalyticsReporter.trackEvent("6401", "click", emptyMap())
        val deadline = System.currentTimeMillis() + 10_000
        while (channel.failureCount.get() == failuresBefore && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        // The failed report went back to the channel's queue; a flush writes it to the data file
        // and uploads the file.
        AppInfo.setServerConfig(live)
        val uploadDeadline = System.currentTimeMillis() + 10_000
        while (server.statEvents().none { it.event == "6401" } && System.currentTimeMillis() < uploadDeadline) {
            AnalyticsReporter.flush()
            Thread.sleep(100)
        }

        assertEquals("/epoch/v1/file", server.requests().last())
        // The file also carries what was queued earlier (e.g. events tracked before consent).
        assertTrue(server.statEvents().map { it.event }.contains("6401"))
    }

    /** The "biz_stat" module start; its allow-list loads in the background. */
    private fun startStatModule() {
        StatInitService().release()
        val deadline = System.currentTimeMillis() + 5_000
        while (!stats.StatEventFilter.needEventIdList.contains("6401") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
    }

    private fun awaitEvents(): List<com.pririvan.report.dto.AppReportDto> {
        val deadline = System.currentTimeMillis() + 10_000
        while (server.statEvents().isEmpty() && System.currentTimeMillis() < deadline) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        Thread.sleep(300)
        return server.statEvents()
    }
}
