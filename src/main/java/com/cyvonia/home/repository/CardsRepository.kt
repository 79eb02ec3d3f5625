/*
 * Wraps the card network requests in LiveData of Resource, and keeps the card type catalogue both
 * in shared preferences and in the card repository obtained from ServiceLocator. Each public
 * request method builds a request object and starts it through NetworkApi. It observes the
 * returned LiveData forever and lets a companion handler convert the response and post it into a
 * fresh MutableLiveData handed back to the caller. Card type data is loaded either by
 * fetchAndCacheCardTypeData in a coroutine or by getCardTypeGroups as LiveData. Both write the
 * same JSON cache and flattened type list, and getCardTypeGroups falls back to that cache, then to
 * a one-entry offline type, when its request fails.
 */
package com.cyvonia.home.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util2.AppUtils
import app.wallet.card2.CommonCard
import com.google.gson.reflect.TypeToken
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.api.core.Resource
import com.cyvonia.api.dto.CommonCardTypeDto
import com.cyvonia.api.wallet.CardLimitDto
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.R
import com.cyvonia.home.data.CardDataConverter
import com.cyvonia.home.data.dto.AddCardReqDto
import com.cyvonia.home.data.dto.AddCardRspDto
import com.cyvonia.home.data.dto.CardDetailReqDto
import com.cyvonia.home.data.dto.CardDetailRspDto
import com.cyvonia.home.data.dto.CardTypeDto
import com.cyvonia.home.data.dto.CardTypeGroupDto
import com.cyvonia.home.data.dto.CardTypeRspDto
import com.cyvonia.home.data.dto.CheckBoardingCardReqDto
import com.cyvonia.home.data.dto.CheckBoardingCardRspDto
import com.cyvonia.home.data.dto.CustomCardAnalysisReqDto
import com.cyvonia.home.data.dto.CustomCardAnalysisRspDto
import com.cyvonia.home.data.dto.DeleteCardReqDto
import com.cyvonia.home.data.dto.DeleteCardRspDto
import com.cyvonia.home.data.dto.QueryHistoryCardReqDto
import com.cyvonia.home.data.dto.QueryHistoryCardRspDto
import com.cyvonia.home.data.dto.UpdateCardReqDto
import com.cyvonia.home.data.dto.UpdateCardRspDto
import com.cyvonia.home.data.request.CustomCardAnalysisRequest
import com.cyvonia.home.data.request.card.AddCardRequest
import com.cyvonia.home.data.request.card.CheckBoardingCardRequest
import com.cyvonia.home.data.request.card.DeleteCardRequest
import com.cyvonia.home.data.request.card.GetCardDetailRequest
import com.cyvonia.home.data.request.card.GetCardTypeRequest
import com.cyvonia.home.data.request.card.QueryHistoryCardRequest
import com.cyvonia.home.data.request.card.UpdateCardRequest
import com.cyvonia.network.response.OsNetCommonResponse
import app.network4.NetworkApi
import account.session.ServiceLocator
import app.storage.SharedPrefsHelper
import app.util6.Logger
import app.util6.toJsonString
import app.wallet.vo.CardGroupVo

class CardsRepository {

    /**
     * Shared-preferences key under which cacheCardTypes writes and getCardTypeCache reads the
     * whole CardTypeRspDto as JSON; changing it leaves any entry written under the old key unread
     * by this class.
     */
    val cardTypeCacheKey = "KEY_CARD_TYPE_CACHE"

    /**
     * Returns a new LiveData per call; it holds no value until the request answers, then receives
     * one Resource with the first card converted from the detail response, or a failed Resource.
     */
    fun getCardDetail(reqDto: CardDetailReqDto): LiveData<Resource<CommonCard>> {
        val result = MutableLiveData<Resource<CommonCard>>()
        val request = GetCardDetailRequest(reqDto)
        // The response type is left as Any because each handler casts getData() to its expected
        // DTO itself.
        val osLiveData = NetworkApi.requestLiveData<Any>(request)
        // observeForever needs no lifecycle owner, so the handler runs even when nobody is
        // observing the returned LiveData yet; the handler uses postValue, so it works from
        // whatever thread delivers the response.
        osLiveData.observeForever { response ->
            handleCardDetailResponse(result, response)
        }
        return result
    }

    /**
     * Same request pattern as getCardDetail; on success the QueryHistoryCardRspDto is passed
     * through without conversion.
     */
    fun queryHistoryCard(reqDto: QueryHistoryCardReqDto): LiveData<Resource<QueryHistoryCardRspDto>> {
        val result = MutableLiveData<Resource<QueryHistoryCardRspDto>>()
        val request = QueryHistoryCardRequest(reqDto)
        val osLiveData = NetworkApi.requestLiveData<Any>(request)
        osLiveData.observeForever { response ->
            handleQueryHistoryCardResponse(result, response)
        }
        return result
    }

    /**
     * Stores the whole response, null included, as JSON through the application context so
     * getCardTypeCache can serve it when a later card type request fails; each call overwrites the
     * previous entry.
     */
    fun cacheCardTypes(cardTypeRspDto: CardTypeRspDto?) {
        val json = JsonUtil.toJson(cardTypeRspDto)
        SharedPrefsHelper
            .putString(AppUtils.getAppContext(), cardTypeCacheKey, json)
    }

    /**
     * subTypeName goes into the request object only, not into reqDto; the posted data is the
     * server's result flag on success and false on failure.
     */
    fun updateCard(reqDto: UpdateCardReqDto, subTypeName: String?): LiveData<Resource<Boolean>> {
        val result = MutableLiveData<Resource<Boolean>>()
        val request = UpdateCardRequest(reqDto, subTypeName)
        val osLiveData = NetworkApi.requestLiveData<Any>(request)
        osLiveData.observeForever { response ->
            handleUpdateCardResponse(
                result,
                response
            )
        }
        return result
    }

    /**
     * The posted Resource carries the AddCardRspDto unchanged on success, or null data on failure.
     */
    fun addCard(reqDto: AddCardReqDto): LiveData<Resource<AddCardRspDto>> {
        val result = MutableLiveData<Resource<AddCardRspDto>>()
        val request = AddCardRequest(reqDto)
        val osLiveData = NetworkApi.requestLiveData<Any>(request)
        osLiveData.observeForever { response ->
            handleAddCardResponse(
                result,
                response
            )
        }
        return result
    }

    fun analyzeCustomCard(reqDto: CustomCardAnalysisReqDto): LiveData<Resource<CustomCardAnalysisRspDto>> {
        // Logs the full request as JSON at debug level before it is sent.
        Logger.debug(TAG, "analysis reqDto: " + (reqDto).toJsonString())
        val result = MutableLiveData<Resource<CustomCardAnalysisRspDto>>()
        val request = CustomCardAnalysisRequest(reqDto)
        val osLiveData = NetworkApi.requestLiveData<Any>(request)
        osLiveData.observeForever { response ->
            handleAnalysisResponse(
                result,
                response
            )
        }
        return result
    }

    /**
     * On failure the posted data is null, whereas updateCard and deleteCard post false in that
     * case.
     */
    fun checkBoardingCardAddable(reqDto: CheckBoardingCardReqDto): LiveData<Resource<Boolean>> {
        val result = MutableLiveData<Resource<Boolean>>()
        val request = CheckBoardingCardRequest(reqDto)
        val osLiveData = NetworkApi.requestLiveData<Any>(request)
        osLiveData.observeForever { response ->
            handleCheckBoardingCardResponse(
                result,
                response
            )
        }
        return result
    }

    /**
     * Like updateCard, subTypeName travels with the request, and a failed call posts data false.
     */
    fun deleteCard(reqDto: DeleteCardReqDto, subTypeName: String?): LiveData<Resource<Boolean>> {
        val result = MutableLiveData<Resource<Boolean>>()
        val request = DeleteCardRequest(reqDto, subTypeName)
        val osLiveData = NetworkApi.requestLiveData<Any>(request)
        osLiveData.observeForever { response ->
            handleDeleteCardResponse(
                result,
                response
            )
        }
        return result
    }

    /**
     * Fetches card type data from the server and caches it.
     */
    suspend fun fetchAndCacheCardTypeData() {
        val request = GetCardTypeRequest()
        // requestSuspend suspends until the response arrives, so the cache and the card repository
        // are written before this function returns; on failure nothing is written and the earlier
        // cache stays.
        val response = NetworkApi.requestSuspend<Any>(request)
        Logger.debug(TAG, "getCardGroupData: " + (response).toJsonString())
        if (response.isSuccess) {
            // The cast yields null when the body is missing, and that null is still handed to
            // cacheCardTypes.
            val rspDto = response.getData() as CardTypeRspDto?
            cacheCardTypes(rspDto)
            // Hand the flattened card type list and the limits to the card repository
            val typeList = ArrayList<CardTypeDto>()
            // Drops the group level and keeps group order: groups holding 2 and 3 configs give a
            // list of 5, and a group with a null config list adds nothing.
            rspDto?.cardTypeList?.forEach { group ->
                group.cardTypeConfigList?.forEach { type ->
                    typeList.add(type)
                }
            }
            val cardRepository = ServiceLocator.getCardRepository()
            cardRepository.saveCardTypeList(JsonUtil.toJson(typeList))
            // Missing totals become 0 rather than skipping the save.
            cardRepository.saveCardLimit(
                CardLimitDto(
                    rspDto?.totalLimitCount ?: 0,
                    rspDto?.totalUserCount ?: 0
                )
            )
        }
    }

    /**
     * Refreshes the card type data and returns the [CommonCardTypeDto] for [subTypeName]
     * from the card repository.
     */
    suspend fun fetchCardType(subTypeName: String): CommonCardTypeDto? {
        // The lookup runs whether or not the refresh succeeded, so after a failed request it reads
        // whatever type list the card repository already held.
        fetchAndCacheCardTypeData()
        return ServiceLocator.getCardRepository().findCommonCardType(subTypeName)
    }

    /**
     * Returns null for a missing or blank entry and also for JSON that Gson cannot parse, so a
     * corrupt cache behaves like no cache.
     */
    fun getCardTypeCache(): CardTypeRspDto? {
        val json = SharedPrefsHelper.getString(
            AppUtils.getAppContext(), cardTypeCacheKey
        )
        if (json.isNullOrBlank()) return null
        return try {
            // The TypeToken hands Gson the target type explicitly.
            JsonUtil.getGson().fromJson<CardTypeRspDto>(json, object : TypeToken<CardTypeRspDto>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    fun getCardTypeGroups(): LiveData<Resource<List<CardGroupVo>>> {
        val result = MutableLiveData<Resource<List<CardGroupVo>>>()
        val request = GetCardTypeRequest()
        val osLiveData = NetworkApi.requestLiveData<Any>(request)
        osLiveData.observeForever { response ->
            handleCardGroupResponse(
                this,
                result,
                response
            )
        }
        return result
    }

    /**
     * Builds a [CardTypeRspDto] with a single "ACCESS" card type under the "Key card" group,
     * used as a fallback when the card type request fails and nothing is cached.
     */
    fun buildOfflineCardType(context: Context): CardTypeRspDto {
        // Title and message come from string resources, so the offline entry follows the device
        // language.
        val configName = context.getString(R.string.offline_add_access_title)
        val description = context.getString(R.string.offline_add_access_message)
        // Without an NFC card service the user count falls back to 0.
        val nfcReady = ServiceLocator.getNfcCardService()?.queryNfcState() ?: 0

        // ext holds the drawable resource id as a decimal string under iconIntRes, since the map
        // values are strings and icon is left empty.
        val serviceExt = hashMapOf("iconIntRes" to R.drawable.ic_offline_type_access.toString())

        val cardType = CardTypeDto(
            typeName = "KEY",
            subTypeName = "ACCESS",
            subTypeShowName = configName,
            description = description,
            limit = 5,
            icon = "",
            userCount = nfcReady,
            ext = serviceExt
        )
        val list = ArrayList<CardTypeDto>().apply { add(cardType) }
        // The result has one group with id 0 holding only the ACCESS type, and its last field is
        // null.
        return CardTypeRspDto(
            cardTypeList = arrayListOf(
                CardTypeGroupDto(0, "Key card", list, null)
            )
        )
    }

    /**
     * Reads from the card repository's getCardList rather than NetworkApi; onlyNet true asks for
     * type 1, the default false for type 2.
     */
    fun getCards(onlyNet: Boolean = false): LiveData<Resource<List<BaseCardVo>>> {
        val result = MutableLiveData<Resource<List<BaseCardVo>>>()
        val paymentService = ServiceLocator.getCardRepository()
        val type = if (onlyNet) 1 else 2 // 1: 仅网络数据
        val resource = paymentService.getCardList(type)
        // Every emission of the repository LiveData is converted and reposted, so the result can
        // update more than once.
        resource.observeForever { res -> handleCardsDataResponse(result, res) }
        return result
    }

    companion object {
        private const val TAG = "CardsRepository"

        /**
         * Converts cardDetail through CardDataConverter and keeps only the first card; an empty
         * conversion or a null cardDetail still posts success, with null data.
         */
        private fun handleCardDetailResponse(result: MutableLiveData<Resource<CommonCard>>, response: OsNetCommonResponse<*>) {
            Logger.debug(TAG, "boarding query: add card: " + JsonUtil.toJson(response))
            if (response.isSuccess) {
                val convertedCard = (response.getData() as CardDetailRspDto?)?.cardDetail?.let { details ->
                    CardDataConverter.instance.convertCardDetails(details).getOrNull(0)
                }
                result.postValue(
                    Resource(
                        isSuccess = true,
                        data = convertedCard,
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            } else {
                result.postValue(
                    Resource(
                        isSuccess = false,
                        data = null,
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            }
        }

        /**
         * On success the DTO is cast and passed through as is; on failure data is null and the
         * server's message and code are kept.
         */
        private fun handleQueryHistoryCardResponse(
            result: MutableLiveData<Resource<QueryHistoryCardRspDto>>,
            response: OsNetCommonResponse<*>
        ) {
            Logger.debug(TAG, "queryHistoryCard: $response")
            if (response.isSuccess) {
                result.postValue(
                    Resource(
                        isSuccess = true,
                        data = response.getData() as QueryHistoryCardRspDto?,
                        errorMsg = response.errorResp?.code
                    )
                )
            } else {
                result.postValue(
                    Resource(
                        isSuccess = false,
                        data = null,
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            }
        }

        /**
         * On success data is the result field of UpdateCardRspDto, which is null when the body is
         * missing even though isSuccess is true.
         */
        private fun handleUpdateCardResponse(result: MutableLiveData<Resource<Boolean>>, response: OsNetCommonResponse<*>) {
            Logger.debug(TAG, "update card: $response")
            if (response.isSuccess) {
                val updateResult = (response.getData() as UpdateCardRspDto?)?.result
                result.postValue(
                    Resource(
                        isSuccess = true,
                        data = updateResult,
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            } else {
                result.postValue(
                    Resource(
                        isSuccess = false,
                        data = false,
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            }
        }

        /**
         * Passes the AddCardRspDto through unchanged; the whole response is logged as JSON first.
         */
        private fun handleAddCardResponse(result: MutableLiveData<Resource<AddCardRspDto>>, response: OsNetCommonResponse<*>) {
            Logger.debug(TAG, "add card: " + JsonUtil.toJson(response))
            if (response.isSuccess) {
                result.postValue(
                    Resource(
                        isSuccess = true,
                        data = response.getData() as AddCardRspDto?,
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            } else {
                result.postValue(
                    Resource(
                        isSuccess = false,
                        data = null,
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            }
        }

        /**
         * On success posts the analysis DTO unchanged; on failure null data with the server's
         * error.
         */
        private fun handleAnalysisResponse(
            result: MutableLiveData<Resource<CustomCardAnalysisRspDto>>,
            response: OsNetCommonResponse<*>
        ) {
            Logger.debug(TAG, "analysis: $response")
            if (response.isSuccess) {
                result.postValue(
                    Resource(
                        isSuccess = true,
                        data = response.getData() as CustomCardAnalysisRspDto?,
                        errorMsg = response.errorResp?.code
                    )
                )
            } else {
                result.postValue(
                    Resource(
                        isSuccess = false,
                        data = null,
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            }
        }

        /**
         * On success data is the result field of CheckBoardingCardRspDto, null if the body is
         * missing.
         */
        private fun handleCheckBoardingCardResponse(
            result: MutableLiveData<Resource<Boolean>>,
            response: OsNetCommonResponse<*>
        ) {
            Logger.debug(TAG, "checkBoardingCardAddable: $response")
            if (response.isSuccess) {
                result.postValue(
                    Resource(
                        isSuccess = true,
                        data = (response.getData() as CheckBoardingCardRspDto?)?.result,
                        errorMsg = response.errorResp?.code
                    )
                )
            } else {
                result.postValue(
                    Resource(
                        isSuccess = false,
                        data = null,
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            }
        }

        /**
         * Mirrors handleUpdateCardResponse with DeleteCardRspDto: result flag on success, false on
         * failure.
         */
        private fun handleDeleteCardResponse(result: MutableLiveData<Resource<Boolean>>, response: OsNetCommonResponse<*>) {
            Logger.debug(TAG, "delete card: $response")
            if (response.isSuccess) {
                val deleteResult = (response.getData() as DeleteCardRspDto?)?.result
                result.postValue(
                    Resource(
                        isSuccess = true,
                        data = deleteResult,
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            } else {
                result.postValue(
                    Resource(
                        isSuccess = false,
                        data = false,
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            }
        }

        /**
         * Takes the repository instance because a companion function cannot reach instance members
         * on its own; it is used to write and read the cache and to build the offline type.
         */
        private fun handleCardGroupResponse(
            repo: CardsRepository,
            result: MutableLiveData<Resource<List<CardGroupVo>>>,
            response: OsNetCommonResponse<*>
        ) {
            Logger.debug(TAG, "getCardGroupData: $response")
            var cardTypeRsp: CardTypeRspDto? = null
            if (response.isSuccess) {
                // The success path does the same caching and flattening as
                // fetchAndCacheCardTypeData.
                cardTypeRsp = response.getData() as CardTypeRspDto?
                repo.cacheCardTypes(cardTypeRsp)

                // Hand the flattened card type list and the limits to the card repository
                val typeList = ArrayList<CardTypeDto>()
                cardTypeRsp?.cardTypeList?.forEach { group ->
                    group.cardTypeConfigList?.forEach { type ->
                        typeList.add(type)
                    }
                }
                val cardRepository = ServiceLocator.getCardRepository()
                cardRepository.saveCardTypeList(JsonUtil.toJson(typeList))
                cardRepository.saveCardLimit(
                    CardLimitDto(
                        cardTypeRsp?.totalLimitCount ?: 0,
                        cardTypeRsp?.totalUserCount ?: 0
                    )
                )
            } else {
                // On failure the cached response is preferred; only when nothing is cached and the
                // NFC card service reports an active card is the offline ACCESS type used.
                cardTypeRsp = repo.getCardTypeCache()
                val nfcService = ServiceLocator.getNfcCardService()
                // A missing NFC card service counts as inactive.
                val hasNfc = nfcService?.isCardActive() ?: false
                if (cardTypeRsp == null && hasNfc) {
                    cardTypeRsp = repo.buildOfflineCardType(AppUtils.getAppContext())
                } else if (cardTypeRsp == null) {
                    result.postValue(
                        Resource(
                            isSuccess = false,
                            data = ArrayList<CardGroupVo>(),
                            errorMsg = response.errorResp?.msg,
                            errorCode = response.errorResp?.code
                        )
                    )
                }
            }

            // Whichever source filled cardTypeRsp decides the outcome: a failed request with no
            // cache but an active card gives one offline group and so a success with one converted
            // group, while a successful response with an empty list posts a failure with an empty
            // list.
            val cardGroups = cardTypeRsp?.cardTypeList
            if (cardGroups.isNullOrEmpty()) {
                result.postValue(
                    Resource(
                        isSuccess = false,
                        data = ArrayList<CardGroupVo>(),
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            } else {
                val groups = CardDataConverter.instance.convertCardTypeGroups(cardGroups)
                result.postValue(
                    Resource(
                        isSuccess = true,
                        data = groups,
                        errorMsg = response.errorResp?.msg,
                        errorCode = response.errorResp?.code
                    )
                )
            }
        }

        private fun handleCardsDataResponse(
            result: MutableLiveData<Resource<List<BaseCardVo>>>,
            response: Resource<*>
        ) {
            // The data is cast to a list of CommonCard; null data yields null cardVos.
            val responseList = response.data as List<CommonCard>?
            val cardVos = responseList?.let {
                CardDataConverter.instance.toBaseCardVos(it)
            }
            Logger.debug(TAG, "getCardsData: $cardVos")
            // The posted Resource is marked successful with empty error fields whatever the
            // incoming resource's status; only accountUntrusted is carried over from it.
            result.postValue(
                Resource(
                    isSuccess = true,
                    data = cardVos,
                    errorMsg = "",
                    errorCode = "",
                    accountUntrusted = response.accountUntrusted
                )
            )
        }
    }
}
