/*
 * Stores wallet cards and their display order in two local Room databases and keeps an in-memory
 * card cache. loadCards fills the cache from the encrypted card database when it is empty or a
 * reload is forced. updateCardsIfChanged and saveOrders write inside a transaction, then replace
 * or reload the cache and post a cards_list_change event. The cache and both DAOs live in the
 * companion, so all instances share them, and the databases are opened when the companion is first
 * used.
 */
package app.wallet.data

import account.session.ServiceLocator
import android.database.sqlite.SQLiteException
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import eventbus.EventBus
import app.card3.CardOrderPo
import app.cards.db.CardOrderDao
import app.event.AnalyticsReporter
import app.util2.AppUtils
import app.util6.AppContextProvider
import app.util6.ListComparator
import app.util6.Logger
import app.wallet.card2.CardOrder
import app.wallet.card2.CommonCard
import cards.CardDao
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.home.data.CardDataConverter
import com.cyvonia.home.db.CardInfoEncryptedDB
import com.cyvonia.home.db.v1.CardInfoDatabase
import java.util.Collections

/**
 * 钱包本地数据源
 * 负责从本地 Room 数据库读取卡列表、读取卡订单、写入卡列表
 */
class WalletLocalDataSource {

    val tag = "WalletLocalDataSource"

    companion object {
        /**
         * Replaced by loadCards and writeCardsToDb; every instance reads the same list.
         */
        var mCommonCardList: List<CommonCard> = ArrayList()
        val mCardInfoDao: CardDao = CardInfoEncryptedDB.getDatabase(AppUtils.getAppContext()).cardInfoDao()
        val mCardOrderDao: CardOrderDao = CardInfoDatabase.getInstance(AppUtils.getAppContext()).cardOrderDao()
    }

    /**
     * 判断远程/新增卡列表与本地缓存卡列表是否发生了内容变更，
     */
    fun isCardListChanged(dupCardList: List<CommonCard>?, mCommonCardList: List<CommonCard>): Boolean {
        // Null input gives true if the cache is non-empty, false if it is empty; otherwise true
        // unless ListComparator finds the lists equal element by element.
        return dupCardList?.let { dupList ->
            !ListComparator.equalsByElements(dupList, mCommonCardList)
        } ?: mCommonCardList.isNotEmpty()
    }

    /**
     * 加载卡片列表。优先使用内存缓存，若缓存为空或强制刷新，则从数据库读取。
     */
    fun loadCards(forceDb: Boolean = false): MutableList<CommonCard> {
        // An empty cache is indistinguishable from "not loaded", so with no stored cards every
        // call reads the database again.
        if (mCommonCardList.isNullOrEmpty() || forceDb) {
            mCommonCardList = loadDbCards()
        }
        if (mCommonCardList == null) {
            mCommonCardList = Collections.emptyList()
        }
        // The caller receives the cache object itself, not a copy.
        return mCommonCardList as MutableList<CommonCard>
    }

    /**
     * 从 Room 数据库读取卡列表
     */
    fun loadDbCards(): List<CommonCard> {
        var commonCards: List<CommonCard>
        try {
            // A SQLiteException here is handled below by deleting the encrypted database file and
            // returning an empty list.
            val cards = mCardInfoDao.getAllCards()
            commonCards = CardDataConverter.instance.convertEncryptedCardInfoPos(cards)
            Logger.debug(tag, "getDbCardsData cards.size" + cards.size)
            Logger.debug(tag, "getDbCardsData result.size" + commonCards.size)
        } catch (sqlException: SQLiteException) {
            Logger.logThrowable(tag, sqlException)
            val context = AppContextProvider.getContext()
            // Skipped when no context is available; the error message, if present, is then sent to
            // analytics.
            context?.deleteDatabase("cards_database_encrypted_v2")
            //数据库损毁时当做空列表返回
            commonCards = ArrayList()
            sqlException.message?.let { msg ->
                reportDbError(msg)
            }
        }
        return commonCards
    }

    /**
     * 从 NFC 服务加载卡片
     */
    fun loadNfcCards(): List<CommonCard> {
        val nfcService = ServiceLocator.getNfcCardService()
        // A missing service and an inactive card both yield an empty list.
        if (nfcService?.isCardActive() != true) {
            return ArrayList()
        }
        // The service is looked up again here, and a null service or null card list still gives an
        // empty list.
        val nfcCards = ServiceLocator.getNfcCardService()?.loadSavedCards()
        val nfcCommonCards = nfcCards?.let { CommonCardConvertor.toCommonCards(it) }
        Logger.debug(tag, "get nfcCards: ${nfcCommonCards?.size}")
        return nfcCommonCards ?: ArrayList()
    }

    /**
     * 获取卡订单列表
     */
    fun getCardCatalog(): List<CardOrderPo> {
        return mCardOrderDao.getAllOrders()
    }

    /**
     * 通知卡片列表变化
     */
    fun notifyCardsChanged() {
        EventBus.get().with("cards_list_change").post(true)
    }

    /**
     * Reports the SQLite error text as the msg parameter under the tDb and cardsError identifiers.
     */
    fun reportDbError(msg: String) {
        val params = HashMap<String, String>()
        params["msg"] = msg
        AnalyticsReporter.reportEvent(
            "tDb",
            "cardsError",
            params
        )
    }

    fun saveOrdersLiveData(orderList: List<CardOrder>): LiveData<Boolean> {
        val booleanLiveData = MutableLiveData<Boolean>()
        // Saving runs on ThreadExecutor, so this returns before the orders are written; the
        // result is posted once they are.
        ThreadExecutor.getWorkerExecutor().execute {
            // postValue is used because this runs on a worker thread.
            booleanLiveData.postValue(saveOrders(orderList))
        }
        return booleanLiveData
    }

    fun saveOrders(orderList: List<CardOrder>): Boolean {
        val cardOrders = ArrayList<CardOrderPo>()
        for (cardOrder in orderList) {
            // Each order must have a non-null cardId; a null one throws before anything is
            // written.
            cardOrders.add(CardOrderPo(cardOrder.cardId!!, cardOrder.sort))
        }

        val cardInfo = CardInfoDatabase.getInstance(AppUtils.getAppContext())
        // Delete and insert share one transaction, so a failed insert leaves the previous order
        // rows in place.
        cardInfo.runInTransaction {
            replaceAllCards(cardOrders)
        }
        // Reloads the card cache from the encrypted database before listeners are told to refresh.
        loadCards(true)
        notifyCardsChanged()
        return true
    }

    fun updateCardsIfChanged(remoteList: List<CommonCard>): Boolean {
        Logger.debug(tag, "updateDbCardList remoteListSize =${remoteList.size}, mCommonCardListSize = ${mCommonCardList.size}")

        // Compares against the in-memory cache, not the database, and returns true unless the
        // write fails.
        val diffFlag = isCardListChanged(remoteList, mCommonCardList)
        Logger.debug(tag, "updateDbCardList diffFlag=$diffFlag")

        if (diffFlag) {
            val cardInfoDatabase = CardInfoEncryptedDB.getDatabase(AppUtils.getAppContext())
            try {
                cardInfoDatabase.runInTransaction {
                    writeCardsToDb(remoteList)
                }
            } catch (e: Exception) {
                Logger.logThrowable(tag, e)
                // Reached when the transaction throws after rolling back.
                return false
            }
        }
        return true
    }

    private fun replaceAllCards(cardOrders: ArrayList<CardOrderPo>) {
        // Order rows are fully replaced, never merged; an empty orderList leaves the table empty.
        mCardOrderDao.deleteAll()
        mCardOrderDao.insertAll(cardOrders)
    }

    private fun writeCardsToDb(dupCardList: List<CommonCard>) {
        try {
            // 数据库更新
            mCardInfoDao.deleteAll()
            // Conversion runs after the old rows are deleted, so a conversion failure also rolls
            // back that delete.
            val docCardList = CardDataConverter.instance.toEncryptedCardInfoPos(dupCardList)
            val surplusLength = mCardInfoDao.insertCards(docCardList)
            Logger.debug(tag, "insertCardAll： $surplusLength")
            // The cache and the change event update only after the insert succeeds. Any exception
            // is printed and rethrown, so the enclosing transaction rolls back.
            mCommonCardList = dupCardList
            Logger.debug(tag, "updateDbCardList mCommonCardList.size=${dupCardList.size}")
            notifyCardsChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }
}
