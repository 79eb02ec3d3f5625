/*
 * Loads the home screen's cards from HomeRepository and publishes them through LiveData. The
 * TOP_MENU card is split out and the remaining cards are filtered by display type. Each kind of
 * result is posted only when it differs from what was last published. loadHomeData observes the
 * repository result, drops results from loads older than the newest accepted one, and does the
 * sorting on a background executor, so every update goes out through postValue. Posting the card
 * list also pushes the NFC quick-card flag through updateAccessCardEntryFlag.
 */
package com.cyvonia.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util2.AppUtils
import eventbus.EventBus
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.home.repository.HomeRepository
import com.cyvonia.network.core.CommOsNetworkError
import account.session.ServiceLocator
import app.util6.Logger
import app.util6.toJsonString

class HomeViewModel : ViewModel() {

    val logTag = "HomeViewModel"

    private val repository = HomeRepository.instance

    val cardsLiveData = MutableLiveData<MutableList<CardVo>?>()
    val topMenuLiveData = MutableLiveData<CardVo?>()
    val errorLiveData = MutableLiveData<CommOsNetworkError>()

    /**
     * Holds the nanoTime id of the newest load whose result was accepted; compared against each
     * emission's own id.
     */
    @Volatile
    private var latestRequestId = 0L
    /**
     * toString of the last posted filtered list, used as a cheap change check, so change detection
     * depends on CardVo.toString.
     */
    private var lastCardsSnapshot = ""

    /**
     * Passes forceRemote straight to the repository and returns its LiveData without filtering.
     */
    fun loadCardList(forceRemote: Boolean = false): LiveData<List<BaseCardVo>> {
        return repository.loadBaseCards(forceRemote)
    }

    fun loadHomeData(onlyNet: Boolean = true) {
        // Later calls get larger ids: if loads 100 and 200 are running and 200 has been accepted,
        // a late emission from 100 is ignored, while further emissions from 200 pass because the
        // check is strictly less-than.
        val requestId = System.nanoTime()
        Logger.info(logTag, "getHomeData：" + " mUsedRequestId=${latestRequestId}, requestId=$requestId")
        val liveData = repository.getCardsLiveData(onlyNet)
        Logger.info(logTag, "getHomeData start")
        // The observer is never removed here, so it runs on every emission of this LiveData.
        liveData.observeForever { rs ->
            Logger.info(logTag, "getHomeData ${rs.isSuccess}, ${rs.errorCode}, ${rs.accountUntrusted}")
            // Posted for every emission, before the staleness check, so outdated results still
            // report accountUntrusted.
            EventBus.getDefault().with("EVENT_ACCOUNT_UNTRUSTED").post(rs.accountUntrusted)
            if (requestId < latestRequestId) {
                Logger.warn(logTag, "getHomeData requestId=${requestId} is outdated, ignore")
            } else {
                latestRequestId = requestId
                ThreadExecutor.defaultExecutor().execute {
                    if (rs.isSuccess) {
                        // Null data becomes an empty list; the list is then changed in place by
                        // remove and the filter.
                        val originalCards = (rs.data as MutableList<CardVo>?) ?: mutableListOf<CardVo>()

                        // Find and separate TOP_MENU card
                        val topMenuCard = originalCards.find { it.displayType == "TOP_MENU" }
                        if (topMenuCard != null) originalCards.remove(topMenuCard)

                        // Post TOP_MENU if changed
                        val isChange = !topMenuLiveData.isInitialized || topMenuCard != topMenuLiveData.value
                        if (isChange) {
                            topMenuLiveData.postValue(topMenuCard)
                        }

                        // Filter other cards
                        val cardIterator = originalCards.iterator()
                        while (cardIterator.hasNext()) {
                            val card = cardIterator.next()
                            if (!isCardVisible(card)) {
                                cardIterator.remove()
                            }
                        }

                        // Post other cards if changed
                        val newSnapshot = originalCards.toString()
                        val isCardsChanged = !cardsLiveData.isInitialized || newSnapshot != lastCardsSnapshot
                        // An empty list is posted even when unchanged, so observers hear about
                        // every successful empty result.
                        if (isCardsChanged || originalCards.isEmpty()) {
                            lastCardsSnapshot = newSnapshot
                            // The NFC flag is only refreshed when cards are actually posted.
                            updateAccessCardEntryFlag(originalCards)
                            cardsLiveData.postValue(originalCards)
                        }
                        Logger.debug(logTag, "getHomeData isChange: $isChange, $isCardsChanged")

                    } else {
                        val errorCode = rs.errorCode ?: ""
                        val errorMsg = rs.errorMsg ?: ""
                        errorLiveData.postValue(CommOsNetworkError(errorCode, errorMsg))

                        // On failure the cards themselves are not posted; only a present, changed
                        // TOP_MENU card is.
                        val originalCards = rs.data
                        val topMenuCard = originalCards?.find { it.displayType == "TOP_MENU" }

                        // Post TOP_MENU only if present and changed
                        if (topMenuCard != null) {
                            var isChange = !topMenuLiveData.isInitialized || topMenuCard != topMenuLiveData.value
                            if (isChange) {
                                topMenuLiveData.postValue(topMenuCard)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unknown display types are hidden; CARD_PACK shows only when otherMap's type is "COLLAPSING"
     * (a null otherMap gives "null", so hidden), and E_MONEY depends on the service's canExecute.
     */
    fun isCardVisible(card: CardVo): Boolean {
        return when (card.displayType) {
            "CARD_PACK" -> {
                card.otherMap?.get("type").toString() == "COLLAPSING"
            }
            "SERVICE_CARD" -> {
                true
            }
            "E_MONEY" -> {
                ServiceLocator.getIService().canExecute(AppUtils.getAppContext())
            }
            "USER_GUIDE" -> {
                true
            }
            "LISTVIEW" -> {
                true
            }
            "HEYTAP_INFO" -> {
                true
            }
            "FREE_MARKETING" -> {
                true
            }
            "MY_ACCOUNT" -> {
                true
            }
            "NEW_USER_CARD_GUIDE" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    fun updateAccessCardEntryFlag(cards: MutableList<CardVo>) {
        val tilingCardPackRspDto = cards.find { it.displayType == "CARD_PACK" }
        // Only a CARD_PACK card that survived filtering is found here; with none, or nfcCardShow
        // other than "1", the quick card is set hidden.
        val isQuickCardEnable = tilingCardPackRspDto?.otherMap?.get("nfcCardShow") == "1"
        Logger.info(logTag, "updateAccessCardEntryFlag isQuickCardEnable=$isQuickCardEnable tilingCardPackRspDto=${tilingCardPackRspDto.toJsonString()}")
        ServiceLocator.getNfcCardService()?.setCardVisible(isQuickCardEnable)
    }

}
