package com.cyvonia.nfccard.service

import account.session.ServiceLocator
import apiserver.ApiServerHost
import app.config.ConfigManager
import app.config.RemoteConfig
import app.remoteconfig2.RemoteConfigStore
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import common.AppInfo
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

/**
 * The e-money entry (ContextAction: home's e-money card and the card pack's menu ask canExecute)
 * on a phone with NFC: offered until the remote "common" config switches is_support_e_money_260305 off.
 */
@RunWith(RobolectricTestRunner::class)
class EMoneyServiceTest {
    @get:Rule
    val host = ApiServerHost()

    @Before
    fun setUp() {
        TestNfc.set(on = true, defaultApp = true)
        // NFC hardware is asked once a process: an earlier test's phone may have had none.
        TestNfc.accessCardFeatures(on = false)
        ReflectionHelpers.setStaticField(NfcCardService::class.java, "isSupportHceApi", null)
        RemoteConfig.configMap.clear()
        RemoteConfig.setUpdating(false)
        RemoteConfigStore.initialized = false
        AppInfo.setAppId("wallet")
    }

    @After
    fun tearDown() {
        AppInfo.setAppId("")
    }

    @Test
    fun entryIsOfferedUntilTheRemoteSwitchTurnsItOff() {
        val app = RuntimeEnvironment.getApplication()
        val eMoney = ServiceLocator.getIService()
        assertTrue(eMoney.canExecute(app))

        host.server.putConfig("common", "{\"is_support_e_money_260305\":\"false\"}")
        RemoteConfigStore.initialize()
        ApiServerHost.await { ConfigManager.getInstance().getConfig("common") != null }
        // The next start of the app applies the stored config.
        RemoteConfigStore.initialized = false
        RemoteConfigStore.initialize()
        ApiServerHost.await { !eMoney.canExecute(app) }

        assertFalse(eMoney.canExecute(app))
    }
}
