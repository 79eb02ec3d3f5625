/*
 * Bridges the SettingsNavigator interface to NFC tag reading. A received tag is forwarded to
 * WalletNfcDetectActivity, and the remaining methods drive one lazily created
 * NfcDispatchController.
 */
package com.cyvonia.nfccard.service

import android.app.Activity
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import com.didi.drouter.annotation.Service
import com.cyvonia.nfccard.ui.WalletNfcDetectActivity
import card.nfc.startActivitySafely
import nfc.NfcDispatchController
import account.session.SettingsNavigator

@Service(function = [SettingsNavigator::class])
class NfcDetectServiceImpl : SettingsNavigator {

    /**
     * Null until setSwitchState first runs; before that, openSettings and closeSettings do
     * nothing.
     */
    private var detector : NfcDispatchController? = null
    /**
     * 将 Intent 中的 NFC Tag 转交给 WalletNfcDetectActivity
     * @param activity 宿主 Activity
     */
    override fun handleSettingsResult(intent: Intent?, activity: Activity): Boolean {
        // A missing intent or tag still launches the activity with a null tag extra, and the
        // result is whatever startActivitySafely returns.
        val tag = intent?.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
        val launchIntent = Intent(activity, WalletNfcDetectActivity::class.java).apply {
            putExtra(NfcAdapter.EXTRA_TAG, tag)
            putExtra("fromStart", "9")
        }
        return activity.startActivitySafely(launchIntent)
    }

    /**
     * 暂停读卡分发
     */
    override fun openSettings(activity: Activity) {
        detector?.pauseDispatch(activity)
    }

    /**
     * 开启读卡分发
     */
    override fun setSwitchState(open: Boolean, activity: Activity) {
        // Created once and reused, so every later call starts dispatch on the same controller,
        // always passing true.
        if (detector == null) {
            detector = NfcDispatchController()
        }
        detector?.startDispatch(true,activity)
    }

    /**
     * 恢复读卡分发
     */
    override fun closeSettings(activity: Activity) {
        detector?.resumeDispatch(activity)
    }
}
