/*
 * Decides where a swipe entry lands. When the wallet package is installed and the device reports
 * the walletKey feature, it starts the wallet's open action and closes. Otherwise it queries all
 * cards through the view model. Depending on which LiveData answers, it opens either the card list
 * or the swiping screen, records a statistic and finishes. The activity shows nothing itself, so
 * each path ends in finish().
 */
package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.oplus.accesscard.nfc_card.card.ui.modle.CardListViewModel
import com.oplus.accesscard.nfc_card.dcs.UserActionStatistics
import com.oplus.accesscard.nfc_card.utils.AccessCardConstants
import com.oplus.accesscard.nfc_card.utils.LogUtil
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import app.util6.Logger as AppLogger
import app.util6.PackageUtils
import com.oplus.card_capability.hce.HceSetMethodHelper

/**
 * 门禁刷卡入口
 */
class AccessCardDoubleActivity : AppCompatActivity() {

    companion object {
        const val TAG = "AccessCardRouterActivity"
    }

    val viewModel: CardListViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[CardListViewModel::class.java]
    }
    private val walletKey = "OVERSEA_HEYTAP_WALLET"
    private var overseaWalletSupported: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logInfo(TAG, "onCreate")
        // 若海外版钱包支持则跳转钱包策略
        if (PackageUtils.isPackageInstalled(AccessCardConstants.WALLET_PACKAGE) && isOverseaWalletSupported(this)) {
            try {
                Intent(AccessCardConstants.WALLET_OPEN_ACTION).apply {
                    `package` = AccessCardConstants.WALLET_PACKAGE
                    startActivity(this)
                }
            } catch (e: Exception) {
                AppLogger.logError(TAG, "launch wallet act error ${e.message}")
            }
            // finish() runs even when starting the wallet threw, so this empty screen does not
            // stay open, and return skips the card query entirely.
            finish()
            return
        }

        viewModel.isEmpty.observe(this) {
            if (it == true) {
                NfcCardNavigator.openCardList(this).apply {
                    UserActionStatistics.countAppStart("app_event_from_2")
                }
                finish()
            }
        }
        // Any value posted to cards opens the swiping screen with a null second argument, whatever
        // the list contains.
        viewModel.cards.observe(this) {
            NfcCardNavigator.openSwiping(this, null).apply {
                UserActionStatistics.countSwipe("swipe_event_from_2")
            }
            finish()
        }
        // The query starts only after both observers are attached, so its posted results reach
        // them.
        viewModel.queryAllCards(this)
    }

    /**
     * 判断是否拥有【海外版支持钱包进入】能力
     */
    fun isOverseaWalletSupported(context: Context): Boolean {
        // The result of hasFeature is cached in overseaWalletSupported, so it is looked up once
        // per activity instance, and null means not yet checked.
        if (overseaWalletSupported == null) {
            overseaWalletSupported = HceSetMethodHelper.hasFeature(context, walletKey)
        }
        LogUtil.logDebug(TAG, "isOverseaHeytapWalletSupportIn: $overseaWalletSupported")
        return overseaWalletSupported ?: false
    }
}
