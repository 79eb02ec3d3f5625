/*
 * Reacts to the NFC default-payment-changed broadcast by deciding whether this app's HCE service
 * is now the default payment component. If it is, or if the wallet package is the default, every
 * card marked as the current swipe card is removed through NfcReadWriteManager. Control runs from
 * onReceive or a direct dealDefaultPayChanged call, through two NfcBusinessUtil checks, into
 * dealDefaultPayChangedInternal, which picks one of three outcomes. All coroutine work in the
 * class is launched on one shared, lazily created dispatcher.
 */
package com.oplus.accesscard.nfc_card.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.nfc.AccessCardHceService
import com.oplus.accesscard.nfc_card.nfc.NfcBusinessUtil
import com.oplus.accesscard.nfc_card.utils.AccessCardConstants
import com.oplus.accesscard.nfc_card.utils.SettingsWrapper
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.AppScope
import com.oplus.accesscard.utils.SpUtils
import com.oplus.accesscard.utils.createSingleLowPriorityDispatcher
import com.oplus.card_capability.hce.NfcReadWriteManager
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class AccessCardDefAppReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action: String? = intent?.action
        AppLogger.info(TAG, "AccessCardDefAppReceiver: $action ${context?.packageName}")
        // Only the default-payment action goes on; a null intent gives a null action and also
        // returns here.
        if (ACTION_DEFAULT_PAY_CHANGED != action) {
            return
        }
        dealDefaultPayChanged(context)
    }

    companion object {
        const val TAG = "AccessCardDefAppReceiver"

        const val ACTION_DEFAULT_PAY_CHANGED = "com.nfc.action.default_pay.changed"

        /**
         * Created on first use by getDispatcher, and every launch in this class shares this one
         * instance.
         */
        private val singleThreadDispatcher by lazy { createSingleLowPriorityDispatcher() }

        fun getDispatcher(): CoroutineDispatcher {
            return singleThreadDispatcher
        }

        /**
         * Listens for the NFC service's default-payment broadcast while the app runs; a receiver
         * in the manifest alone no longer gets this implicit broadcast.
         */
        fun register(context: Context?) {
            context ?: return
            ContextCompat.registerReceiver(
                context.applicationContext,
                AccessCardDefAppReceiver(),
                IntentFilter(ACTION_DEFAULT_PAY_CHANGED),
                ContextCompat.RECEIVER_EXPORTED
            )
        }

        /**
         * Returns at once on a null context. Otherwise the work moves to the shared dispatcher so
         * the broadcast callback does not wait, and it reaches the internal step only when both
         * checks pass.
         */
        fun dealDefaultPayChanged(context: Context?) {
            AppLogger.debug(TAG, "dealDefaultPayChanged $context")
            if (context == null) {
                return
            }
            AppScope.launch(getDispatcher()) {
                if (!NfcBusinessUtil.isNfcPaymentReady(context)) {
                    AppLogger.info(TAG, "isNfcAccessCardSupport: false, return")
                    return@launch
                }

                if (!NfcBusinessUtil.isNfcEnabled(context)) {
                    AppLogger.info(TAG, "AccessCardDefAppReceiver: not default pay app")
                    return@launch
                }
                dealDefaultPayChangedInternal(context)
            }
        }

        /**
         * The result is true when the secure setting equals this app's HCE component string. It is
         * also true when the setting is empty and NfcBusinessUtil still reports this app as
         * default, so a setting naming another component never counts as a match.
         */
        private suspend fun dealDefaultPayChangedInternal(context: Context) {
            AppLogger.info(TAG, "dealDefaultPayChangedInternal: ${context.packageName}")
            val defPkgClass = SettingsWrapper.SecureSettings.getString(context, "nfc_payment_default_component")
            val isNfcDefaultPaymentApp = if (defPkgClass == getHceComponentName(context)) {
                true
            } else {
                TextUtils.isEmpty(defPkgClass) && NfcBusinessUtil.isNfcDefaultPaymentApp(context)
            }

            AppLogger.info(TAG, "dealDefaultPayChanged: $defPkgClass, isNfcDefaultPaymentApp: $isNfcDefaultPaymentApp")
            if (isNfcDefaultPaymentApp) {
                // Stores the preference flag before the swipe cards are removed.
                SpUtils.putBoolean(context, "set_access_card_as_default_app", true)
                setCardInfo(context)
            } else if (NfcBusinessUtil.isNfcDefaultPaymentAppByPkgName(context, AccessCardConstants.WALLET_PACKAGE)) {
                AppLogger.info(TAG, "default app is wallet return")
                // Wallet is the default: after 200 ms on the main thread, card removal is
                // relaunched on the shared dispatcher, and no preference flag is stored.
                Handler(Looper.getMainLooper()).postDelayed({
                    launchDealDefaultPayChangedInternal(context)
                }, 200L)
            } else {
                AppLogger.info(TAG, "not default app, set random")
                // Only isSupported is called, and its result is discarded.
                NfcReadWriteManager.instance.isSupported(context)
            }
        }

        /**
         * Builds the "package/class" form the setting is compared against; for package p and
         * service class p.S it gives "p/p.S".
         */
        fun getHceComponentName(context: Context) : String {
            val componentName = ComponentName(context, AccessCardHceService::class.java)
            return componentName.packageName + "/" + componentName.className
        }

        private fun launchDealDefaultPayChangedInternal(context: Context) {
            AppScope.launch(getDispatcher()) {
                setCardInfo(context)
            }
        }

        private suspend fun setCardInfo(context: Context) {
            // A null list means nothing is done; for each card with curSwipeCard set, the value
            // returned by removeCard is only logged.
            val cardInfoList = CardDbManager.queryAll()
            cardInfoList?.forEach { cardInfo ->
                if (cardInfo.curSwipeCard) {
                    val write = NfcReadWriteManager.instance.removeCard(context, cardInfo)
                    AppLogger.info(TAG, "set default card write:$write")
                }
            }
        }
    }
}
