/*
 * Builds the card pack data for the UI by merging the user's saved cards, a server topic list and
 * the card repository service's card list through LocalRemoteResource. loadLocal reads saved NFC
 * cards on an IO coroutine, and loadRemote1 requests the topic list with a shared-preferences
 * fallback. shouldFetchRemote2 tells the resource whether the second card list is wanted, based on
 * a CARD_PACK topic of type TILING. combineCardResult then returns either the tiling topic filled
 * with cards, a locally built tiling topic or a failure. Card items carry their type and card
 * object in otherMap under two fixed keys.
 */
package com.cyvonia.cardpack.repository

import account.session.ServiceLocator
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.network4.NetworkApi
import app.storage.SharedPrefsHelper
import app.util6.AppContextProvider
import app.util6.Logger
import app.util6.toJsonString
import card.CardMapper
import com.cyvonia.api.INfcCardService
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.api.core.Resource
import com.cyvonia.baseui.R
import com.cyvonia.baseui.card.data.dto.CardRspDto
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.cardpack.data.request.GetCardRequest
import com.cyvonia.cardpack.data.vo.CardListVo
import com.cyvonia.network.response.OsNetCommonResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import resource.LocalRemoteResource

class CardPackRepository {
    companion object {
        private const val TAG = "CardPackRepository"
        private const val cacheKey = "cardPackData"
    }

    /**
     * Returns the result LiveData of a new anonymous LocalRemoteResource built on each call.
     */
    fun getCardListData(): LiveData<Resource<CardListVo>> {
        return object : LocalRemoteResource<Resource<CardListVo>, List<BaseCardVo>?, CardRspDto, List<BaseCardVo>?>() {

            override fun loadLocal(): LiveData<List<BaseCardVo>?> {
                val resultLiveData = MutableLiveData<List<BaseCardVo>?>()
                // A one-off IO scope posts the list later, so observers see no value at first. A
                // null service or null result is converted as an empty list.
                CoroutineScope(Dispatchers.IO).launch {
                    val cardList: List<INfcCardService.NfcCardInfoDto>? = ServiceLocator.getNfcCardService()?.loadSavedCards()

                    val cardVoList = CommonCardConvertor.toCardVos(CommonCardConvertor.toCommonCards(cardList ?: arrayListOf()))
                    resultLiveData.postValue(cardVoList)
                }
                return resultLiveData
            }

            override fun loadRemote1(): LiveData<OsNetCommonResponse<CardRspDto>> {
                return requestCards()
            }

            override fun loadRemote2(): LiveData<OsNetCommonResponse<List<BaseCardVo>?>> {
                val remoteLiveData = MutableLiveData<OsNetCommonResponse<List<BaseCardVo>?>>()
                val liveData = ServiceLocator.getCardRepositoryService().getCardList(2, true)
                // Every emission is converted and posted as a success with code "1", even when
                // value.data is null, so remote2 carries a null list rather than an error.
                liveData.observeForever { value ->
                    val cardVoList = value.data?.let { CommonCardConvertor.toCardVos(it) }
                    remoteLiveData.postValue(OsNetCommonResponse.createSuccess(cardVoList, "1"))
                }
                return remoteLiveData
            }

            override fun shouldFetchRemote2(remote1: OsNetCommonResponse<CardRspDto>): Boolean {
                // The same match as combineCardResult uses. toString on a missing "type" key gives
                // "null", which never equals TILING.
                var rspDto = remote1.getData()?.topicList?.firstOrNull {
                    it.displayType == "CARD_PACK" && it.otherMap?.get("type").toString() == "TILING"
                }
                if (rspDto != null) {
                    return true
                }
                return false
            }

            override fun combineResults(local: List<BaseCardVo>?, remote1: OsNetCommonResponse<CardRspDto>, remote2: OsNetCommonResponse<List<BaseCardVo>?>?): Resource<CardListVo> {
                return combineCardResult(local, remote1, remote2)
            }
        }.result
    }

    /**
     * The topic list of getCardListData, in the form the card pack view model reads. The server
     * list is always fetched; a failed response falls back to the cache and to the saved cards.
     * With none of the user's cards, getCardListData names the tiling topic GET_STARTED or
     * SERVICE_INVALID (the empty cards of CardPackAdapter's list); the card pack's switcher shows
     * that topic's own items (its guide and placeholder pages), or its no-content status when it
     * has none.
     */
    fun getCardLiveData(onlyNet: Boolean): LiveData<Resource<List<CardVo>>> {
        // When addedQuickCard is false, every topic is forced to CARD_PACK with a non-null item
        // list; otherwise topics pass through unchanged. Null data gives a null topic list that
        // keeps the same status fields.
        return getCardListData().map {
            val topics = it.data?.cardVoList?.map { vo ->
                if (it.data?.addedQuickCard == false) vo.copy(displayType = "CARD_PACK", itemVoList = vo.itemVoList.orEmpty()) else vo
            }
            Resource(it.isSuccess, topics, it.errorMsg, it.errorCode, it.accountUntrusted)
        }
    }

    /**
     * A successful response is saved as JSON under cacheKey and then posted. A failed one is
     * replaced by the last cached response when one parses, so observers may get an older success
     * instead of the error.
     */
    private fun requestCards(): MutableLiveData<OsNetCommonResponse<CardRspDto>> {
        val ldResponse = MutableLiveData<OsNetCommonResponse<CardRspDto>>()

        val ld = NetworkApi.requestLiveData<CardRspDto>(GetCardRequest())
        ld.observeForever { rsp ->
            runCatching {
                if (rsp.isSuccess) {
                    // 请求成功，刷新缓存
                    SharedPrefsHelper.setValue(cacheKey, rsp.toJsonString())
                    ldResponse.postValue(rsp)
                } else {
                    // 请求失败，如果网络请求返回错误，读取本地缓存数据
                    val jsonCacheData = SharedPrefsHelper.getValue(cacheKey, "")

                    val cacheResp = JsonUtil.fromJson<OsNetCommonResponse<CardRspDto>>(jsonCacheData)

                    // When the cache yields no object, the original failure is posted unchanged.
                    if (cacheResp != null) {
                        ldResponse.postValue(cacheResp)
                    } else {
                        ldResponse.postValue(rsp)
                    }
                }
            }.onFailure {
                // An exception while caching or parsing still posts the raw response, so observers
                // always receive something for this emission.
                ldResponse.postValue(rsp)
                Logger.info(TAG, "requestCards error ${it.message}")
            }
        }
        return ldResponse
    }

    /**
     * Decision order: a success with a tiling topic goes to buildTilingCardList. A success without
     * one uses the saved cards if any exist, or else gives a no-content failure with code "1". A
     * failure also prefers the saved cards over the server's message and code. Example: a failed
     * request with two saved cards gives a success holding one local tiling topic of two items.
     */
    private fun combineCardResult(local: List<BaseCardVo>?, remote1: OsNetCommonResponse<CardRspDto>, remote2: OsNetCommonResponse<List<BaseCardVo>?>?): Resource<CardListVo> {
        if (remote1.isSuccess) {
            var rspDto = remote1.getData()?.topicList?.firstOrNull {
                it.displayType == "CARD_PACK" && it.otherMap?.get("type").toString() == "TILING"
            }
            // Runs on every successful response before the tiling check, so NFC card visibility
            // follows the COLLAPSING topic even when no tiling topic exists.
            updateNfcCardEntryFlag(remote1.getData())
            if (rspDto == null) {
                if (!local.isNullOrEmpty()) {
                    val cardVoList = buildLocalCardList(local)
                    return Resource.success(cardVoList)
                } else {
                    return Resource.failure(AppContextProvider.getContext()
                        ?.getString(R.string.comm_no_content), "1"
                    )
                }
            }
            val cardVoList = buildTilingCardList(rspDto, remote2?.getData())
            return Resource.success(cardVoList)
        } else {
            if (!local.isNullOrEmpty()) {
                val cardVoList = buildLocalCardList(local)
                return Resource.success(cardVoList)
            }
            val msg = remote1.errorResp?.msg
            val errorCode = remote1.errorResp?.code
            Logger.debug(TAG, "GetCardRequest error msg: $msg, code: $errorCode")
            return Resource.failure(msg, errorCode)
        }
    }

    /**
     * Example: a tiling topic with three items and two cards from remote2 gives one topic of five
     * items, with the server's three first, and both CardListVo flags set to true.
     */
    fun buildTilingCardList(rspDto: TopicRspDto, cardVoList: List<BaseCardVo>?): CardListVo {
        // If cardTypeShow is "1", the result shows GET_STARTED, otherwise SERVICE_INVALID.
        if (cardVoList.isNullOrEmpty()) {
            //打开 - 叠牌 - 无卡状态（列表为空）场景，不展示卡片控件
           val cardTypeShow = rspDto.otherMap?.get("cardTypeShow") == "1"
            val emptyTopic = rspDto.copy(displayType = if (cardTypeShow) "GET_STARTED" else "SERVICE_INVALID")
            return CardListVo(cardTypeShow, false, mutableListOf(CardMapper.toCardVo(emptyTopic)))
        }
        val rspDto = CardMapper.toCardVo(rspDto)
        // Card items are appended after the topic's own items in list order, and the result
        // replaces itemVoList.
        var tempList = rspDto.itemVoList?.toMutableList() ?: mutableListOf()
        cardVoList.forEach { item ->
            val extraData = hashMapOf<String, Any?>()
            // These are the same keys buildLocalCardList uses, so items from both builders have
            // one shape.
            extraData["card_type_250707"] = item.type
            extraData["card_data_250707"] = item
            @Suppress("UNCHECKED_CAST")
            tempList.add(CardItemVo(otherMap = extraData as Map<String, Any>))
        }
        rspDto.itemVoList = tempList
        return CardListVo(true, true, mutableListOf(rspDto))
    }

    /**
     * Wraps saved cards in a built CARD_PACK topic whose otherMap type is TILING, the same shape
     * the tiling search matches. A null list gives a topic with no items.
     */
    fun buildLocalCardList(local: List<BaseCardVo>?): CardListVo {
        val cardItemList = mutableListOf<CardItemVo>()

        local?.forEach {
            val extraMap = hashMapOf<String, Any?>()
            extraMap["card_type_250707"] = it.type
            extraMap["card_data_250707"] = it

            @Suppress("UNCHECKED_CAST")
            cardItemList.add(CardItemVo(otherMap = extraMap as Map<String, Any>))
        }

        val tilingVo = CardVo()
        tilingVo.itemVoList = cardItemList
        tilingVo.displayType = "CARD_PACK"
        val itemExtraMap = hashMapOf<String, Any>()
        itemExtraMap["type"] = "TILING"
        tilingVo.otherMap = itemExtraMap
        return CardListVo(true, true, mutableListOf(tilingVo))
    }

    /**
     * Searches for the COLLAPSING card pack topic, not the TILING one. NFC cards are set visible
     * only when its nfcCardShow equals "1", so a missing topic or key hides them.
     */
    private fun updateNfcCardEntryFlag(data: CardRspDto?) {
        var tilingCardPackRspDto = data?.topicList?.firstOrNull {
            it.displayType == "CARD_PACK" && it.otherMap?.get("type").toString() == "COLLAPSING"
        }
        var isQuickCardEnable = tilingCardPackRspDto?.otherMap?.get("nfcCardShow") == "1"
        Logger.info(TAG, "updateAccessCardEntryFlag isQuickCardEnable=$isQuickCardEnable tilingCardPackRspDto=${tilingCardPackRspDto.toJsonString()}")
        ServiceLocator.getNfcCardService()?.setCardVisible(isQuickCardEnable)
    }
}
