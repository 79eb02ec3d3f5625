package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

//修改卡片请求数据
data class UpdateCardReqDto(
    @Tag(1) val cardID:String? = null,
    @Tag(2) val detail:String? = null,
    @Tag(3) val preCheck:Boolean = false
):Serializable
