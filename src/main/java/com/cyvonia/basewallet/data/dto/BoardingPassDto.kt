package com.cyvonia.basewallet.data.dto

import app.json.BaseCardDto
import com.cyvonia.api.dto.MediaDto
import java.io.Serializable

/**
 * 登机牌 DTO。
 */
data class BoardingPassDto(
    val airlineName: String = "",
    val flightNumber: String = "",
    val departurePoint: String = "",
    val destination: String = "",
    val passengerName: String = "",
    val seatNumber: String = "",
    var group: String? = "",
    var departureDate: Long = 0L,
    var julianDate: String? = "",
    var boardingTime: String? = "",
    var cardMedia: MediaDto? = null,
    val content: String = "",
    var airlineNameShow: String? = "",
    var departurePointShow: String? = "",
    var destinationShow: String? = "",
    var contentType: String? = "",
) : Serializable, BaseCardDto
