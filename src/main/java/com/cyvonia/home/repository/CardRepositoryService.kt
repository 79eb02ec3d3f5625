package com.cyvonia.home.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.ApiEndpoints
import app.card4.UploadImageFileUtils
import app.event.LoginFacade
import app.network4.NetworkApi
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.wallet.card2.CardOrder
import app.wallet.card2.CommonCard
import com.cyvonia.api.core.Resource
import com.cyvonia.api.dto.AIImageResultDto
import com.cyvonia.api.dto.AIImageResultListDto
import com.cyvonia.api.dto.AIMediaDto
import com.cyvonia.api.dto.AIResultDto
import com.cyvonia.api.dto.CommonCardTypeDto
import com.cyvonia.api.dto.MediaDto
import com.cyvonia.api.wallet.CardLimitDto
import com.cyvonia.api.wallet.ExperimentGroup
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.data.dto.AIImageResultListRspDto
import com.cyvonia.home.data.dto.AIImageResultReqDto
import com.cyvonia.home.data.request.AIImageResultRequest
import com.didi.drouter.annotation.Service
import com.google.gson.reflect.TypeToken
import com.nearme.transaction.ResultCallback
import eventbus.EventBus
import kotlinx.coroutines.runBlocking
import java.io.File
import app.wallet.card2.CardRepository as CardRepositoryApi

/**
 * The card store the other parts reach through ServiceLocator.getCardRepositoryService(): the
 * user's cards (remote list kept in the local store, merged with the NFC cards, in the saved
 * order) come from [CardRepository]; card types and limits from the card-type request
 * ([CardsRepository]); the member-card experiment group from its per-user cache.
 */
@Service(function = [CardRepositoryApi::class])
class CardRepositoryService : CardRepositoryApi {

    private val cards = CardRepository()
    private val cardsRepository = CardsRepository()
    private val cardLimitLiveData = MutableLiveData<CardLimitDto?>()

    override fun clearCardCache() {
        SharedPrefsHelper.remove(AppUtils.getAppContext(), cardsRepository.cardTypeCacheKey)
        SharedPrefsHelper.remove(AppUtils.getAppContext(), CARD_TYPE_LIST_KEY)
    }

    override fun isCardCacheValid(): Boolean = getCommonCardTypes().isNotEmpty()

    override fun refreshCardCache() {
        runBlocking { cardsRepository.fetchAndCacheCardTypeData() }
    }

    override fun getCardList(forceMode: Int, needInvalid: Boolean): LiveData<Resource<List<CommonCard>>> =
        cards.getCardList(forceMode, needInvalid)

    /**
     * Stores the card the server added and tells the pages (home, manage) to reload. The store
     * changes run on one background thread in call order (Room refuses the main thread).
     */
    override fun addCard(commonCardDto: CommonCard) = ThreadExecutor.singleExecutor.execute {
        cards.localDataSource.updateCardsIfChanged(cards.localDataSource.loadCards(false) + commonCardDto)
        EventBus.get().with(EVENT_CARDS_ADD).post(commonCardDto.cardId)
    }

    override fun deleteCard(commonCardDto: CommonCard) = ThreadExecutor.singleExecutor.execute {
        cards.localDataSource.updateCardsIfChanged(
            cards.localDataSource.loadCards(false).filter { it.cardId != commonCardDto.cardId })
        EventBus.get().with(EVENT_CARDS_DELETE).post(commonCardDto.cardId)
    }

    override fun updateCard(commonCardDto: CommonCard) = ThreadExecutor.singleExecutor.execute {
        cards.localDataSource.updateCardsIfChanged(
            cards.localDataSource.loadCards(false).map { if (it.cardId == commonCardDto.cardId) commonCardDto else it })
        EventBus.get().with(EVENT_CARDS_UPDATE).post(commonCardDto.cardId)
    }

    override fun getCard(cardId: String): LiveData<CommonCard> = cards.getCardById(cardId)

    override val cardLimit: LiveData<CardLimitDto?>
        get() = cardLimitLiveData

    override fun saveCardLimit(cardLimitDto: CardLimitDto) {
        cardLimitLiveData.postValue(cardLimitDto)
    }

    override fun findCommonCardType(subTypeName: String): CommonCardTypeDto? =
        getCommonCardTypes().firstOrNull { it.subTypeName == subTypeName }

    /** Saves the order; the home feed refreshes its card pack on "cards_order_change". */
    override fun updateCardOrders(list: List<CardOrder>): LiveData<Boolean> {
        val saved = cards.saveCardOrder(list)
        saved.observeForever { ok -> if (ok == true) EventBus.get().with(EVENT_CARDS_ORDER_CHANGE).post(true) }
        return saved
    }

    /** The card types of the last card-type response, as saved by [saveCardTypeList]. */
    override fun getCommonCardTypes(): List<CommonCardTypeDto> {
        val json = SharedPrefsHelper.getString(AppUtils.getAppContext(), CARD_TYPE_LIST_KEY)
        if (json.isNullOrBlank()) return emptyList()
        return try {
            JsonUtil.getGson().fromJson<List<CommonCardTypeDto>>(json, object : TypeToken<List<CommonCardTypeDto>>() {}.type)
        } catch (e: Exception) {
            emptyList()
        }
    }

    override fun saveCardTypeList(jsonList: String) {
        SharedPrefsHelper.putString(AppUtils.getAppContext(), CARD_TYPE_LIST_KEY, jsonList)
    }

    override fun saveCardOrder(jsonList: String) {
        val orders: List<CardOrder> = try {
            JsonUtil.getGson().fromJson<List<CardOrder>>(jsonList, object : TypeToken<List<CardOrder>>() {}.type)
        } catch (e: Exception) {
            emptyList()
        }
        cards.localDataSource.saveOrders(orders)
    }

    /** The cached group of the current user; the default group when none is cached. */
    override fun getExperimentGroup(): ExperimentGroup {
        val key = "WALLET_MEMBER_CARD_EXPERIMENT_GROUP_CACHE_0309_${getCurrentUserId()}_member-card-analysis"
        val json: String = SharedPrefsHelper.getValue(key, "")
        return JsonUtil.fromJson<ExperimentGroup>(json) ?: ExperimentGroup.createDefault()
    }

    override fun uploadFile(file: File, isFallback: Int): LiveData<Resource<MediaDto>> =
        upload(file, ApiEndpoints.uploadImagePath, MediaDto::class.java, mapOf("isFallback" to isFallback.toString()))

    override fun fetchAiImageResult(dto: AIImageResultDto): LiveData<Resource<AIImageResultListDto>> {
        val result = MutableLiveData<Resource<AIImageResultListDto>>()
        NetworkApi.requestLiveData<AIImageResultListRspDto>(AIImageResultRequest(AIImageResultReqDto(dto.mediaIdList)))
            .observeForever { rsp ->
            if (rsp.isSuccess) {
                val list = rsp.getData()?.resultList?.map {
                    AIResultDto(
                        it.analysisId, it.mediaId, it.status, it.errorReason, it.model, it.expModelGroupId,
                        it.result?.let { json -> JsonUtil.fromJson<AIResultDto.Result>(json) }, it.promptId
                    )
                }
                result.postValue(Resource.success(AIImageResultListDto(list)))
            } else {
                result.postValue(Resource.failure(rsp.errorResp?.msg, rsp.errorResp?.code))
            }
        }
        return result
    }

    override fun getCurrentUserId(): String = LoginFacade.getUserInfo()?.ssoid ?: ""

    override fun getFlowId(): String = SharedPrefsHelper.getValue(FLOW_ID_KEY, "")

    override fun uploadAiMedia(file: File, cardSubType: String): LiveData<Resource<AIMediaDto>> =
        upload(file, ApiEndpoints.aiImageAnalysisPath, AIMediaDto::class.java, mapOf("cardSubType" to cardSubType))

    private fun <T> upload(file: File, path: String, type: Class<T>, query: Map<String, String>): LiveData<Resource<T>> {
        val result = MutableLiveData<Resource<T>>()
        UploadImageFileUtils.uploadFile(file, path, type, object : ResultCallback<Resource<T>> {
            override fun onTransactionSuccess(what: Int, serialId: Int, type: Any?, res: Resource<T>) {
                result.postValue(res)
            }

            override fun onTransactionFailed(what: Int, serialId: Int, type: Any?, error: Any?) {
                result.postValue(Resource.failure((error as? Throwable)?.message, what.toString()))
            }
        }, query)
        return result
    }

    companion object {
        const val EVENT_CARDS_ORDER_CHANGE = "cards_order_change"
        const val EVENT_CARDS_ADD = "cards_add"
        const val EVENT_CARDS_DELETE = "cards_delete"
        const val EVENT_CARDS_UPDATE = "cards_update"
        const val CARD_TYPE_LIST_KEY = "KEY_COMMON_CARD_TYPE_LIST"
        /** Written by the membership-card add page for each new add flow. */
        const val FLOW_ID_KEY = "WALLET_MEMBER_CARD_FLOW_ID_CACHE_0316"
    }
}
