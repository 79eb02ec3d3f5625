/*
 * Wraps the boarding-pass network calls and card parsing on top of the shared custom-card view
 * model base. Each request becomes a LiveData result by subscribing with observeForever and
 * reposting a mapped value; unmapped status errors go to the inherited errorLiveData instead.
 * Detail JSON is parsed into a BoardingPassDto, and toCardVo builds its BoardingPassCardVo from
 * the cached detail, so that detail must already be cached.
 */
package com.cyvonia.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.cyvonia.api.core.Resource
import com.cyvonia.basewallet.data.BoardingPassCardVo
import com.cyvonia.basewallet.data.dto.BoardingPassDto
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.R
import com.cyvonia.home.data.dto.CheckBoardingCardReqDto
import com.cyvonia.home.data.dto.CustomCardAnalysisReqDto
import com.cyvonia.home.data.dto.CustomCardAnalysisRspDto
import com.cyvonia.home.data.request.CustomCardAnalysisRequest
import com.cyvonia.network.core.CommOsNetworkError
import app.util6.Logger
import app.network4.NetworkApi

class BoardingPassCardVm: BaseCustomCardVm() {
    val tag = "BoardingPassCardVm"

    /**
     * 分析登机牌
     */
    fun analyzeCard(req: CustomCardAnalysisReqDto): LiveData<Resource<CustomCardAnalysisRspDto>> {
        // Each call gets a fresh LiveData that the inner observer posts into, so callers see only
        // the mapped Resource, with the error message and code passed through on failure.
        val ld = MutableLiveData<Resource<CustomCardAnalysisRspDto>>()
        NetworkApi.requestLiveData<CustomCardAnalysisRspDto>(CustomCardAnalysisRequest(req)).observeForever { rs ->
            Logger.debug(tag, "analysis: $rs")
            if (rs.isSuccess) {
                ld.postValue(Resource(true, rs.getData(), rs.errorResp?.code))
            } else {
                ld.postValue(Resource(false, null, rs.errorResp?.msg, rs.errorResp?.code))
            }
        }
        return ld
    }

    fun queryBoardingCardStatus(): LiveData<Pair<Boolean, Int>> {
        val ld = MutableLiveData<Pair<Boolean, Int>>()
        repository.checkBoardingCardAddable(CheckBoardingCardReqDto("BOARDING_PASSES")).observeForever { rs ->
            if (rs.isSuccess) {
                // A successful reply with null data posts nothing, so observers get no value in
                // that case; -1 in the pair means there is no message resource to show.
                rs.data?.run {
                    ld.postValue(Pair(this, -1))
                }
            } else {
                // Two error codes become a not-addable result carrying a string resource to
                // display; any other code goes to the inherited errorLiveData, and the returned
                // LiveData stays empty.
                when(rs.errorCode) {
                    "0102012021" -> ld.postValue(Pair(false, R.string.boarding_archived_msg))
                    "0102012014" -> ld.postValue(Pair(false, R.string.add_payment_card_tips4))
                    else -> errorLiveData.postValue(CommOsNetworkError(rs.errorCode ?: "", rs.errorMsg ?: ""))
                }
            }
        }
        return ld
    }

    override fun parseCardDetail(cardDetailStr: String): BoardingPassDto? {
        // Blank input and malformed JSON both yield null instead of throwing.
        return if (cardDetailStr.isNotBlank()) {
            try {
                JsonUtil.gson.fromJson<BoardingPassDto>(cardDetailStr, object :
                    TypeToken<BoardingPassDto>() {}.type)
            } catch (_: Exception) {
                null
            }
        } else null
    }

    override fun toCardVo(safeLevel: String?, cardId: String?): BoardingPassCardVo? {
        (cachedDetail as? BoardingPassDto)?.run {
            // Nullable display fields become empty strings and the icon and background ids are
            // fixed at -1; the result is stored in cardVo before being returned.
            cardVo = BoardingPassCardVo(
                type = "BOARDING_PASSES",
                id = cardId ?: "", name = airlineName,
                iconResId = -1, bgResId = -1, status = "",
                content = content, contentType = contentType ?: "", safeLevel = safeLevel ?: "",
                inflateContent = true,
                airlineName = airlineName,
                flightNumber = flightNumber,
                departurePoint = departurePoint,
                destination = destination,
                passengerName = passengerName,
                departureDate = departureDate,
                airlineNameShow = airlineNameShow ?: "",
                departurePointShow = departurePointShow ?: "",
                destinationShow = destinationShow ?: "",
                group = group ?: "",
                seatNumber = seatNumber,
                julianDate = julianDate ?: "",
                boardingTime = boardingTime ?: "",
                cardMedia = cardMedia
            )
        }
        // When the cached detail is not a BoardingPassDto, cardVo is left untouched, so the
        // earlier value is returned if it is a BoardingPassCardVo, otherwise null.
        return cardVo as? BoardingPassCardVo
    }
}
