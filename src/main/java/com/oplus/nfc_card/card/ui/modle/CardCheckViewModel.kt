/*
 * Checks a scanned card and reports the outcome through three LiveData streams: a valid new card,
 * a card already stored, or an invalid card. checkCard is the entry point and runs on a bounded
 * executor. It waits one second and rejects a card without a uid. A card with an id is then looked
 * up in the database, and a miss falls through to checkCardData. Every result uses postValue, so
 * the streams can be updated from background threads.
 */
package com.oplus.nfc_card.card.ui.modle

import android.content.Context
import android.nfc.Tag
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.utils.AppExecutors
import app.util6.Logger as AppLogger
import kotlinx.coroutines.launch

class CardCheckViewModel : CardReadViewModel() {

    private val logTag3 = "CardCheckViewModel"

    private val mutableCardInfo = MutableLiveData<CardInfo?>()

    val cardInfo: LiveData<CardInfo?> = mutableCardInfo

    private val mutableDbCardInfo = MutableLiveData<CardInfo>()
    val dbCardInfo: LiveData<CardInfo> = mutableDbCardInfo

    private val mutableInvalidCard = MutableLiveData<Boolean>()
    val invalidCard: LiveData<Boolean> = mutableInvalidCard


    /**
     * Rejects a card only when isValid or isNfcA is explicitly false, so a null cardInfo passes
     * and posts null to cardInfo; with isValid=true and isNfcA=false, invalidCard receives true.
     */
    fun checkCardData(context: Context, cardInfo: CardInfo?, tag: Tag?) {
        Log.i(
            logTag3,
            "checkSynCardData isValid=${cardInfo?.isValid} isMifareClassic=${cardInfo?.isMifareClassic} isNfcA=${cardInfo?.isNfcA}"
        )
        if (cardInfo?.isValid == false || cardInfo?.isNfcA == false) {
            mutableInvalidCard.postValue(true)
            return
        }
        mutableCardInfo.postValue(cardInfo)
    }

    fun checkCard(context: Context, cardInfo: CardInfo?, tag: Tag?) {
        AppLogger.log(logTag3, "nfcCheckCard")
        AppExecutors.getBoundedExecutor().execute {
            // Blocks the executor's worker thread for one second before any check runs.
            Thread.sleep(1000)
            // A card without a uid is reported invalid and no database lookup follows.
            if (cardInfo?.uid == null) {
                Log.i(logTag3, "nfcCheckCard uid is null")
                mutableInvalidCard.postValue(true)
                return@execute
            }
            val id = cardInfo?.id
            // When id is null, no coroutine starts and none of the three streams is posted.
            id?.let {
                viewModelScope.launch {
                    val dbInfo = CardDbManager.queryById(it)
                    // A stored record takes priority, so checkCardData only validates cards
                    // missing from the database.
                    if (dbInfo != null) {
                        mutableDbCardInfo.postValue(dbInfo)
                        return@launch
                    }
                    checkCardData(context, cardInfo, tag)
                }
            }
        }
    }
}
