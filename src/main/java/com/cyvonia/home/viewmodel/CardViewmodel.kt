/*
 * Holds the LiveData state for the card home screen: card list, account trust flag, card groups,
 * expired boarding-pass history and network errors. Each load method subscribes to a
 * CardsRepository LiveData with observeForever and republishes either the success data or a
 * CommOsNetworkError into errorEvent. A successful card-list load for a trusted, logged-in account
 * chains into loading the first page of expired cards. Expired history pages are cached per user
 * and page as JSON in shared preferences and read back when the request fails.
 */
package com.cyvonia.home.viewmodel

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util2.AppUtils
import app.wallet.card2.CardOrder
import com.google.gson.reflect.TypeToken
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.api.core.Resource
import com.cyvonia.api.wallet.CardSubItemVo
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.data.dto.QueryHistoryCardReqDto
import com.cyvonia.home.data.dto.QueryHistoryCardRspDto
import com.cyvonia.home.repository.CardsRepository
import com.cyvonia.network.core.CommOsNetworkError
import app.util6.Logger
import app.event.LoginFacade
import account.session.ServiceLocator
import app.storage.SharedPrefsHelper
import app.wallet.vo.CardGroupVo

class CardViewmodel: ViewModel() {
    val tag = "CardViewmodel"
    private val cardsRepository = CardsRepository()

    val cardModels = MutableLiveData<List<BaseCardVo>>()
    val accountUntrusted = MutableLiveData<Boolean>()
    val cardGroupData =
        MutableLiveData<Triple<((CardSubItemVo, Int, Boolean) -> Unit)?, CardSubItemVo?, List<CardGroupVo>>>()
    val historyCard = MutableLiveData<QueryHistoryCardRspDto>()
    val errorEvent = MutableLiveData<CommOsNetworkError>()
    /**
     * In this class it is read and written only through setPage and getPage; loadExpiredCards
     * takes its page number as an argument instead.
     */
    private var page = 1

    fun loadExpiredCards(pageNum: Int) {
        // Requests expired boarding passes, 14 per page, for the page number given.
        cardsRepository.queryHistoryCard(
            QueryHistoryCardReqDto(
                subTypeName = "BOARDING_PASSES",
                status = "EXPIRED",
                pageNum = pageNum,
                pageSize = 14
            )
        ).observeForever { rs ->
            if (rs.isSuccess) {
                rs.data?.run {
                    historyCard.postValue(this)
                    // A successful page overwrites the cached copy for the same user and page.
                    cacheHistory(pageNum, this)
                }
            } else {
                // Fall back to the locally cached page when the request fails
                ThreadExecutor.primaryExecutor.execute {
                    val rst = getHistoryCard(pageNum)
                    if (rst != null) {
                        historyCard.postValue(rst)
                        return@execute
                    }
                    errorEvent.postValue(
                        CommOsNetworkError(
                            rs.errorCode ?: "",
                            rs.errorMsg ?: ""
                        )
                    )
                }
            }
        }
    }

    fun setPage(page: Int) {
        this.page = page;
    }

    fun getPage(): Int {
        return this.page
    }

    @WorkerThread
    fun getHistoryCard(pageNum: Int): QueryHistoryCardRspDto? {
        // Returns null when there is no user id, when nothing is stored, or when the stored JSON
        // cannot be parsed, so callers handle all three cases the same way.
        val key = buildCacheKey(pageNum)
        if (key != null) {
            val history =
                SharedPrefsHelper.getStringWithDefault(
                    AppUtils.getAppContext(),
                    key,
                    ""
                )
            if (!history.isNullOrBlank()) {
                try {
                    return JsonUtil.gson.fromJson<QueryHistoryCardRspDto>(
                        history,
                        object : TypeToken<QueryHistoryCardRspDto>() {}.type
                    )
                } catch (e: java.lang.Exception) {
                }
            }
        }
        return null
    }

    fun cacheHistory(pageNum: Int, data: QueryHistoryCardRspDto) {
        // Nothing is cached without a user id; the write runs asynchronously, so a read made right
        // after it may still see the older value.
        buildCacheKey(pageNum)?.let { key ->
            ThreadExecutor.secondaryExecutor.execute {
                SharedPrefsHelper
                    .putString(
                        AppUtils.getAppContext(),
                        key,
                        JsonUtil.toJson(data)
                    )
            }
        }
    }

    fun buildCacheKey(pageNum: Int): String? {
        val uid = LoginFacade.getUserInfo()?.ssoid
        if (!uid.isNullOrEmpty()) {
            // Keys are scoped by user and page, e.g. uid abc and page 2 give
            // KEY_HISTORY_CARD_CACHE_abc_2, so different accounts and pages get separate entries.
            return "${HISTORY_CARD_CACHE_KEY}_$uid" + "_$pageNum"
        }
        return null
    }

    fun loadCardGroup(
        nextStep: ((CardSubItemVo, Int, Boolean) -> Unit)? = null,
        clickedSubItemVo: CardSubItemVo? = null
    ) {
        cardsRepository.getCardTypeGroups()
            .observeForever { rs ->
                Logger.debug(tag, "getCardGroupData result ${rs.errorCode}, ${rs.errorMsg}")
            if (rs.isSuccess) {
                Logger.debug(tag, "getCardGroupData ${rs.data?.size}")
                // The callback and clicked item pass through unchanged so the observer can resume
                // the action that triggered the load; a null list becomes empty.
                cardGroupData.postValue(Triple(nextStep, clickedSubItemVo, rs.data ?: mutableListOf()))
            } else {
                errorEvent.postValue(CommOsNetworkError(rs.errorCode ?: "", rs.errorMsg ?: ""))
            }
        }
    }

    fun loadCardModels(onlyNet: Boolean = false) {
        Logger.info(tag, "getCardModelData")
        cardsRepository.getCards(onlyNet).observeForever { rs ->
            Logger.info(tag, "getCardModelData ${rs.isSuccess},${rs.accountUntrusted}")
            if (rs.isSuccess) {
                val data = rs.data ?: mutableListOf()
                Logger.info(tag, "getCardModelData ${data.size}")
                // Assigned directly rather than posted, which LiveData permits here because
                // observer callbacks run on the main thread.
                cardModels.value = data
                accountUntrusted.postValue(rs.accountUntrusted)
                // History loads only when the trust flag is present and false and a user is logged
                // in; a null flag skips it.
                rs.accountUntrusted?.let { untrusted ->
                    if (!untrusted) {
                        if (LoginFacade.getUserInfo() != null) {
                            loadExpiredCards(1)
                        }
                    }
                }
            } else {
                errorEvent.postValue(CommOsNetworkError(rs.errorCode ?: "", rs.errorMsg ?: ""))
            }
        }
    }

    fun saveCardOrder(cards: List<BaseCardVo>){
        // Positions are 1-based in list order, e.g. [A, B] becomes CardOrder(A.id, 1) and
        // CardOrder(B.id, 2).
        ServiceLocator.getCardOrderService().updateCardOrders(cards.mapIndexed{ index, baseCardVo->  CardOrder(baseCardVo.id,index+1) }.toMutableList())
    }

    companion object {
        const val HISTORY_CARD_CACHE_KEY = "KEY_HISTORY_CARD_CACHE"
    }

}
