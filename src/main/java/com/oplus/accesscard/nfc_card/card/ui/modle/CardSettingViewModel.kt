/*
 * Saves edits to one card through CardDbManager in a viewModelScope coroutine and posts the
 * Boolean it returns to updateResult.
 */
package com.oplus.accesscard.nfc_card.card.ui.modle

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import kotlinx.coroutines.launch

class CardSettingViewModel : ViewModel() {

    private val tag = "CardSettingViewModel"

    private val mutableUpdateResult = MutableLiveData<Boolean>()
    val updateResult: LiveData<Boolean> = mutableUpdateResult

    fun updateCard(ctx: Context, cardInfo: CardInfo) {
        this.viewModelScope.launch {
            // postValue delivers on the main thread. If updates overlap, observers may see only
            // the last result.
            mutableUpdateResult.postValue(CardDbManager.updateCard(cardInfo))
        }
    }
}
