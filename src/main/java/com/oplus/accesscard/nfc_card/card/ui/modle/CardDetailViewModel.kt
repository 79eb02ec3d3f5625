/*
 * Loads one card by id and deletes cards through CardDbManager. Each call runs in a viewModelScope
 * coroutine and reports back with postValue, so observers of cardInfo and deleteResult get results
 * on the main thread.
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
import com.oplus.card_capability.hce.NfcReadWriteManager
import kotlinx.coroutines.launch

class CardDetailViewModel : ViewModel() {

    private val tag = "CardDetailViewModel"

    private val mutableCardInfo = MutableLiveData<CardInfo?>()
    val cardInfo: LiveData<CardInfo?> = mutableCardInfo

    private val mutableDeleteResult = MutableLiveData<Boolean>()
    val deleteResult: LiveData<Boolean> = mutableDeleteResult

    /**
     * Card total after the last delete. It stays -1 until deleteCard finishes and falls back to -1
     * when queryAll returns null.
     */
    var cardCount = -1

    fun syncCardInfo(ctx: Context, id: Long) {
        this.viewModelScope.launch {
            val card = CardDbManager.queryById(id)
            // A missing card posts nothing, so cardInfo keeps its earlier value.
            card?.let { mutableCardInfo.postValue(it) }
        }
    }

    fun deleteCard(ctx: Context, cardInfo: CardInfo) {
        this.viewModelScope.launch {
            val result = CardDbManager.deleteCard(cardInfo)
            val cards = CardDbManager.queryAll()
            cardCount = cards?.size ?: -1
            if(cards?.isEmpty() == true) {
                val isWrite = NfcReadWriteManager.instance.isSupported(ctx)
                AppLogger.d(tag, "deleteCard, writeRandom card write=$isWrite")
            }
            // Posted after cardCount is set, so an observer of deleteResult reads the new count.
            mutableDeleteResult.postValue(result)
        }
    }
}
