/*
 * Watches the NFC adapter turning on so the app can re-check HCE access-card and oversea wallet
 * support, then posts the combined result on the message bus. Registration runs on a background
 * thread through registerReceiverAsync and is skipped when both features already report supported.
 * Each registration creates a new receiver instance, which unregisters itself after the first
 * STATE_ON broadcast it receives.
 */
package com.cyvonia.nfccard.receiver

import accesscard.nfc.FeatureOption
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import eventbus.EventBus as MessageBus
import com.cyvonia.basic.thread.ThreadExecutor
import app.util6.Logger
import wallet.OverseaWalletChecker

/**
 * NFC开启
 */
class NfcSwitchBroadcastReceiver() : BroadcastReceiver() {

    companion object {
        private const val TAG = "NfcSwitchBroadcastReceiver"
        /**
         * Subscribers to this key receive a Boolean that is true only when both features report
         * supported after NFC turns on.
         */
        val ENABLE_STATE_KEY = "nfc_enable_state"
        fun registerReceiverAsync(context: Context?) {
            ThreadExecutor.getInstance().execute {
                registerReceiver(context)
            }
        }

        private fun registerReceiver(context: Context?) {
            val hceAccessCardSupport = FeatureOption.instance.isHceAccessCardSupported(context)
            val overseaWalletSupport = OverseaWalletChecker.instance.isOverseaWalletSupported(context)
            Logger.info(TAG, "registerReceiver hceAccessCardSupport=$hceAccessCardSupport overseaLumoWalletSupport=$overseaWalletSupport")
            if (hceAccessCardSupport && overseaWalletSupport) {
                //两者都已支持，无需监听NFC开关
                return
            }
            val filter = IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
            // A null context skips registration, but the following log line still prints.
            context?.registerReceiver(NfcSwitchBroadcastReceiver(), filter)
            Logger.info(TAG, "registerReceiver2")
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action: String? = intent?.action
        Logger.debug(TAG, "onReceive:$action")
        if (action == NfcAdapter.ACTION_ADAPTER_STATE_CHANGED) {
            // getInt gives 0 when the extra is absent, so this is null only when the intent or its
            // extras are null.
            val enableState: Int? = intent?.extras?.getInt(NfcAdapter.EXTRA_ADAPTER_STATE)
            Logger.debug(TAG, "nfc---registerReceiver:$enableState")
            if (enableState != null) {
                when (enableState) {
                    NfcAdapter.STATE_ON -> {
                        // Both checks pass true here, which the checks at registration do not.
                        val hceAccessCardSupport = FeatureOption.instance.isHceAccessCardSupported(context, true)
                        val overseaWalletSupport = OverseaWalletChecker.instance.isOverseaWalletSupported(context, true)
                        Logger.info(TAG, "onReceive hceAccessCardSupport=$hceAccessCardSupport overseaLumoWalletSupport=$overseaWalletSupport")
                        MessageBus.getDefault().with(ENABLE_STATE_KEY).post(hceAccessCardSupport && overseaWalletSupport)
                        // Only STATE_ON reaches this line, so OFF and transitional states leave
                        // the receiver registered.
                        context?.unregisterReceiver(this)
                    }
                }
            }
        }
    }

}
