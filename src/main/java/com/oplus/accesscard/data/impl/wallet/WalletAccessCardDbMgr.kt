/*
 * Stores access cards and key/value settings in the wallet's local database, and copies changes to
 * a remote store when the com.oplus.accesscard package is installed. Card reads come from the
 * local database. If it is empty, the remote list is loaded once, saved locally and its version
 * recorded. Card writes run under a shared mutex in a fixed order: pull remote cards, write
 * locally, then push to remote. The push replays just that change when the wallet version is
 * exactly one ahead of the remote version, and otherwise sends the full local list. Every remote
 * card call goes through handleRemote, which tries up to three times.
 */
package com.oplus.accesscard.data.impl.wallet

import accesscard.api.CardDao
import android.content.Context
import android.util.Log
import app.analytics2.Analytics
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.data.impl.LocalDbManager
import com.oplus.accesscard.data.utils.DBOperationsVersionMgr
import com.oplus.accesscard.data.utils.LoadingUiHelper
import com.oplus.accesscard.data.utils.toJson
import com.oplus.accesscard.utils.AppExecutors
import app.util6.Logger as AppLogger
import app.util6.PackageUtils
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 访问卡在钱包的数据库管理类，访问卡应用未安装时，只操作钱包本地数据库
 * 访问卡应用安装后，写操作在更新钱包本地数据库后同步到远程访问卡数据库
 */
class WalletAccessCardDbMgr : CardDao {
    /**
     * Read once when the object is built, so a later change to CardDbManager.context is not seen
     * here.
     */
    private var context: Context? = CardDbManager.context
    private val tag = WalletAccessCardDbMgr::class.java.simpleName

    private val localDbManager = LocalDbManager()
    private val remoteDbManager = RemoteDbManager()

    /**
     * Checked on every call rather than cached, so installing or removing the app switches between
     * the local-only and remote paths at runtime.
     */
    private fun isAccessCardInstalled() = PackageUtils.isPackageInstalled("com.oplus.accesscard")

    companion object {
        //是否已通过历史数据添加过卡片
        const val hasAddAccessCardByHistoryKey = "has_add_access_card_by_history"

        // Lives in the companion object, so all instances share it; it keeps writes and the
        // background version check from running at the same time. kotlinx Mutex is not reentrant,
        // so code running under withLock must not take it again.
        private val syncMutex = Mutex()
    }

    /**
     * num is the attempt number from handleRemote or startLoading (2 or 3); a null exception is
     * logged as the text "null".
     */
    private fun reportDbError(method: String, num: Int, e: java.lang.Exception?) {
        Analytics.trackEventWithCategory(
            "10000001",
            hashMapOf(
                "type" to "dbOperationsErr",
                "num" to num.toString(),
                "method" to method,
                "errorMsg" to "${e?.message}"
            )
        )
    }

    /**
     * Tells the registered count callback which attempt (1, 2 or 3) is starting for method; does
     * nothing if no instance or callback is registered.
     */
    private fun notifyRemoteCall(method: String, num: Int) {
        CardDbCallbacks.getInstance()?.countCallback?.invoke(method, num)
    }

    /**
     * 最后一次远程调用，前台任务时显示加载提示
     */
    private suspend fun <ReturnValue> startLoading(
        method: String,
        isShowLoading: Boolean = true,
        func: suspend () -> ReturnValue?
    ): ReturnValue? {
        // The task counts as foreground only when the result callback returns exactly true; a
        // missing callback counts as background.
        val isFrontTask =
            CardDbCallbacks.getInstance()?.resultCallback?.invoke(method, 3) == true
        AppLogger.d(
            tag,
            "startLoading method=$method isFrontTask=$isFrontTask isShowLoading=$isShowLoading"
        )
        // The same id is passed to start and close, so each loading prompt is paired with its own
        // close.
        val requestId = System.currentTimeMillis().toString()
        if (isFrontTask && isShowLoading) {
            LoadingUiHelper.startLoading(context, method, requestId)
        }
        var requestData: ReturnValue? = null
        // Exceptions are reported and swallowed, so the caller gets null. The loading prompt is
        // still closed, because closeLoading runs after the catch.
        try {
            notifyRemoteCall(method, 3)
            requestData = func.invoke()
        } catch (e: java.lang.Exception) {
            reportDbError(method, 3, e)
            Log.e(tag, "handleRemote 3 $method error ${e.message}")
        }
        if (isFrontTask && isShowLoading) {
            LoadingUiHelper.closeLoading(context, method, requestId)
        }
        return requestData
    }

    /**
     * When the app is installed, the remote result is returned and local is only mirrored. If the
     * remote or local write throws, the local write is done again and its result is returned
     * instead.
     */
    override suspend fun setValue(key: String, value: String): Boolean {
        var result = false
        if (!isAccessCardInstalled()) {
            result = localDbManager.setValue(key, value)
        } else {
            try {
                result = remoteDbManager.setValue(key, value)
                localDbManager.setValue(key, value)
            } catch (e: Exception) {
                AppLogger.e(tag, "setValue error ${e.message}")
                result = localDbManager.setValue(key, value)
            }
        }
        AppLogger.d(tag, "setValue key=$key value=$value isSuccess=$result")
        return result
    }

    /**
     * When the app is installed, the local value is read only if the remote read throws; a remote
     * result, even the default, wins over local.
     */
    override suspend fun getValue(key: String, def: String): String {
        val defaultValue = def
        var result: String = defaultValue
        if (!isAccessCardInstalled()) {
            result = localDbManager.getValue(key, defaultValue)
        } else {
            try {
                result = remoteDbManager.getValue(key, defaultValue)
            } catch (e: Exception) {
                AppLogger.e(tag, "getValue error ${e.message}")
                result = localDbManager.getValue(key, defaultValue)
            }
        }
        AppLogger.d(tag, "getValue key=$key default=$defaultValue result=$result")
        return result
    }

    /**
     * 查询全部卡片
     */
    override suspend fun queryAll(): List<CardInfo> {
        val tempResultList: MutableList<CardInfo> = mutableListOf()
        var localLocalList = localDbManager.queryAll()
        //如果本地有则返回本地，否则从系统访问卡同步
        if (!localLocalList.isNullOrEmpty()) {
            tempResultList.addAll(localLocalList)
            Log.i(tag, "queryAllCardInfo local is not null,return local")
            //检查系统访问卡存在且数据库版本号不同的情况下同步卡
            checkDbVersion()
        } else {
            // Runs only when local is empty; this may pull and store remote cards, and returns an
            // empty list if none are copied in.
            val remoteList = syncSystemAccessCardsInWalletLocal()
            Log.i(tag, "queryAllCardInfo local null return remoteList.size=${remoteList?.size}")
            if (!remoteList.isNullOrEmpty()) {
                tempResultList.addAll(remoteList)
            }
        }
        // Any non-empty result sets the history flag to "1", which may also write to remote
        // through setValue.
        if (tempResultList.size > 0) {
            setValue(hasAddAccessCardByHistoryKey, "1")
        }
        return tempResultList
    }

    /**
     * 将系统访问卡中的舍卡信息同步到钱包本地数据库中
     */
    private var mLoadAccessCardDataSuccess = false
    /**
     * mLoadAccessCardDataSuccess is set per instance once a remote list comes back non-null, even
     * if it is empty. After that, no call on this instance queries remote again. Example: remote
     * returns an empty list, the flag becomes true, nothing is inserted, and later calls return at
     * once.
     */
    private suspend fun syncSystemAccessCardsInWalletLocal(): MutableList<CardInfo> {
        val cardList = mutableListOf<CardInfo>()
        if (!isAccessCardInstalled()) {
            Log.w(tag, "syncSystemAccessCardsInWalletLocal accesscard not install,return")
            return cardList
        }

        var localAccessCardList = localDbManager.queryAll()
        Log.i(tag, "syncSystemAccessCardsInWalletLocal mLoadAccessCardDataSuccess=${mLoadAccessCardDataSuccess}")
        if (mLoadAccessCardDataSuccess) {
            Log.i(tag, "syncSystemAccessCardsInWalletLocal localList no empty")
            return cardList
        }
        if (localAccessCardList.isNullOrEmpty()) {
            // A null here means every attempt failed. The flag then stays false, so the next call
            // tries again.
            val remoteAccessCardList = handleRemote("queryNfcCardList"){
                remoteDbManager.queryAll()
            }
            Log.i(tag, "syncSystemAccessCardsInWalletLocal remoteAccessCardList.size=${remoteAccessCardList?.size}")
            remoteAccessCardList?.let {
                mLoadAccessCardDataSuccess = true
                cardList.addAll(remoteAccessCardList)
            }
        } else {
            Log.i(tag, "syncSystemAccessCardsInWalletLocal localList no empty")
            return cardList
        }
        if (cardList.isNullOrEmpty()) {
            Log.i(tag, "syncSystemAccessCardsInWalletLocal do not sync")
            return cardList
        }

        // The remote version is stored as the wallet's version after the cards are copied. Wallet
        // and remote then match, and checkDbVersion skips the full push. If the version query
        // fails, 0 is stored, which checkDbVersion also treats as nothing to push.
        localDbManager.insertCards(cardList)

        val dbVersionByAccessCard = handleRemote("queryDBVersion") {
            remoteDbManager.getDbVersion()
        } ?: 0

        Log.i(tag, "syncSystemAccessCardsInWalletLocal dbVersionByAccessCard=${dbVersionByAccessCard}")
        DBOperationsVersionMgr.setVersion(context, dbVersionByAccessCard)

        return cardList
    }

    /**
     * 更新操作数据到远程访问卡数据库
     * 增量更新情况：钱包数据库操作版本号等于远程数据库操作版本号加一
     * 全量更新情况：其余情况
     */
    private suspend fun updateData2SysAccessInWallet(func: suspend () -> Unit) {
        if (!isAccessCardInstalled()) {
            Log.w(tag, "updateData2SysAccessInWallet accesscard not install,return")
            return
        }

        val queryDBVersionBySystemAccessCard = handleRemote("queryDBVersion"){
            remoteDbManager.getDbVersion()
        } ?: 0

        val dbOperationsVersionByWallet = DBOperationsVersionMgr.getVersion(context)
        Log.i(
            tag,
            "updateData2SysAccessInWallet queryDBVersionBySystemAccessCard=$queryDBVersionBySystemAccessCard dbOperationsVersionByWallet=$dbOperationsVersionByWallet"
        )
        // Example: remote version 4 and wallet version 5 replay only func. Wallet version 7
        // against remote 4 sends the full list. If the remote version query fails it counts as 0,
        // so only wallet version 1 takes the incremental path.
        if (dbOperationsVersionByWallet == queryDBVersionBySystemAccessCard + 1) {
            Log.w(tag, "updateData2SysAccessInWallet incremental update")
            func.invoke()
        } else {
            Log.w(tag, "updateToRemote fullUpdateToRemote")
            fullUpdateToRemote(dbOperationsVersionByWallet)
        }
    }

    /**
     * Clears remote and inserts every local card, tagged with the wallet version. Nothing is sent
     * when the version is 0 or below. A null local list becomes an empty list, which clears the
     * remote cards.
     */
    private suspend fun fullUpdateToRemote(dbOperationsVersionByWallet: Int) {
        val localCardList = localDbManager.queryAll()
        if (dbOperationsVersionByWallet > 0) {
            val clearAndInsertCardListState = handleRemote("clearAndInsertCardList") {
                remoteDbManager.
                clearAndInsert(dbOperationsVersionByWallet, localCardList ?: emptyList())
            } ?: false
            Log.w(
                tag,
                "fullUpdateToRemote dbVersion=$dbOperationsVersionByWallet clearAndInsertCardList state=$clearAndInsertCardListState"
            )
        } else {
            Log.w(tag, "fullUpdateToRemote do not")
        }
    }


    override suspend fun queryById(id: Long): CardInfo? {
        return localDbManager.queryById(id)
    }

    override suspend fun queryDbVersion() = localDbManager.queryDbVersion()


    override suspend fun insertCard(cardInfo: CardInfo): Long? {
        // Pulls remote cards before inserting, so a first write does not leave local holding only
        // the new card. The id comes from the local insert and is returned even if the remote push
        // fails. The card callback fires whatever the id is.
        return syncMutex.withLock {
        syncSystemAccessCardsInWalletLocal()
        val id = localDbManager.insertCard(cardInfo)
        Log.w(tag, "insert = $id")

        //更新数据到远程访问卡数据库
        updateData2SysAccessInWallet {
            remoteDbManager.insertCard(cardInfo)
        }
        setValue(hasAddAccessCardByHistoryKey,"1")
        CardDbCallbacks.getInstance()?.cardCallback?.invoke("insertNfcCard", cardInfo)
        return id
        }
    }

    /**
     * The remote push runs whether or not the local update succeeded; only the callback depends on
     * updateSucc.
     */
    override suspend fun updateCard(cardInfo: CardInfo): Boolean {
        return syncMutex.withLock {
        syncSystemAccessCardsInWalletLocal()
        val updateSucc = localDbManager.updateCard(cardInfo)
        Log.w(tag, "update = $updateSucc")
        //更新数据到远程访问卡数据库
        updateData2SysAccessInWallet {
            remoteDbManager.updateCard(cardInfo)
        }

        if (updateSucc) {
            CardDbCallbacks.getInstance()?.cardCallback?.invoke("updateNfcCard", cardInfo)
        }
        return updateSucc
        }
    }

    /**
     * Same order as updateCard: pull, delete locally, push to remote, and notify only when the
     * local delete succeeded.
     */
    override suspend fun deleteCard(cardInfo: CardInfo): Boolean {
        return syncMutex.withLock {
        syncSystemAccessCardsInWalletLocal()
        val deleteSucc = localDbManager.deleteCard(cardInfo)
        Log.w(tag, "delete = $deleteSucc")
        //更新数据到远程访问卡数据库
        updateData2SysAccessInWallet {
            remoteDbManager.deleteCard(cardInfo)
        }
        if (deleteSucc) {
            CardDbCallbacks.getInstance()?.cardCallback?.invoke("deleteNfcCard", cardInfo)
        }
        return deleteSucc
        }
    }

    /**
     * Unlike the other writes, this skips the initial remote pull and fires no card callback.
     */
    override suspend fun deleteById(id: Long): Boolean {
        return syncMutex.withLock {

        val updateSucc = localDbManager.deleteById(id)
        Log.w(tag, "updateCurSwipeCard = $updateSucc")

        //更新数据到远程访问卡数据库
        updateData2SysAccessInWallet {
            remoteDbManager.deleteById(id)
        }
        return updateSucc
        }
    }

    override suspend fun queryByUid(uid: String): CardInfo? {
        return localDbManager.queryByUid(uid)
    }

    private fun checkDbVersion() {
        if (!isAccessCardInstalled()) {
            Log.w(tag, "checkDbVersion accesscard not install,return")
            return
        }

       // Runs on a cached-executor thread under runBlocking so queryAll does not wait. The shared
       // mutex still orders this work with card writes.
       AppExecutors.getCachedExecutor().execute {
            runBlocking {
                syncMutex.withLock {
                val dBVersionBySystemAccessCard =
                    handleRemote("queryDBVersion"){
                    remoteDbManager.getDbVersion()
                } ?: 0

                val dbVersionByWallet = DBOperationsVersionMgr.getVersion(context)
                Log.i(
                    tag,
                    "checkDbVersion dBVersionBySystemAccessCard=$dBVersionBySystemAccessCard dbVersionByWallet=$dbVersionByWallet"
                )
                // Example: wallet version 6 and remote version 5 lead to a full push here, even
                // though a write would have sent only the change. Wallet version 0 or equal
                // versions skip the push.
                if (dbVersionByWallet == 0 || dbVersionByWallet == dBVersionBySystemAccessCard) {
                    Log.i(tag, "checkDbVersion no syncToRemote")
                } else {
                    fullUpdateToRemote(dbVersionByWallet)
                }
                }
            }
        }
    }

    /**
     *远程调用数据库操作
     */
    private suspend fun <ReturnValue> handleRemote(
        method: String, isShowLoading: Boolean = true,
        func: suspend () -> ReturnValue?
    ): ReturnValue? {
        // Only exceptions cause a retry; a null result is returned as is. The count callback hears
        // each attempt number before the call. Only failures of the second and third attempts go
        // to analytics. The third attempt goes through startLoading, which can show a loading
        // prompt.
        var remoteFlag = 1
        var requestData: ReturnValue? = null
        try {
            notifyRemoteCall(method, remoteFlag)
            requestData = func.invoke()
        } catch (e1: java.lang.Exception) {
            Log.e(tag, "handleRemote $remoteFlag $method error ${e1.message}")
            e1.printStackTrace()
            remoteFlag = 2
            try {
                notifyRemoteCall(method, remoteFlag)
                requestData = func.invoke()
            } catch (e2: java.lang.Exception) {
                Log.e(tag, "handleRemote $remoteFlag $method error ${e2.message}")
                reportDbError(method, remoteFlag, e2)
                e2.printStackTrace()
                remoteFlag = 3
                requestData = startLoading(method, isShowLoading, func)
            }
        }
        // num shows which attempt produced the result, for example 3 when the first two threw.
        AppLogger.d(
            tag,
            "handleRemote method=$method num=$remoteFlag result=${requestData.toJson()}"
        )
        return requestData
    }
}
