/*
 * Drives the NFC card-adding screen through LiveData. handleTag reads a tag into a CardInfo and
 * passes it to checkCard, which waits on a background executor and then looks up the uid in the
 * database within viewModelScope. A card that is already stored is posted to the screen, and a new
 * one is handed back to the activity. Separately, queryStickCard posts either a limit message or a
 * go-ahead flag based on the stored card count, and a Handler timer posts a timeout ten seconds
 * after startAutoIdentifyTimer unless stopTimer runs first.
 */
package com.oplus.accesscard.nfc_card.card.ui.modle

import android.app.Activity
import android.content.Context
import android.nfc.Tag
import android.os.Handler
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardAddActivity
import com.oplus.accesscard.nfc_card.utils.LogUtil
import com.oplus.accesscard.utils.AppExecutors
import app.util6.Logger as AppLogger
import com.oplus.card_capability.hce.NfcReadWriteManager
import kotlinx.coroutines.launch
import java.util.Locale

class CardStickViewModel : ViewModel() {
    companion object {
        const val TAG = "CardStickViewModel"
        /**
         * Card count at which checkCardCountLimit refuses further cards; it is also the quantity
         * used to pick the plural form of the limit message.
         */
        const val CARD_LIMIT = 5
        const val AUTO_IDENTIFY_WAIT_MS = 10 * 1000L
    }

    // Posted true once the stored card count is below the limit
    private val stickCardFlag: MutableLiveData<Boolean> = MutableLiveData()
    val stickCardFlagLive: LiveData<Boolean> = stickCardFlag

    private val autoIdentifyTimeout: MutableLiveData<Boolean> = MutableLiveData()
    private val autoIdentifyTimeoutLive: LiveData<Boolean> = autoIdentifyTimeout

    private val limitMessage: MutableLiveData<String> = MutableLiveData()

    private val errorMessage: MutableLiveData<String> = MutableLiveData()
    val errorMessageLive: LiveData<String> = errorMessage

    private val cardInfoData: MutableLiveData<CardInfo?> = MutableLiveData()
    val cardInfoLive: LiveData<CardInfo?> = cardInfoData

    val getLimitMessage: LiveData<String>
        get() = limitMessage

    /**
     * Bound to the looper of the thread that creates this model; because stopTimer clears every
     * callback on it, at most one timeout is pending at a time.
     */
    private val timerHandler = Handler()

    private fun checkCardCountLimit(
            cardInfos: List<CardInfo>?,
            context: Context
    ): Boolean {
        LogUtil.logWarning(TAG, "checkCardCountLimit ${cardInfos?.size}")
        // A null list counts as zero cards, so with CARD_LIMIT 5 a list of 4 passes, while a list
        // of 5 posts the message and returns true.
        if ((cardInfos?.size ?: 0) >= CARD_LIMIT) {
            val resources = context.resources
            val format = String.format(Locale.getDefault(), "%d", CARD_LIMIT)
            val message = resources.getQuantityString(R.plurals.nc_cards_list_limit_new, CARD_LIMIT, format)
            limitMessage.postValue(message)
            return true
        }
        return false
    }

    /**
     * Cancels any pending timeout first, so calling this again restarts the 10,000 ms wait instead
     * of adding a second one.
     */
    fun startAutoIdentifyTimer() {
        stopTimer()
        Log.i(TAG, "autoIdentifyWaitTime")
        timerHandler.postDelayed({
            stopTimer()
            this.autoIdentifyTimeout.postValue(true)
            Log.i(TAG, "autoIdentifyWaitTime2")
        }, AUTO_IDENTIFY_WAIT_MS)
    }

    fun handleTag(act: Activity?, tag: Tag?) {
        tag ?: return
        val cardInfo = NfcReadWriteManager.instance
                .readCardFromTag(act, tag) as? CardInfo
        // The reader's result must be a CardInfo; anything else, including null, ends here with
        // the unsupported-card message and no lookup.
        if (cardInfo == null) {
            AppLogger.log(TAG, "canReadCard false, not a valid CardInfo")
            errorMessage.postValue(act?.getString(R.string.nc_unsupport_card))
            return
        }
        act?.let {
            checkCard(act, cardInfo, tag)
        }
    }

    fun getCardInfo(): LiveData<CardInfo?> {
        return cardInfoLive
    }

    fun getStickCardFlag(): LiveData<Boolean> {
        return stickCardFlagLive
    }

    fun getAutoIdentifyTimeout(): LiveData<Boolean> {
        return autoIdentifyTimeoutLive
    }

    fun getErrorMessage(): LiveData<String> {
        return errorMessageLive
    }

    fun checkCard(ctx: Activity?, cardInfo: CardInfo?, tag: Tag?) {
        AppLogger.log(TAG, "nfcCheckCard")
        if (ctx == null) {
            return
        }
        // Runs off the caller's thread and sleeps one second before the lookup; a null uid only
        // posts the error and skips the database query.
        AppExecutors.getCachedExecutor().execute {
            Thread.sleep(1000)
            val uid = cardInfo?.uid
            if (uid == null) {
                Log.i(TAG, "nfcCheckCard uid is null")
                errorMessage.postValue(ctx.getString(R.string.nc_unsupport_card))
            }

            uid?.let { uid ->
                viewModelScope.launch {
                    val cardInfoInner = CardDbManager.queryByUid(uid)
                    // A uid already in the database yields the stored card; otherwise the new card
                    // goes to onCardTagged, which requires ctx to be an NFCCardAddActivity.
                    if (cardInfoInner != null) {
                        cardInfoData.postValue(cardInfoInner)
                    } else {
                        (ctx as NFCCardAddActivity).onCardTagged(cardInfo, tag)
                    }
                }
            }
        }
    }

    fun queryStickCard(ctx: Context?) {
        ctx ?: return
        viewModelScope.launch {
            val cardInfos = CardDbManager.queryAll()
            if (checkCardCountLimit(cardInfos, ctx)) {
                return@launch
            }
            stickCardFlag.postValue(true)
        }
    }

    fun stopTimer() {
        Log.i(TAG, "stopTimer")
        this.timerHandler.removeCallbacksAndMessages(null)
    }
}
