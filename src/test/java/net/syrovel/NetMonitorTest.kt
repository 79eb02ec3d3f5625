package net.syrovel

import apiserver.ApiServerHost
import app.event.AnalyticsReporter
import app.network4.NetworkApi
import app.sample.SampleManager
import app.util2.AppUtils
import com.cyvonia.home.data.dto.AddCardReqDto
import com.cyvonia.home.data.dto.AddCardRspDto
import com.cyvonia.home.data.request.card.AddCardRequest
import com.pririvan.report.example.ExampleConfig
import com.pririvan.report.example.ExampleResponseV3
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import statcore.SampleConfigStore
import statcore.StatManager

/**
 * Request monitoring as the engine joins it (OkHttpEngine's NetEventListener, NetMonitor): a call the app makes
 * after consent is reported at its end to the stats component's tech channel, whose data file reaches the stats server.
 */
@RunWith(RobolectricTestRunner::class)
class NetMonitorTest {
    /** The stats server's sample config keeps every request report (the app's local rate keeps 1 in 10,000). */
    @get:Rule
    val host = ApiServerHost { server ->
        val kept = ExampleConfig().apply { setIdList(MonitorCodes.CODE_DEFAULT_ERROR); setSampling(1.0) }
        server.putSampleConfig(ExampleResponseV3().apply { setVersion("8"); setTecConfigList(listOf(kept)) })
    }

    @After
    fun tearDown() {
        AppUtils.setDebuggable(false)
        // The fetched config lives in the JVM-wide stats pipeline: later tests' starts begin with none, as a process does.
        SampleManager.applyConfig(StatManager.dispatcher, ExampleResponseV3(), true)
    }

    @Test
    fun finishedCallIsReportedToTheStatsServer() {
        assertTrue(ApiServerHost.await { SampleConfigStore.getVersion() == "8" })
        AppUtils.setDebuggable(true) // what CtaService does when the user accepts

        val reply = runBlocking { NetworkApi.requestSuspend<AddCardRspDto>(AddCardRequest(AddCardReqDto(typeName = "CARD", subTypeName = "MEMBERSHIP_CARD"))) }
        assertTrue(reply.isSuccess)

        val server = host.server
        ApiServerHost.await {
            AnalyticsReporter.flush()
            server.statEvents().any { it.event == MonitorCodes.CODE_DEFAULT_ERROR }
        }
        val detail = server.statEvents().map { JSONObject(it.tags["detail"]!!) }
            .single { it.optString("url").endsWith("/os-api/card/pack/add") }
        assertEquals("1", detail.getString("suc"))
        assertEquals("200", detail.getString("code"))
    }
}
