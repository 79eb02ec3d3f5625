/*
 * Holds the shared state and server calls for showing, adding, updating and deleting a custom
 * card, and leaves detail parsing and view-model building to subclasses. Each request goes through
 * CardsRepository, and the response it returns is watched with observeForever. On success, add and
 * update reload the card through query and hand the fetched copy to the card repository service.
 * Every failure posts a CommOsNetworkError built from the response's code and message. cardDetail,
 * cachedDetail and cardVo are the state the editor works on; cardVo also supplies the type sent on
 * delete and can be replaced after an add.
 */
package com.cyvonia.home.viewmodel

import android.graphics.Bitmap
import androidx.core.util.Consumer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.wallet.card2.CommonCard
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.core.Resource
import com.cyvonia.api.dto.CommonCardTypeDto
import com.cyvonia.basewallet.data.BaseCustomCardVo
import com.cyvonia.basewallet.data.BoardingPassCardVo
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.basewallet.data.dto.BoardingPassDto
import com.cyvonia.basewallet.data.dto.MemberCardDto
import com.cyvonia.basewallet.data.dto.TicketCardDto
import com.cyvonia.home.data.CardDataConverter
import com.cyvonia.home.data.dto.AddCardReqDto
import com.cyvonia.home.data.dto.AddCardRspDto
import com.cyvonia.home.data.dto.CardDetailReqDto
import com.cyvonia.home.data.dto.DeleteCardReqDto
import com.cyvonia.home.data.dto.UpdateCardReqDto
import com.cyvonia.home.repository.CardsRepository
import com.cyvonia.network.core.CommOsNetworkError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.json.BaseCardDto
import app.json.JsonModel
import org.json.JSONObject
import account.session.ServiceLocator
import app.util6.Logger
import app.util6.toJsonString

abstract class BaseCustomCardVm : ViewModel(), CardViewCallback {
    /**
     * Each view model builds its own repository instance.
     */
    val repository: CardsRepository = CardsRepository()

    val cardIdLiveData = MutableLiveData<String>()
    val detailLiveData = MutableLiveData<CommonCard>()
    /**
     * Posted only when a successful response carries non-null Boolean data; both true and false
     * are posted.
     */
    val updateResultLiveData = MutableLiveData<Boolean?>()
    val deleteResultLiveData = MutableLiveData<Boolean?>()
    val cardTypeLiveData = MutableLiveData<CommonCardTypeDto?>()
    val errorLiveData = MutableLiveData<CommOsNetworkError?>()

    var cardVo: BaseCustomCardVo? = null

    var subType: String? = ""
    var detailStr: String? = ""
    var cardDto: CommonCard? = null

    var cardDetail: BaseCardDto? = null

    /**
     * When set, this takes precedence over cardDetail in cachedOrOriginCardDetail.
     */
    var cachedDetail: BaseCardDto? = null

    /** The detail being edited: the cached input when there is one, else the loaded card's. */
    val cachedOrOriginCardDetail: BaseCardDto?
        get() = cachedDetail ?: cardDetail

    /** The card view model last built from that detail. */
    val cachedOrOriginCardVo: BaseCustomCardVo?
        get() = cardVo

    companion object {
        const val TAG = "BaseCustomCardVm"
        const val TYPE_TEXT = "TEXT"
        const val TYPE_CODE = "CODE"
    }


    abstract fun parseCardDetail(cardDetailStr: String): BaseCardDto?

    abstract fun toCardVo(safeLevel: String?, cardId: String? = ""): BaseCustomCardVo?

    fun addCardDefault(detail: BaseCardDto) {
        showDetail(detail, false)
    }

    /**
     * Subclasses override this; the null default makes showDetail send isFb 0 and null model and
     * recognition ids.
     */
    open fun getAIRecognitionResult(): IMlkitService.AIRecognitionResult? {
        return null
    }

    override fun setCardType(type: String) {
    }

    override fun createCodeImage(content: String, codeType: String): Bitmap? {
        return null
    }

    /**
     * Maps the DTO class to the type name sent on add, e.g. a MemberCardDto gives
     * "MEMBERSHIP_CARD". Any other class gives an empty string, whereas showCardDetail sends null
     * in the same case.
     */
    private fun cardTypeName(card: BaseCardDto): String {
        if (card is BoardingPassDto) {
            return "BOARDING_PASSES"
        } else if (card is MemberCardDto) {
            return "MEMBERSHIP_CARD"
        } else if (card is TicketCardDto) {
            return "EVENT_TICKETS"
        }
        return ""
    }

    override fun query(cardId: String) {
        query(cardId, null)
    }

    override fun getCardDefaultImage(subTypeName: String) {
        viewModelScope.launch {
            // The fetch runs on the IO dispatcher, and setValue then runs back on viewModelScope's
            // main-thread dispatcher.
            val cardType = withContext(Dispatchers.IO) {
                repository.fetchCardType(subTypeName)
            }
            cardTypeLiveData.setValue(cardType)
        }
    }

    /**
     * Only the card id and the page label are filled into the request. The callback runs only for
     * non-null success data and only after the detail has been posted. A successful response with
     * null data posts nothing at all.
     */
    private fun query(cardId: String, callback: Consumer<CommonCard>? = null) {
        val detailRsp = repository.getCardDetail(
            CardDetailReqDto(
                cardId, "", "",
                "CARD_DETAIL_PAGE", ""
            )
        )
        detailRsp.observeForever { rsp: Resource<*> ->
            if (rsp.isSuccess) {
                // Success data is expected to be a CommonCard or null; any other type fails this
                // cast.
                val card = rsp.data as CommonCard?
                if (card != null) {
                    detailLiveData.postValue(card)
                    if (callback != null) {
                        callback.accept(card)
                    }
                }
            } else {
                // A missing error code or message becomes an empty string.
                errorLiveData.postValue(
                    CommOsNetworkError(
                        rsp.errorCode ?: "",
                        rsp.errorMsg ?: ""
                    )
                )
            }
        }
    }


    /**
     * Sends the update with preCheck false.
     */
    fun showCardWithoutCheck(cardId: String, detail: BaseCardDto) {
        showCardDetail(cardId, detail, false)
    }

    override fun showCardDetail(cardId: String, detail: BaseCardDto, preCheck: Boolean) {
        // The detail is serialized with toJson2. The type name follows the same class mapping as
        // cardTypeName, but an unmapped class gives null here instead of an empty string.
        val updateRsp = repository.updateCard(
            UpdateCardReqDto(cardId, JsonModel.codec.toJson2(detail), preCheck),
            when (detail) {
                is BoardingPassDto -> "BOARDING_PASSES"
                is MemberCardDto -> "MEMBERSHIP_CARD"
                is TicketCardDto -> "EVENT_TICKETS"
                else -> null
            }
        )
        // Each call registers a new observer on the response returned for that call.
        updateRsp.observeForever { rsp: Resource<*> ->
            handleUpdateResult(this, cardId, rsp)
        }
    }


    override fun showDetail(detail: BaseCardDto, preCheck: Boolean) {
        val aiResult = getAIRecognitionResult()
        Logger.debug(
            TAG,
            "add getAIRecognitionResult: " + aiResult.toJsonString()
        )

        // 添加时告知后台兜底状态
        val isFb = aiResult?.isFallBack ?: 0
        val modelId = aiResult?.result?.expModelGroupId
        val recognitionId = aiResult?.result?.analysisId
        val flowId = ServiceLocator.getCardRepositoryService().getFlowId()
        val groupId = ServiceLocator.getCardRepositoryService().getExperimentGroup().groupId
        // Packs the service's flow and experiment group into the extend string; with flowId "f1"
        // and groupId "g2", it becomes {"flowId":"f1","groupId":"g2"}.
        val extend = JSONObject().put("flowId", flowId)
            .put("groupId", groupId).toString()

        // The category is always "PASSES"; the subtype comes from cardTypeName.
        val addRsp = repository.addCard(
            AddCardReqDto(
                "PASSES", cardTypeName(detail),
                JsonModel.codec.toJson2(detail),
                preCheck, isFb, modelId, recognitionId, extend
            )
        )
        addRsp.observeForever { rsp: Resource<*> ->
            handleAddResult(this, rsp)
        }
    }


    override fun removeCard(cardId: String) {
        // The type comes from the current cardVo and is null if no card has been built yet.
        val deleteRsp = repository.deleteCard(DeleteCardReqDto(cardId), cardVo?.type)
        deleteRsp.observeForever { rsp: Resource<*> ->
            handleDeleteResult(this, cardId, rsp)
        }
    }


    /**
     * On a non-null Boolean, the result is posted and the card is reloaded, whether the result is
     * true or false. The reloaded card is passed to the service only if its id matches the one
     * requested.
     */
    private fun handleUpdateResult(
        vm: BaseCustomCardVm,
        cardId: String,
        rsp: Resource<*>
    ) {
        if (rsp.isSuccess) {
            val result = rsp.data as Boolean?
            if (result != null) {
                vm.updateResultLiveData.postValue(result)
                // 更新后重新获取详情发布刷新通知
                vm.query(cardId, Consumer { cardDto: CommonCard ->
                    publishDetailIfMatch(
                        cardId,
                        cardDto
                    )
                })
            }
        } else {
            vm.errorLiveData.postValue(
                CommOsNetworkError(rsp.errorCode ?: "", rsp.errorMsg ?: "")
            )
        }
    }

    private fun publishDetailIfMatch(cardId: String, cardDto: CommonCard) {
        if (cardDto.cardId == cardId) {
            ServiceLocator.getCardRepositoryService().updateCard(cardDto)
        }
    }

    private fun handleAddResult(vm: BaseCustomCardVm, rsp: Resource<*>) {
        if (rsp.isSuccess) {
            val addResp = rsp.data as AddCardRspDto?
            if (addResp != null) {
                // 登机牌卡片以接口返回的数据刷新
                val rstCard = addResp.card
                // cardVo is replaced only when none exists yet or the current one is a boarding
                // pass. For example, a member card's vo is left untouched even if the response
                // includes a card.
                if (rstCard != null && (vm.cardVo == null
                        || vm.cardVo is BoardingPassCardVo)
                ) {
                    val cardList = rstCard.let {
                        CardDataConverter.instance.convertCardInfos(
                            listOf(
                                it
                            )
                        )
                    }
                    val baseCardVos = CommonCardConvertor.toCardVos(cardList)
                    // An empty conversion result gives null here, which fails the check below and
                    // leaves cardVo unchanged.
                    val firstVo = baseCardVos.getOrNull(0)
                    if (firstVo is BoardingPassCardVo) {
                        vm.cardVo = firstVo as BaseCustomCardVo
                    }
                }
            }

            // The card id is read independently of the card block above, so the id is posted and
            // the card reloaded even when no card came back.
            val cardId = (rsp.data as AddCardRspDto?)?.cardId
            if (cardId != null) {
                vm.cardIdLiveData.postValue(cardId)
                vm.query(cardId, Consumer { cardDto: CommonCard ->
                    publishAddedDetail(cardId, cardDto)
                })
            }
        } else {
            vm.errorLiveData.postValue(
                CommOsNetworkError(rsp.errorCode ?: "", rsp.errorMsg ?: "")
            )
        }
    }

    private fun publishAddedDetail(cardId: String, cardDto: CommonCard) {
        // The reloaded copy is added to the service only when its id equals the id the add
        // returned.
        if (cardDto.cardId == cardId) {
            ServiceLocator.getCardRepositoryService().addCard(cardDto)
        }
    }

    private fun handleDeleteResult(
        vm: BaseCustomCardVm,
        cardId: String,
        rsp: Resource<*>
    ) {
        if (rsp.isSuccess) {
            val result = rsp.data as Boolean?
            if (result != null) {
                vm.deleteResultLiveData.postValue(result)
                // The service removal uses a CommonCard built from the id alone, and it runs for
                // both a true and a false result.
                ServiceLocator.getCardRepositoryService()
                    .deleteCard(CommonCard(cardId))
            }
        } else {
            vm.errorLiveData.postValue(
                CommOsNetworkError(rsp.errorCode ?: "", rsp.errorMsg ?: "")
            )
        }
    }
}
