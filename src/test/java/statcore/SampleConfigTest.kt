package statcore

import apiserver.ApiServerHost
import app.sample.SampleManager
import app.event.AnalyticsReporter
import app.util2.AppUtils
import com.pririvan.report.example.ExampleConfig
import com.pririvan.report.example.ExampleResponseV3
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stats.StatEventFilter

/**
 * The stats sample config as the app fetches it: the "biz_stat" module start asks for it
 * (configx/epoch-sample/v3) once the start's network step is done, and the events it samples out
 * are not uploaded.
 */
@RunWith(RobolectricTestRunner::class)
class SampleConfigTest {
    @get:Rule
    val host = ApiServerHost { server ->
        val dropped = ExampleConfig().apply { setIdList("6401"); setSampling(0.0) }
        server.putSampleConfig(ExampleResponseV3().apply {
            setVersion("7")
            setTecConfigList(listOf(dropped))
            setBusinessConfigList(listOf(dropped))
        })
    }

    @After
    fun tearDown() {
        AppUtils.setDebuggable(false)
        // The fetched config lives in the JVM-wide stats pipeline: later tests' starts begin with none, as a process does.
        SampleManager.applyConfig(StatManager.dispatcher, ExampleResponseV3(), true)
    }

    @Test
    fun eventsTheFetchedConfigSamplesOutAreNotUploaded() {
        val server = host.server
        assertTrue(ApiServerHost.await { "/configx/epoch-sample/v3" in server.requests() })
        assertTrue(ApiServerHost.await { StatEventFilter.needEventIdList.contains("6401") && SampleConfigStore.getVersion() == "7" })
        AppUtils.setDebuggable(true) // what CtaService does when the user accepts

        AnalyticsReporter.trackEvent("6401", "click", emptyMap())
        AnalyticsReporter.trackEvent("6100", "click", emptyMap())

        ApiServerHost.await { server.statEvents().isNotEmpty() }
        Thread.sleep(500)
        assertEquals(listOf("6100"), server.statEvents().map { it.event })
    }
}
