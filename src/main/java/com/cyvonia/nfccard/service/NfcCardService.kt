/*
 * Implements INfcCardService, registered through the DRouter @Service annotation. Support and
 * card-count results are cached in companion fields that all instances share. The init block fills
 * those caches on a worker thread. Saved cards are read from CardDbManager and turned into DTOs
 * through a JSON round trip, which also updates cardCount. The three observe methods each connect
 * one event bus channel to a new LiveData. The remaining methods start activities, build fragments
 * and bind card faces for the "ACCESS" type.
 */
package com.cyvonia.nfccard.service

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import eventbus.EventBus as CardEventBus
import com.didi.drouter.annotation.Service
import com.google.gson.reflect.TypeToken
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.data.utils.JsonUtils
import com.oplus.accesscard.nfc_card.card.ui.activity.CardDetectedActivity
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardAddActivity
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardDetailActivity
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView
import com.oplus.accesscard.nfc_card.nfc.AccessCardWriteHelper
import com.oplus.card_capability.hce.NfcManager
import com.cyvonia.api.CardItemView
import com.cyvonia.api.INfcCardService
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.data.AccessCardVo
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.nfccard.ui.AccessCardFragment
import com.cyvonia.nfccard.ui.AccessCardUsePageAct
import converter.NfcCardConverter
import card3.CardTipIcons
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.util6.Logger as AppLogger
import account.session.ServiceLocator
import app.storage.SharedPrefsHelper
import app.util6.AppContextProvider
import wallet.OverseaWalletChecker

/**
 * service of nfc card
 *
 */

@Service(function = [INfcCardService::class])
class NfcCardService : INfcCardService {
    private val TAG = "NfcCardServices"

    /**
     * A null value in these caches means the result has not been computed yet.
     */
    companion object {
        private var isSupportHceApi: Boolean? = null
        private var cardCount: Int? = null
        private var mIsSupportAccessCard: Boolean? = null
        /**
         * Holds the last value passed to setBackground.
         */
        var isBackground = true
    }

    /**
     * This runs loadSavedCards through isCardRegistered, which blocks the worker thread rather
     * than the caller's thread.
     */
    init {
        // warm up the cached support and card state off the calling thread
        ThreadExecutor.getInstance().execute {
            isCardSupported()
            isCardRegistered()
            isCardActive()
        }
    }

    override fun canReadCard(context: Activity?): Boolean {
        // Returns true only for these two activity types, so a null context gives false.
        return context is CardDetectedActivity || context is NFCCardAddActivity
    }

    override fun readCardToken(): String? {
        return OverseaWalletChecker.getAccessCardId()
    }

    override fun startCardPayment(context: Activity?, cardInfo: INfcCardService.NfcCardInfoDto?) {
        if (context == null) {
            return
        }
        val intent = Intent(context, NFCCardDetailActivity::class.java)
        try {
            // Only ActivityNotFoundException is caught, so other exceptions from the converter or
            // putExtra reach the caller.
            intent.putExtra("nfc_card_info", NfcCardConverter.toCardInfo(cardInfo))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Opens NFCCardAddActivity, and does nothing when act is null.
     */
    override fun stopCardReading(act: Activity?) {
        if (act != null) {
            val intent = Intent(act, NFCCardAddActivity::class.java)
            try {
                act.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Log.e(TAG, "goToNFCCardAddActivity error " + e.message)
            }
        }
    }

    override fun isCardActive(): Boolean {
        // A missing service gives 0. Status 1 forces true and 2 forces false. Any other value
        // falls through to the real check.
        var accessCardStatus = ServiceLocator.getgService()?.getAccessCardStatus(
            AppContextProvider.getContext()
        ) ?: 0
        Log.d(TAG, "isSupportAccessCard mocKSupportAccessCard：" + accessCardStatus)
        if (accessCardStatus == 1) {
            return true
        }
        if (accessCardStatus == 2) {
            return false
        }

        Log.d(TAG, "isSupportAccessCard do not mock support access card")
        // The first call checks synchronously. Later calls return the cached value and refresh it
        // in the background, so a change only shows on a following call.
        if (mIsSupportAccessCard == null) {
            mIsSupportAccessCard =
                OverseaWalletChecker.isSupported(AppContextProvider.getContext())
        } else {
            ThreadExecutor.getInstance().execute {
                mIsSupportAccessCard =
                    OverseaWalletChecker.isSupported(AppContextProvider.getContext())
            }
        }
        return mIsSupportAccessCard == true
    }

    override fun observeCardInfo(): LiveData<INfcCardService.NfcCardInfoDto> {
        // Each call returns a new LiveData and adds a new observer on "deleteNfcCard". postValue
        // lets the bus deliver events from any thread.
        val cardInfoData = MutableLiveData<INfcCardService.NfcCardInfoDto>()
        // observe event bus
        CardEventBus.newInstance().with("deleteNfcCard").observe { cardInfo: CardInfo ->
            cardInfoData.postValue(NfcCardConverter.toDto(cardInfo))
        }
        return cardInfoData
    }

    override fun isCardRegistered(): Boolean {
        // The count is computed only once here. A failed load still caches 0, because
        // loadSavedCards returns an empty list. For example, 3 stored cards give cardCount 3, so
        // the result is true.
        if (cardCount == null) {
            cardCount = loadSavedCards()?.size
        }
        return (cardCount ?: 0) > 0
    }

    override fun openCardDetail(context: Activity?, cardInfo: INfcCardService.NfcCardInfoDto?) {
        AccessCardUsePageAct.start(
            context,
            cardInfo
        )
    }

    override fun createCardFragment(
        type: String?,
        extMap: MutableMap<String, out Any>?,
        itemId: String
    ): Fragment? {
        // Only "ACCESS" yields a fragment. If the map entry is not an AccessCardVo, newInstance
        // receives a null dto.
        if (type == "ACCESS") {
            val card = extMap?.get("card_data_250707") as? BaseCardVo
            val accessCard = card as? AccessCardVo
            return AccessCardFragment.newInstance(accessCard?.dto, itemId)
        }
        return null
    }

    override fun observeCardError(): LiveData<INfcCardService.NfcCardInfoDto> {
        val cardInfoData = MutableLiveData<INfcCardService.NfcCardInfoDto>()
        // observe event bus
        CardEventBus.newInstance().with("updateNfcCard").observe { cardInfo: CardInfo ->
            cardInfoData.postValue(NfcCardConverter.toDto(cardInfo))
        }
        return cardInfoData
    }

    override fun loadSavedCards(): List<INfcCardService.NfcCardInfoDto>? {
        val nfcCardInfoList = mutableListOf<INfcCardService.NfcCardInfoDto>()
        var cardList: List<CardInfo>? = null

        // runBlocking blocks the calling thread until the database query returns.
        runBlocking {
            try {
                cardList = CardDbManager.queryAll()
                cardList?.let {
                    // CardInfo objects are turned into DTOs by serialising them and parsing the
                    // result, so fields match by their JSON names.
                    val jsonStr = JsonUtils.listToJsonString(it)
                    val nfcCardInfoDtoList: List<INfcCardService.NfcCardInfoDto> = JsonUtils.gson.fromJson(
                        jsonStr,
                        object : TypeToken<List<INfcCardService.NfcCardInfoDto>>() {}.type
                    )
                    nfcCardInfoList.addAll(nfcCardInfoDtoList)
                    // cardCount is set only after a successful parse. If any step throws, the
                    // error is logged, cardCount keeps its old value and an empty list is
                    // returned.
                    cardCount = it.size
                    if ((cardCount ?: 0) > 0) {
                        OverseaWalletChecker.refresh()
                    }
                }
            } catch (e: Throwable) {
                Log.e(TAG, "getNfcCardList error ${e.message}")
            }

        }
        return nfcCardInfoList
    }

    override fun observeCardUpdates(): LiveData<INfcCardService.NfcCardInfoDto> {
        val cardInfoData = MutableLiveData<INfcCardService.NfcCardInfoDto>()
        // observe event bus
        CardEventBus.newInstance().with("insertNfcCard").observe { cardInfo: CardInfo ->
            cardInfoData.postValue(NfcCardConverter.toDto(cardInfo))
        }
        return cardInfoData
    }

    override fun setBackground(isBackground: Boolean) {
        // The class name is needed because the parameter has the same name as the companion field.
        NfcCardService.isBackground = isBackground
    }

    override fun queryCardStatus(type: String?, extMap: MutableMap<String, out Any>?): Int? {
        if (type == "ACCESS") {
            // The return value is a layout resource ID for the "ACCESS" type, and null for other
            // types.
            return com.cyvonia.nfccard.R.layout.view_nfc_switch_card_face
        }
        return null
    }

    override fun queryNfcState(): Int? {
        // This stays null until isCardRegistered or a successful loadSavedCards has run.
        return cardCount
    }

    override fun obtainCardSession(): CardItemView {
        return NfcCardFaceFactory
    }

    override fun isCardSupported(): Boolean {
        // If NfcManager.getInstance() returns null, the cache stays null and the check runs again
        // on the next call. Until then the method returns false.
        if (isSupportHceApi == null) {
            isSupportHceApi = NfcManager.getInstance()
                ?.isNfcSupported(AppContextProvider.getContext())
        }
        return isSupportHceApi == true
    }

    override fun isNfcEnabled(): Boolean {
        val hasAccessCardByHistory = runBlocking {
            // The flag is stored as the string "1". It reads as "0" when absent, and the read
            // blocks the calling thread.
            CardDbManager.getValue("has_add_access_card_by_history", "0") == "1"
        }
        AppLogger.log(TAG, "hasAccessCardByHistory = $hasAccessCardByHistory")
        return hasAccessCardByHistory
    }

    override fun launchCardEntry(ctx: Context?, nfcCardInfoDto: INfcCardService.NfcCardInfoDto?) {
        // The new scope is not tied to any lifecycle. If the conversion gives null, nothing is
        // written.
        CoroutineScope(Dispatchers.Main).launch {
            val nfcCardInfo = NfcCardConverter.toCardInfo(nfcCardInfoDto)
            nfcCardInfo?.let {
                AccessCardWriteHelper.writeCardAsync(ctx, it)
            }
        }
    }

    override fun setCardVisible(isShow: Boolean) {
        // Stores the flag in shared preferences under a fixed key.
        SharedPrefsHelper.setValue("sp_remote_nfc_access_card_add_state", isShow)
    }

    override fun bindFaceView(
        type: String?,
        extMap: MutableMap<String, out Any>?,
        faceView: View
    ): Boolean? {
        // Returns true for "ACCESS" even when faceView is not an NFCCardView or no dto is found,
        // and returns null for other types. Unlike NfcCardFaceFactory.bindView, a missing dto
        // skips binding entirely instead of applying defaults.
        if (type == "ACCESS") {
            if (faceView is NFCCardView) {
                val card = extMap?.get("card_data_250707") as? BaseCardVo
                val accessCard = card as? AccessCardVo
                accessCard?.dto?.let { dto ->
                    faceView.setCardBgColorType(dto.bgColorType)
                    var cardTipIcons =
                        CardTipIcons.TIP_ICON_MAP[dto.cardType] ?: R.drawable.icon_loc_tip
                    faceView.bindCard(
                        cardTipIcons, dto.cardName, dto.encryptType
                    )
                    faceView.isEncrypted = dto.encryptType == 2
                    faceView.updateVisibility(dto.showCardName, dto.encryptType)
                }
            }
            return true
        }
        return null
    }
}
