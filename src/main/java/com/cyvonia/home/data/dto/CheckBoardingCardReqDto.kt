package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * 是否允许打开新卡请求
 */
data class CheckBoardingCardReqDto(
    @Tag(1) val subTypeName: String? = null
) : Serializable
