/*
 * Runs one NFC card read as two tasks on a two-thread pool, then saves the card and reports
 * through LiveData. One task calls writeCardInfo on NfcReadWriteManager with limited retries and
 * then sets the volatile parseFinished flag. The other ticks a progress bar and waits on that flag
 * before calling insertCardInfo exactly once, which names the card, stores it through
 * CardDbManager and posts the final card. read must go first: it cancels any earlier run, resets
 * the retry counter and submits both tasks, and cancelRead or onCleared stop them by interrupting
 * the threads.
 */
package com.oplus.nfc_card.card.ui.modle

import android.annotation.SuppressLint
import android.content.Context
import android.nfc.Tag
import android.text.TextUtils
import android.util.Log
import accesscard.ux.CardUxDelegate
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import app.util6.Logger as AppLogger
import app.util6.RandomUtils
import com.oplus.accesscard.utils.SpUtils
import com.oplus.card_capability.hce.NfcReadWriteManager
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class CardReadViewModel : ViewModel() {

    private val logTag = "CardReadViewModel"

    private val defaultCardCountKey = "default_card_count"
    private val needTryReadMifareKey="is_need_try_read_mifare"

    private val progressLiveData = MutableLiveData<ProgressBean>()
    val progressData: LiveData<ProgressBean> get() = progressLiveData

    private val cardInfoLiveData = MutableLiveData<CardInfo?>()
    val cardInfoData: LiveData<CardInfo?> get() = cardInfoLiveData

    private var progressFuture: Future<*>? = null

    private var parseFuture: Future<*>? = null

    val mifareResult=MutableLiveData<Boolean>()

    /**
     * Attempt counter for readMifareWithRetry; read resets it to 1 before each run.
     */
    var readMifareResultCount = 1

    /**
     * Highest counter value that still allows another attempt, so with the defaults a read is
     * tried at most twice.
     */
    var maxReadCount=2

    @Volatile
    private var parseFinished = false

    /**
     * Filled by the observer registered in read; insertCardInfo falls back to the current time
     * while it is still null.
     */
    private var createTime:Long?=null

    private val insertFailedLiveData= MutableLiveData<Boolean>()
    val insertFailedData:LiveData<Boolean> =insertFailedLiveData

    private val encryptedLiveData=MutableLiveData<Boolean>()
    val encryptedData: LiveData<Boolean> get() = encryptedLiveData

    private var executor: ExecutorService? = Executors.newFixedThreadPool(2)

    /**
     * Ticks every 70 ms. Until the parse finishes, progress climbs by one and stalls at 61. After
     * that it gains two per tick below 60 and one above. The insert fires once, at the first check
     * where progress is above 85 (86 when coming from 61), and the loop ends at 98. The final 100
     * is posted only by insertCardInfo.
     */
    private fun runProgress(ctx: Context,cardInfo: CardInfo?){
        var progress = 0f
        var canInsert = false
        Log.i(logTag,"progressRunnable start")
        while (true) {
            // cancel(true) interrupts this sleep with an InterruptedException, which is what ends
            // the loop on cancel or shutdown.
            Thread.sleep(70)
            if (progress <= 60f) {
                ++progress
                progressLiveData.postValue(ProgressBean(progress, 100))
            }
            if (!parseFinished) continue
            // 解析完成

            if (!canInsert  && progress > 85f) {
                canInsert=true
                insertCardInfo(ctx,cardInfo)
            }
            if (progress >= 98f) {
                break
            }
            ++progress
            progressLiveData.postValue(ProgressBean(progress, 100))
        }
        Log.i(logTag,"progressRunnable end")
    }

    private fun runParse(ctx: Context, cardInfo: CardInfo?, tag: Tag?) {
        Log.w(logTag, "executeReadMifare start")
        readMifareWithRetry(ctx, cardInfo, tag)
        // Set even when every attempt failed, so the progress task still goes on to insert.
        parseFinished = true
        Log.i(logTag,"parseRunnable end")
    }

    /**
     * 生成默认卡名并保存卡片信息
     */
    @SuppressLint("SuspiciousIndentation")
    private fun insertCardInfo(ctx: Context, cardInfo: CardInfo?) {
        // A null card posts null so observers are not left waiting.
        if (null == cardInfo) {
            cardInfoLiveData.postValue(null)
            return
        }
        getDefaultCardName(ctx) { name, count ->
            cardInfo.cardName = name
            cardInfo.bgColorType = 204
            cardInfo.cardType = 0
                viewModelScope.launch {
                    // The work below runs inside a second coroutine launched from the
                    // getDefaultCardName callback.
                    cardInfo.createTime=createTime?:System.currentTimeMillis()

                    if (TextUtils.isEmpty(cardInfo.nonId)){
                        cardInfo.nonId = RandomUtils.randomUuid()
                        }
                    AppLogger.d(
                        logTag,
                        "insertCardInfo crateTime=${createTime}  nonId=${cardInfo.nonId}"
                    )

                    val sql = CardDbManager.insertCard(cardInfo)
                    AppLogger.i(logTag, "insertCardInfo suc, id: $sql")
                    // A null id means the insert failed. Only insertFailedData is posted, and
                    // progress stays below 100.
                    if (sql==null) {
                        AppLogger.i(logTag, "insertCardInfo failed")
                        insertFailedLiveData.postValue(true)
                        return@launch
                    }
                    AppLogger.i(logTag, "insertCardInfo suc, id: $sql")
                    cardInfo.id = sql
                    // A card without a uid stays inserted but is never posted to cardInfoData.
                    if (null == cardInfo.uid) {
                        return@launch
                    }

                    val update = CardDbManager.deleteById(cardInfo.id)
                    if (!update) {
                        AppLogger.i(logTag, "updateCurSwipeCard failed")
                        return@launch
                    }
                    // The name counter is saved only after deleteById succeeds, so an earlier exit
                    // reuses the same number next time.
                    SpUtils.putInt(ctx, defaultCardCountKey, count)
                    cardInfo.curSwipeCard = true

                    val cardInfoVec =CardDbManager.queryAll()
                    AppLogger.i(logTag, "insertCardInfo update cache size："+cardInfoVec?.size)

                    // removeCard runs on the IO dispatcher, away from the main thread.
                    val flagCard= withContext(Dispatchers.IO) {
                        NfcReadWriteManager.instance.removeCard(ctx, cardInfo)
                    }
                    AppLogger.i(logTag, "insertCardInfo write=$flagCard")
                    progressLiveData.postValue(ProgressBean(100f, 100))
                    cardInfoLiveData.postValue(cardInfo)
                }
            }
    }

    /**
     * Recursive retry. Starting at 1, a failure bumps the counter to 2, and since 2 is within
     * maxReadCount a second attempt runs. A second failure makes it 3 and stops. Only a success
     * posts to encryptedData, true when encryptType is 2.
     */
    private fun readMifareWithRetry(ctx: Context, cardInfo: CardInfo?,tag: Tag?) {
        val readMifareResult = NfcReadWriteManager.instance.writeCardInfo(ctx, cardInfo,tag)
        AppLogger.i(logTag, "checkSynCardData cardInfo=$cardInfo")
        val encryptType = cardInfo?.encryptType==2
        Log.i(logTag,"checkSynCardData readMifareResult=$readMifareResult encryptType=$encryptType readMifareResultCount=$readMifareResultCount")
        if(readMifareResult){
            encryptedLiveData.postValue(encryptType)
            return
        }
        if(!readMifareResult){
            readMifareResultCount++
            if(readMifareResultCount >= 1 && readMifareResultCount <= maxReadCount){
                Log.w(logTag, "checkSynCardData next $readMifareResultCount")
                readMifareWithRetry(ctx,cardInfo,tag)
            }
        }
    }

    /**
     * Returns early on a null card. When ctx is a LifecycleOwner, the remaining-time stream is
     * observed for that owner to fill createTime.
     */
    fun read(ctx: Context, cardInfo: CardInfo?, tag: Tag?=null) {
        Log.i(logTag,"read cardInfo=$cardInfo")
        if (null == cardInfo) {
            return
        }
        (ctx as? LifecycleOwner)?.let {
            CardUxDelegate.observeRemainingTime()?.observe(it) {
                AppLogger.d(logTag, "getAccessCardCreateTime crateTime=$it")
                createTime=it
            }
        }
        cancelRead()
        readMifareResultCount = 1
        startParse(ctx,cardInfo,tag)
        startProgress(ctx,cardInfo)
    }


    /**
     * Synchronized so concurrent cancels do not interleave the future handling. Clearing
     * parseFinished first keeps a new progress task from seeing the old result.
     */
    @Synchronized
    fun cancelRead() {
        Log.i(logTag, "cancelRead")
        parseFinished = false
        parseFuture?.let {
            val parseR=it.cancel(true)
            Log.i(logTag,"cancelRead parseRunnable $parseR")
        }
        progressFuture?.let {
            val progressR=it.cancel(true)
            Log.i(logTag,"cancelRead progressRunnable $progressR")
        }
        progressFuture = null
        parseFuture = null

    }

    /**
     * Each future is cancelled and cleared together in cancelRead, so which field holds which task
     * does not change cancellation.
     */
    private fun startProgress(ctx: Context,cardInfo:CardInfo?) {
        parseFuture= executor?.submit { runProgress(ctx,cardInfo) }
    }


    private fun startParse(ctx: Context,cardInfo:CardInfo?,tag: Tag?){
        progressFuture= executor?.submit { runParse(ctx,cardInfo,tag) }
    }



    /**
     * Builds the name from the stored counter plus one, for example a stored 4 gives "name 5". If
     * any saved card already uses that name, it moves up once to "name 6" without checking again.
     * The callback runs inside a viewModelScope coroutine.
     */
    private fun getDefaultCardName(ctx: Context, callback: (name: String, saveCount: Int) -> Unit) {
        val name = ctx.getString(R.string.nc_card_default_name)
        var saveCount = SpUtils.getInt(ctx, defaultCardCountKey, 0)
        saveCount++
        var defaultCardName = name + " " + String.format(Locale.getDefault(), "%d", saveCount)
        viewModelScope.launch {
            var isExist = false
            val cardVec = CardDbManager.queryAll()
            cardVec?.let {
                for (card in it) {
                    if (defaultCardName == card.cardName) {
                        isExist = true
                    }
                }
            }

            if (isExist) {
                saveCount++
                defaultCardName = name + " " + String.format(Locale.getDefault(), "%d", saveCount)
            }

            AppLogger.d(
                logTag,
                "getDefaultCardName defaultCardName=$defaultCardName saveCount=$saveCount"
            )
            callback.invoke(defaultCardName, saveCount)
        }
    }

    /**
     * shutdownNow interrupts both running tasks. With executor set to null, later submit calls do
     * nothing and leave the futures null.
     */
    override fun onCleared() {
        super.onCleared()
        executor?.shutdownNow()
        executor = null
    }



}
