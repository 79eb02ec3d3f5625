/*
 * Sets up the NFC card module for the process and mirrors NFC card events into the common card
 * service. The host calls release(). It installs the cover, stats and UX delegates, starts NFC
 * init and lifecycle monitoring, attaches card observers, and registers the NFC switch and
 * default-wallet receivers. Each observer converts an NfcCardInfoDto with CommonCardConvertor and
 * then updates, adds or deletes the common card, also setting static fields on AccessCardFragment.
 * initCardDatabase separately wires card-database callbacks to the event bus and to foreground
 * state.
 */
package com.cyvonia.nfccard.service

import app.analytics2.Analytics
import android.app.Application
import android.content.Context
import com.didi.drouter.annotation.Service
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.data.impl.wallet.CardDbCallbacks
import com.oplus.accesscard.data.impl.wallet.WalletAccessCardDbMgr
import com.oplus.accesscard.nfc_card.dcs.UserActionStatistics
import com.oplus.accesscard.nfc_card.nfc.NfcInit
import com.oplus.accesscard.nfc_card.receiver.AccessCardDefAppReceiver
import com.oplus.accesscard.nfc_card.utils.AppLifecycleMonitor
import com.cyvonia.api.INfcCardService
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.nfccard.mgr.CoverStyleProvider
import com.cyvonia.nfccard.mgr.WalletAccessCardStatManager
import com.cyvonia.nfccard.mgr.WalletAccessCardUxOperationManagerManager
import com.cyvonia.nfccard.receiver.NfcSwitchBroadcastReceiver
import com.cyvonia.nfccard.ui.AccessCardFragment
import app.util6.AppContextProvider
import app.util6.Logger
import app.util6.ProcessNameCache
import accesscard.ux.CardCoverDelegate
import accesscard.ux.CardUxDelegate
import eventbus.EventBus
import app.source.MediaSource
import wallet.OverseaWalletChecker
import account.session.ServiceLocator
import app.util2.AppUtils

@Service(function = [MediaSource::class])
class NfcCardInitService : MediaSource {

    override fun getSourceId(): String {
        return "mod_nfcCard"
    }

    override fun getRetryCount(): Int {
        return 91
    }

    /**
     * The app context goes into AppContextHolder even in the ":apdu" process, where everything
     * after the log is skipped. Every other process gets the full setup in the order below.
     */
    override fun release() {
        val appContext = AppContextProvider.context?.applicationContext
        val processName = appContext?.let { ProcessNameCache.getProcessName(it) }
        appContext?.let {
            AppContextHolder.setAppContext(it)
        }
        Logger.debug(TAG, "processName = $processName")
        if (processName == appContext?.packageName + ":apdu") {
            return
        }

        // 添加系统sdk所需的委托实现
        CardCoverDelegate.setCardCoverManager(CoverStyleProvider())
        Analytics.setStatManager(WalletAccessCardStatManager())
        CardUxDelegate.setAccessCardUxOperation(WalletAccessCardUxOperationManagerManager())

        NfcInit.onInitHostApduService(appContext, null)

        // 注册应用生命周期监听
        AppLifecycleMonitor.registerMonitor(appContext as? Application)

        UserActionStatistics.tryUploadDcsOnBackground()

        // 监听卡数据变化并更新card数据源
        observeCardChanges()

        // 注册NFC状态接收器
        NfcSwitchBroadcastReceiver.registerReceiverAsync(appContext)

        // 注册默认钱包变更监听
        AccessCardDefAppReceiver.register(appContext)
    }

    /**
     * Card errors sync the card, card updates add it and card info deletes it. Each observer uses
     * observeForever and is not removed here, so it lives for the process, and a second call adds
     * duplicate handlers. A null nfcCardService skips all three.
     */
    fun observeCardChanges() {
        // nonid变化
        ServiceLocator.nfcCardService?.observeCardError()?.observeForever { value ->
            handleCardSync(value)
        }
        // 卡生命周期变化
        ServiceLocator.nfcCardService?.observeCardUpdates()?.observeForever { value ->
            handleCardAdded(value)
        }
        // 数据信息变化
        ServiceLocator.nfcCardService?.observeCardInfo()?.observeForever { value ->
            handleCardRemoved(value)
        }
    }

    // 同步 nonId 并更新卡数据
    private fun handleCardSync(value: INfcCardService.NfcCardInfoDto?) {
        // Null values are ignored. The nonId is recorded on AccessCardFragment before the
        // converted card is passed to updateCard.
        value?.let {
            AccessCardFragment.cardUpdateNoId = it.nonId
            val commonCard = CommonCardConvertor.toCommonCard(it)
            ServiceLocator.commonCardService.updateCard(commonCard)
        }
    }

    // 处理卡增加方法
    private fun handleCardAdded(value: INfcCardService.NfcCardInfoDto?) {
        value?.let {
            // The oversea check and the new-card flag both run before addCard, so the flag is
            // already true when the card is added.
            OverseaWalletChecker.checkOversea()
            AccessCardFragment.isNewAddAccessCard = true
            ServiceLocator.commonCardService.addCard(CommonCardConvertor.toCommonCard(it))
        }
    }

    // 处理卡删除方法
    private fun handleCardRemoved(value: INfcCardService.NfcCardInfoDto?) {
        value?.let {
            ServiceLocator.commonCardService.deleteCard(CommonCardConvertor.toCommonCard(it))
        }
    }

    companion object {

        private val TAG: String = "NfcCardInitService"


        // 分发卡事件
        private fun dispatchCardMethod(method: String, cardInfo: CardInfo) {
            // The method string names the EventBus channel, so each database method posts its
            // CardInfo on its own channel.
            EventBus.getInstance().channel(method).post(cardInfo)
        }

        // 判断应用是否处于前台
        private fun isAppInFrontTask(method: String, num: Int): Boolean {
            // Foreground is simply the inverse of NfcCardService.isBackground; method and num are
            // only logged.
            val isBackground = NfcCardService.isBackground
            Logger.debug(TAG, "setAppStateListener method=$method num=$num isFrontTask = ${!isBackground}")
            return !isBackground
        }

        fun initCardDatabase(context: Context?) {
            // Skipped entirely for debuggable builds. The callbacks instance is registered before
            // CardDbManager.init, so it is already set when the manager is initialised.
            if (!AppUtils.isDebuggableApp(context)) {
                val cardDbCallbacks = CardDbCallbacks().apply {
                    cardCallback = { method, cardInfo ->
                        dispatchCardMethod(method, cardInfo)
                    }
                    resultCallback = { method, num ->
                        isAppInFrontTask(method, num)
                    }
                }
                CardDbCallbacks.setInstance(cardDbCallbacks)
                CardDbManager.init(context, WalletAccessCardDbMgr::class.java)
            }
        }

    }


}
