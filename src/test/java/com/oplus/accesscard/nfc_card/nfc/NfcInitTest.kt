package com.oplus.accesscard.nfc_card.nfc

import android.content.ComponentName
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start's NFC init: where NFC payment is not ready, the card-emulation service is switched off. */
@RunWith(RobolectricTestRunner::class)
class NfcInitTest {

    @Test
    fun unsupportedDeviceDisablesTheHceService() {
        val app = RuntimeEnvironment.getApplication()
        val service = ComponentName(app, AccessCardHceService::class.java)
        app.packageManager.setComponentEnabledSetting(
            service, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
        )

        NfcInit.onInitHostApduService(app, null)

        assertEquals(
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            app.packageManager.getComponentEnabledSetting(service)
        )
    }
}
