package com.oplus.accesscard.nfc_card.nfc

import accesscard.nfc.FeatureOption
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.nfc.cardemulation.CardEmulation
import android.os.Looper
import com.oplus.content.OplusFeatureConfigManager
import com.vendor.nfc.VendorNfcAdapter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCardEmulation
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/** The phone's NFC state for the access-card tests, and a wait that runs the main looper's due tasks. */
object TestNfc {
    /** NFC hardware present, switched [on] or off, and the wallet's HCE service the default payment app if [defaultApp]. */
    fun set(on: Boolean, defaultApp: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true)
        val manager = app.getSystemService(NfcManager::class.java)
        if (manager.defaultAdapter == null) {
            // The app's start asked for NFC before the test gave the phone its NFC hardware.
            val adapter = ReflectionHelpers.callStaticMethod<NfcAdapter>(NfcAdapter::class.java, "getNfcAdapter", ClassParameter.from(Context::class.java, app))
            ReflectionHelpers.setField(manager, "mAdapter", adapter)
        }
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(on)
        val hce = ComponentName(app, AccessCardHceService::class.java)
        ShadowCardEmulation.setDefaultServiceForCategory(if (defaultApp) hce else null, CardEmulation.CATEGORY_PAYMENT)
    }

    /**
     * The phone also declares the NFC controller's access-card features (HCE access card, its
     * region, the RF-field provider call), or, with [on] false, none of them. FeatureOption keeps
     * the answers it got for the process, so they are dropped to be asked again.
     */
    fun accessCardFeatures(on: Boolean) {
        val vendor = setOf("SYSTEM_HCE_ACCESSCARD", "CONTENT_PROVIER_CALL")
        if (on) VendorNfcAdapter.FEATURES.addAll(vendor) else VendorNfcAdapter.FEATURES.clear()
        val region = "com.oplus.nfc.HceAccesscardRegionControl"
        if (on) OplusFeatureConfigManager.FEATURES.add(region) else OplusFeatureConfigManager.FEATURES.clear()
        listOf("accessCardRegionSupport", "hceAccessCardSupport", "nfcHardwareSupport", "consumerProviderSupport", "packageManager")
            .forEach { ReflectionHelpers.setField(FeatureOption, it, null) }
    }

    /** Runs the main looper, delayed tasks included, until [done] or [seconds] have passed. */
    fun await(seconds: Int = 5, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1_000L
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
