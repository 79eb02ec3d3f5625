/*
 * Serializable card entry holding category fields, display text or resource ids, and a mutable
 * status that starts at STATUS_ADD.
 */
package com.cyvonia.api.wallet

import java.io.Serializable

data class CardSubItemVo(
    val type: String,    // 卡片类型
    val subType: String,  // 一级分类
    val partner: String,  // 二级分类
    val title: String,
    val logoResId: Int = -1,
    val icon: String = "",
    val iconDark: String = "",
    val subtitle: String = "",
    var tips: String = "",
    var progress: Int = 0,
    val safeLevel: String = "",
    val addMore: Boolean = true,
    val added: Boolean = false,
    val pkgName: String = "",
    var status: Int = STATUS_ADD,
    val titleResId: Int? = null,//是否需要去显示多语言
    val subtitleResId: Int? = null,//是否需要去显示多语言

    ) : Serializable {
    companion object {
        /**
         * Status codes run consecutively from STATUS_ADD, so STATUS_NONE equals 5.
         */
        const val STATUS_ADD = 1
        const val STATUS_DOWNLOADING = STATUS_ADD + 1
        const val STATUS_LINK = STATUS_ADD + 2
        const val STATUS_ADDED = STATUS_ADD + 3
        const val STATUS_NONE = STATUS_ADD + 4
    }

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var stateStatDirections = ""
}
