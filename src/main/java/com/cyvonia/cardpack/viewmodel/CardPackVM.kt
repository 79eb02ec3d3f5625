/*
 * Loads the card list by combining a lookup of the current swipe card's nonId with the
 * repository's card LiveData, then publishes the results through four LiveData fields.
 * getCardListData cancels the previous collection, stamps the call with System.nanoTime, and drops
 * emissions whose stamp is older than the newest accepted one. Accepted emissions go to a
 * background executor, where handleCardListData posts the top menu, the hasRealCard flag and the
 * tiling card's items, or a network error on failure.
 */
package com.cyvonia.cardpack.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import account.session.ServiceLocator
import app.util6.Logger
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.api.core.Resource
import com.cyvonia.baseui.base.BaseViewModel
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.cardpack.data.vo.CardListResultVo
import com.cyvonia.cardpack.repository.CardPackRepository
import com.cyvonia.network.core.CommOsNetworkError
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CardPackVM : BaseViewModel() {

    companion object {
        private const val TAG = "CardPackVM"

        private fun createRepository() = CardPackRepository()

        /**
         * 处理请求结果
         */
        private fun handleCardListData(
            resource: Resource<List<CardVo>>,
            vm: CardPackVM,
            isFirstLoading: Boolean,
            nonId: String?,
        ) {
            // Set to the first CARD_PACK card whose type is TILING; only its items reach
            // cardListLiveData.
            var tilingCardVo: CardVo? = null
            run {
                // The top menu is posted even for a failed resource if it carries data, and only
                // when it differs from the current value.
                resource.data?.firstOrNull {
                    it.displayType == "TOP_MENU"
                }?.let { topMenu ->
                    if (!vm.topMenuLiveData.isInitialized || topMenu != vm.topMenuLiveData.value) {
                        vm.topMenuLiveData.postValue(topMenu)
                    }
                }
            }
            run {
                // A card without otherMap yields the string "null" here, so it never matches
                // TILING.
                resource.data?.firstOrNull { cardVo ->
                    cardVo.displayType == "CARD_PACK" &&
                            cardVo.otherMap?.get("type").toString() == "TILING"
                }?.let { c ->
                    vm.hasRealCardLiveData.postValue(c.otherMap?.get("hasRealCard") as? Boolean ?: false)
                    tilingCardVo = c
                }
            }
            if (resource.isSuccess) {
                // A success with no tiling card, or one with null items, posts nothing further.
                val data = tilingCardVo?.itemVoList ?: return
                if (data.toString() == vm.lastItemListString) {
                    Logger.debug(TAG, "getCardListData isChange: false")
                    return
                }
                synchronized(vm.lastItemListString) {
                    // The comparison is repeated after entering the synchronized block, before
                    // anything is posted.
                    if (data.toString() == vm.lastItemListString) {
                        Logger.debug(TAG, "getCardListData isChange: false")
                        return
                    }
                    Logger.debug(TAG, "getCardListData isChange: true")
                    // The items are copied with a separate otherMap, so the posted list and the
                    // stored string are built from copies rather than the repository's objects.
                    val itemVoList = CardListResultVo(
                        isFirstLoading,
                        vm.copyItems(data).toMutableList(),
                        nonId,
                    )
                    vm.lastItemListString = vm.copyItems(data).toString()
                    vm.cardListLiveData.postValue(itemVoList)
                }

            } else {
                // On failure, the resource's error code and message become the posted load state.
                vm.loadStateLiveData.postValue(
                    CommOsNetworkError.create(resource.errorCode, resource.errorMsg),
                )
            }
        }

        /**
         * 获取当前刷卡的 nonId
         */
        private fun fetchCurSwipeCardNonId(
            isFirstLoading: Boolean,
            data: MutableLiveData<String?>,
        ) {
            // Later loads post null at once, so combine still receives a value from this source
            // and can emit.
            if (!isFirstLoading) {
                data.postValue(null)
            } else {
                // A failing lookup is logged and posted as null, so the combined flow is not left
                // waiting on this source.
                try {
                    val nfcCardService = ServiceLocator.nfcCardService
                    val nonId = nfcCardService?.loadSavedCards()?.firstOrNull {
                        it.curSwipeCard
                    }?.nonId
                    data.postValue(nonId)
                } catch (e: Exception) {
                    Log.e(TAG, "getCurSwipeCardNonId：${e.message}")
                    data.postValue(null)
                }
            }
        }
    }

    var baseCardVo: BaseCardVo? = null

    /**
     * Stamp of the newest call that has had an emission accepted; 0 until the first one.
     */
    @Volatile
    private var requestId = 0L

    private val repository: CardPackRepository by lazy {
        createRepository()
    }

    /**
     * Text form of the last posted item list. It starts empty, so the first tiling list that
     * reaches the comparison is always posted.
     */
    private var lastItemListString: String = ""

    /**
     * The collection of the newest getCardListData call; a newer call or clearing this model
     * ends it.
     */
    private var cardListJob: Job? = null

    val cardListLiveData = MutableLiveData<CardListResultVo>()
    val topMenuLiveData = MutableLiveData<CardVo>()
    val hasRealCardLiveData = MutableLiveData<Boolean>()
    val loadStateLiveData = MutableLiveData<CommOsNetworkError>()

    /**
     * 复制列表项及其 otherMap
     */
    private fun copyItems(items: List<CardItemVo>) = items.map {
        it.copy(otherMap = it.otherMap?.toMap())
    }

    /**
     * 获取卡列表
     */
    fun getCardListData(isFirstLoading: Boolean, onlyNet: Boolean = true) {
        Logger.debug(TAG, "getCardListData isFirstLoading=$isFirstLoading")
        // Later calls get larger stamps: if call A has stamp 100 and call B has stamp 200, once B
        // emits, requestId is 200 and A's emissions are ignored.
        val nanoTime = System.nanoTime()
        Logger.info(TAG, "getHomeData： mUsedRequestId=$requestId, requestId=$nanoTime")

        // combine waits until both sources have emitted once, then emits again whenever either one
        // changes. The previous call's collection is cancelled, so its sources are no longer
        // observed.
        cardListJob?.cancel()
        cardListJob = combine(
            loadSwipeCardNonIdLive(isFirstLoading).asFlow(),
            repository.getCardLiveData(onlyNet).asFlow(),
        ) { nonIdLive, resource ->
            Pair(nonIdLive, resource)
        }.onEach {
            val nonId = it.first
            val resource = it.second
            Logger.info(
                TAG,
                "getCardListData ${resource.isSuccess}, ${resource.errorCode}, ${resource.accountUntrusted}",
            )
            // Taken from the first card only for the log line; it may differ from the tiling
            // card's items.
            val itemVoList = resource.data?.firstOrNull()?.itemVoList
            Logger.debug(TAG, "getCardListData itemVoList?.size=${itemVoList?.size}")

            // 如果已经有更新的请求在处理，则忽略此次请求
            if (nanoTime < requestId) {
                Logger.warn(TAG, "getHomeData requestId=$nanoTime is outdated, ignore")
                return@onEach
            } else {
                requestId = nanoTime
            }

            // Handling runs off the collector, which is why handleCardListData updates LiveData
            // only with postValue.
            ThreadExecutor.getDefault().execute {
                handleCardListData(
                    resource,
                    this,
                    isFirstLoading,
                    nonId,
                )
            }
        }.launchIn(viewModelScope)
    }

    /**
     * 获取当前刷卡的 nonId
     */
    private fun loadSwipeCardNonIdLive(isFirstLoading: Boolean): LiveData<String?> {
        // A new LiveData is created on each call and has no value until the primary executor posts
        // one.
        val nonIdData = MutableLiveData<String?>()
        ThreadExecutor.getPrimary().execute {
            fetchCurSwipeCardNonId(isFirstLoading, nonIdData)
        }
        return nonIdData
    }
}
