package app.config

import apiserver.ApiServerStandIn
import app.component2.ComponentManager
import app.util2.AppUtils
import common.AppInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The app's network config (configx/v1/net) fetched from the API server stand-in: the engine's
// start registers ConfigManager (AddonRegistry), whose debug switch asks for a refresh.
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = android.app.Application::class)
class RemoteConfigTest {
    private val server = ApiServerStandIn()

    @Before
    fun setUp() {
        AppInfo.setServerConfig(AppInfo.ServerConfig(server.start()))
        val app = RuntimeEnvironment.getApplication()
        AppUtils.initAppContext(app)
        ComponentManager.getInstance(app).getComponent("netengine")
        RemoteConfig.configMap.clear()
        RemoteConfig.setUpdating(false)
    }

    @After
    fun tearDown() {
        server.stop()
        AppInfo.setServerConfig(null)
        AppInfo.setAppId("")
    }

    @Test
    fun configGroupsHeldByTheServerReachTheApp() {
        AppInfo.setAppId("wallet")
        server.putConfig("common", "{\"sample\":\"30\"}")

        ConfigManager.getInstance().setDebugMode(true)

        waitFor { ConfigManager.getInstance().getConfig("common") != null }
        assertEquals("{\"sample\":\"30\"}", ConfigManager.getInstance().getConfig("common"))
        assertEquals("30", RemoteConfig.getCommonOrDefault("sample", "50"))
        assertEquals(listOf("/configx/v1/net"), server.requests())
    }

    @Test
    fun refusedRequestLeavesTheConfigAsItWas() {
        AppInfo.setAppId("")
        server.putConfig("common", "{\"sample\":\"30\"}")

        ConfigManager.getInstance().setDebugMode(true)

        waitFor { server.requests().isNotEmpty() }
        Thread.sleep(300)
        assertNull(ConfigManager.getInstance().getConfig("common"))
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
    }
}
