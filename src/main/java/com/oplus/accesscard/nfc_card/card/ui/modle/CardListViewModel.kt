/*
 * Reads every card from CardDbManager, moves the current swipe card to the front, and publishes
 * the list and an emptiness flag through LiveData.
 */
package com.oplus.accesscard.nfc_card.card.ui.modle

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import app.util6.Logger as AppLogger
import kotlinx.coroutines.launch

class CardListViewModel : ViewModel() {

    companion object {
        const val TAG = "CardListViewModel"
    }

    private val mutableCards = MutableLiveData<MutableList<CardInfo>?>()
    val cards: LiveData<MutableList<CardInfo>?> = mutableCards

    private val mutableEmpty = MutableLiveData<Boolean?>()
    val isEmpty: LiveData<Boolean?> = mutableEmpty

    fun queryAllCards(ctx: Context) {
        this.viewModelScope.launch {
            val cardList = CardDbManager.queryAll()?.toMutableList()
            AppLogger.d(TAG, "queryAllDesc: cards size: ${cardList?.size}")
            cardList?.forEach {  AppLogger.d(TAG, "card details: $it")}
            // Null and empty both count as empty. In that case cards is not posted, so it keeps
            // any earlier list.
            if (cardList.isNullOrEmpty()) {
                mutableEmpty.postValue(true)
            } else {
                // Reordering happens before postValue, so observers never see the list in its
                // stored order.
                moveSwipeCardToFront(cardList)
                mutableCards.postValue(cardList)
                mutableEmpty.postValue(false)
            }
        }
    }

    /**
     * Moves the card currently set for swiping to the front of the list.
     */
    private fun moveSwipeCardToFront(cards: MutableList<CardInfo>) {
        // Only the first match moves, and with no match the order is unchanged; for example, [A,
        // B(swipe), C] becomes [B, A, C].
        val cardInfo = cards.find { it.curSwipeCard }
        cardInfo?.let {
            cards.remove(it)
            cards.add(0, it)
        }
    }
}
