/*
 * Loads the stored access cards into an in-memory list and publishes, as a CardSwipeState in
 * LiveData, the card to show for swiping. fetchData cancels any earlier load and refills cardList
 * from the database in viewModelScope. It then picks the card with the requested uid, falling back
 * to the card flagged as current, and failing that to the first card, which it flags and saves.
 * getCardDataById checks this same list before it queries the database.
 */
package com.oplus.accesscard.nfc_card.card.ui.modle

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.nfc.AccessCardWriteHelper
import app.util6.Logger as AppLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CardSwipingViewModel : ViewModel() {
    companion object {
        const val TAG = "CardSwipingViewModel"
    }

    /**
     * hasHandle defaults to false and nothing here sets it; cards is the list that was passed in
     * rather than a copy, and copyCards returns a shallow snapshot of it.
     */
    open class CardSwipeState(
            var currentCard: CardInfo?,
            var cards: ArrayList<CardInfo>,
            var hasHandle: Boolean = false
    ) {
        fun copyCards(): ArrayList<CardInfo> {
            return ArrayList(cards)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Reset the write helper's state when this model is cleared
        AccessCardWriteHelper.clearLastWriteUid()
    }

    private val swipeStateData: MutableLiveData<CardSwipeState?> = MutableLiveData()
    private val swipeStateLive: LiveData<CardSwipeState?> = swipeStateData
    private val cardList = ArrayList<CardInfo>()
    private var fetchJob: Job? = null

    fun getSwipeState(): LiveData<CardSwipeState?> {
        return swipeStateLive
    }

    fun getCardList(): ArrayList<CardInfo> {
        return cardList
    }

    fun getCardDataById(context: Context?, uid: String?): CardInfo? {
        context ?: return null
        AppLogger.log(TAG, "getCardDataById, uid: $uid")
        var cardInfo: CardInfo? = null
        uid?.let {
            cardInfo = this@CardSwipingViewModel.findCardByUid(uid)
        }
        if (cardInfo == null) {
            uid?.let {
                viewModelScope.launch {
                    cardInfo = CardDbManager.queryByUid(uid)
                }
            }
        }
        return cardInfo
    }

    fun fetchData(context: Context?, uid: String?) {
        context ?: return
        AppLogger.log(TAG, "fetchData, uid:$uid")
        queryAllCardsByCache(context, uid ?: "")
    }

    private fun queryAllCardsByCache(context: Context, uid: String) {
        // The list is cleared before the coroutine starts, so it stays empty until queryAll
        // returns. An earlier fetch still waiting on its query is cancelled, so it adds nothing.
        fetchJob?.cancel()
        cardList.clear()
        fetchJob = viewModelScope.launch {
            val cardInfos = CardDbManager.queryAll()
            cardList.addAll(ArrayList(cardInfos))
            var cardInfo = findCardByUid(uid)
            AppLogger.log(TAG, "findCardByUid: uid: $uid, cardInfo: $cardInfo")
            if (cardInfo == null) {
                cardInfo = getValidCard(context, cardInfos)
            }
            if (cardInfo != null) {
                AppLogger.log(TAG, "show card: $cardInfo")
                // The state wraps cardList itself, so the next fetch's clear and refill also
                // change the list this posted state holds.
                swipeStateData.postValue(CardSwipeState(cardInfo, cardList))
            } else {
                // Reached only when no card matched the uid and the query returned no cards at
                // all.
                swipeStateData.postValue(null)
            }
        }
    }

    private fun findCardByUid(uid: String): CardInfo? {
        return cardList.firstOrNull {
            it.uid == uid
        }
    }

    /**
     * Example: with cards A (not current) and B (current, uid set), B is returned unchanged; if no
     * card is flagged, A is marked current, saved through updateCard and returned.
     */
    private suspend fun getValidCard(
            context: Context,
            cardInfos: List<CardInfo>?
    ): CardInfo? {
        var cardInfo = cardInfos?.firstOrNull {
            !it.uid.isNullOrEmpty() && it.curSwipeCard
        }

        cardInfo ?: cardInfos?.firstOrNull()?.apply {
            curSwipeCard = true
            CardDbManager.updateCard(this)
            cardInfo = this
        }
        return cardInfo
    }
}
