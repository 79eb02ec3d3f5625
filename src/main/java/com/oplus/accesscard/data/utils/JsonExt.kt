package com.oplus.accesscard.data.utils

/**
 * 扩展函数：把对象转换为 JSON 字符串（支持 null，返回空字符串）
 */

fun Any?.toJson(): String? {
    // A null receiver yields an empty string, not the text "null".
    return JsonUtils.toJsonOrEmpty(this)
}
