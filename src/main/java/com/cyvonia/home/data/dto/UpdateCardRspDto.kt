package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**修改卡片响应数据
 *
 */
data class UpdateCardRspDto (
    @Tag(1) val result:Boolean = false
):Serializable
