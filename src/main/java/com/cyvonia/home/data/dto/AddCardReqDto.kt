package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/**
 * @description: 添加卡片接口请求参数
 */
data class AddCardReqDto(
    /**
     * 卡片一级类型
     */
    @Tag(1) val typeName: String? = null,
    /**
     * 二级类型
     */
    @Tag(2) val subTypeName: String? = null,
    /**
     * 卡片信息- 富文本格式
     */
    @Tag(3) val detail: String? = null,
    /**
     * 是否需要预检
     *
     * @type: boolean  */
    @Tag(4) val preCheck: Boolean = false,
    /**
     * 是否回退到旧模型
     *
     * @type: int  */
    @Tag(5) val isFallBack: Int = 0,
    /**
     * 模型的实验分组id
     *
     * @type: string  */
    @Tag(6) val expModelGroupId: String? = null,
    /**
     * 模型分析id
     *
     * @type: string  */
    @Tag(7) val modelAnalysisId: String? = null,
    /**
     * 埋点信息
     *
     * @type: string  */
    @Tag(1000) val trackInfo: String? = null,
) : Serializable
