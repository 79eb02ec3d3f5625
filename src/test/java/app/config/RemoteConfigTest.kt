package app.config

import app.remoteconfig2.RemoteConfigStore
import common.AppInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import apiserver.ApiServerHost
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The app's network config (configx/v1/net) fetched from the API server stand-in: the engine's
// start registers ConfigManager (AddonRegistry), whose debug switch asks for a refresh; the remote
// config poll (RemoteConfigStore -> RemoteConfigManager, cfg/v1/vers) flips it when the server's
// "v1-net" version is new. Under the app's own start, after its network step.
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    @get:Rule
    val host = ApiServerHost()
    private val server = host.server

    @Before
    fun setUp() {
        RemoteConfig.configMap.clear()
        RemoteConfig.setUpdating(false)
        // The store starts once a process (CtaDelayStartManager, after consent): an earlier test's start may have started it.
        RemoteConfigStore.initialized = false
    }

    @After
    fun tearDown() {
        AppInfo.setAppId("")
    }

    @Test
    fun configGroupsHeldByTheServerReachTheApp() {
        AppInfo.setAppId("wallet")
        server.putConfig("common", "{\"sample\":\"30\"}")

        ConfigManager.getInstance().setDebugMode(true)

        ApiServerHost.await { ConfigManager.getInstance().getConfig("common") != null }
        assertEquals("{\"sample\":\"30\"}", ConfigManager.getInstance().getConfig("common"))
        assertEquals("30", RemoteConfig.getCommonOrDefault("sample", "50"))
        assertTrue("/configx/v1/net" in server.requests())
    }

    @Test
    fun configWithoutTheCommonGroupStillLetsTheNextUpdateIn() {
        AppInfo.setAppId("wallet")
        server.putConfig("web", "{\"sample\":\"10\"}")

        ConfigManager.getInstance().setDebugMode(true)
        assertTrue(ApiServerHost.await { ConfigManager.getInstance().getConfig("web") != null && !RemoteConfig.updating })
        server.putConfig("common", "{\"sample\":\"20\"}")
        ConfigManager.getInstance().setDebugMode(true)

        ApiServerHost.await { ConfigManager.getInstance().getConfig("common") != null }
        assertEquals("20", RemoteConfig.getCommonOrDefault("sample", "50"))
    }

    @Test
    fun refusedRequestLeavesTheConfigAsItWas() {
        AppInfo.setAppId("")
        server.putConfig("common", "{\"sample\":\"30\"}")

        val asked = server.requests().size
        ConfigManager.getInstance().setDebugMode(true)

        ApiServerHost.await { server.requests().size > asked }
        Thread.sleep(300)
        assertNull(ConfigManager.getInstance().getConfig("common"))
    }

    @Test
    fun pollSeesANewNetworkConfigVersionAndFetchesTheConfig() {
        AppInfo.setAppId("wallet")
        server.putConfig("common", "{\"sample\":\"40\"}")

        RemoteConfigStore.initialize()

        ApiServerHost.await { ConfigManager.getInstance().getConfig("common") != null }
        assertEquals("{\"sample\":\"40\"}", ConfigManager.getInstance().getConfig("common"))
        assertEquals(listOf("/cfg/v1/vers", "/configx/v1/net"), server.requests().filter { it == "/cfg/v1/vers" || it == "/configx/v1/net" })
    }
}
