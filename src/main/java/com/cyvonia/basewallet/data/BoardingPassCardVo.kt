/*
 * Boarding pass card built on BaseCustomCardVo. The base custom-card parameters pass straight
 * through, while flight, passenger and seat details and separate display values are stored here.
 */
package com.cyvonia.basewallet.data

import com.cyvonia.api.dto.MediaDto

/**
 * group, julianDate and boardingTime default to empty strings rather than null but stay nullable,
 * cardMedia defaults to null, and departureDate is a Long.
 */
class BoardingPassCardVo(
    type: String, id: String, name: String, bgResId: Int, iconResId: Int, status: String, content: String, contentType: String, safeLevel: String, inflateContent: Boolean,
    // 航空公司
    val airlineName: String,

    // 航班号
    val flightNumber: String,

    // 出发地点
    val departurePoint: String,

    // 目的地
    val destination: String,

    // 乘机人姓名
    val passengerName: String,

    // 登机牌座位
    val seatNumber: String,

    // 出发时间
    val departureDate: Long,

    // 展示用-航空公司名称
    val airlineNameShow: String,

    // 展示用-出发
    val departurePointShow: String,

    // 展示用-目的地
    val destinationShow:String,

    var group: String? = "",//分组
    var julianDate: String? = "",//儒历日，一年中第几天
    var boardingTime: String? = "",//登机时间

    var cardMedia: MediaDto? = null
) : BaseCustomCardVo(
    type,
    id,
    name,
    bgResId,
    iconResId,
    status,
    content,
    contentType,
    safeLevel,
    inflateContent
)
