package com.pririvan.shell

import android.app.Application
import app.bootstrap.AppServices
import cloud.sign.CloudSignInitializer
import com.cyvonia.home.data.request.GetCardRequest
import com.jalrovik.network.cloudSign.CloudSignHelper
import common.AppInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host config (RegionConfig through DRouter's table) as an os-api request uses it: its URL on
 * the configured server, and an area code the start's cloud-sign setup signs under.
 */
@RunWith(RobolectricTestRunner::class)
class RegionConfigServiceTest {

    @After
    fun clearHost() = AppInfo.setServerConfig(null)

    @Test
    fun requestGoesToConfiguredHostAndSignsUnderItsArea() {
        val app = RuntimeEnvironment.getApplication()
        AppServices.initialize(app)
        AppInfo.setServerConfig(AppInfo.ServerConfig("http://127.0.0.1:9/"))
        val request = GetCardRequest()

        assertEquals("http://127.0.0.1:9/os-api/page/major/front", request.url)
        CloudSignInitializer.init(app)
        assertTrue(CloudSignHelper.macSign2(app, request.areaCode, "body".toByteArray()).isNotEmpty())
    }
}
