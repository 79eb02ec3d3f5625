package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * 卡片功能入口配置。
 * darkIcon 为暗色模式下使用的图标。
 */
data class CardFunctionConfigDTO(
    @Tag(1) val title: String? = null,
    @Tag(2) val showName: String? = null,
    @Tag(3) val pagePosition: String? = null,
    @Tag(4) val openType: String? = null,
    @Tag(5) val openContent: String? = null,
    @Tag(6) val icon: String? = null,
    @Tag(7) val darkIcon: String? = null,
    @Tag(8) val sort: Int = 0,
) : Serializable
