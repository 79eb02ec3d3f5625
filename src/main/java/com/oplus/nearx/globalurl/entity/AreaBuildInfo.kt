package com.oplus.nearx.globalurl.entity

import com.oplus.nearx.cloudconfig.api.AreaCode

/**
 * 创建云控实例所需的配置数据
 *
 * @param  productId 产品号
 * @param  customParams 自定义参数
 * @param  areaCode 可以传null
 */
data class AreaBuildInfo(val productId: String,val customParams: Map<String, String>, var areaCode: AreaCode? =null)
