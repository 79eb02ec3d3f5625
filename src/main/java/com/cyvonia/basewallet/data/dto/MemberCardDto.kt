/*
 * Holds a member card's name, number, remark, content, media, file paths and background color as a
 * serializable value whose fields all have defaults; three string constants are also declared.
 */
package com.cyvonia.basewallet.data.dto

import app.json.BaseCardDto
import com.cyvonia.api.dto.MediaDto
import java.io.Serializable

/**
 * 会员卡 DTO。
 */
data class MemberCardDto(
    val cardName: String = "",
    val cardNumber: String = "",
    val remark: String = "",
    val content: String = "",
    val contentType: String? = "",
    val addType: String? = "",
    val cardMedia: MediaDto? = null,
    val codeMedia: MediaDto? = null,
    val coverFilePath: String? = "",
    val codeFilePath: String? = "",
    var bgColor: String? = "",
) : Serializable, BaseCardDto {
    /**
     * Compile-time constants, so callers can compare strings against them without a card instance.
     */
    companion object {
        const val TYPE_MANUAL = "MANUAL"
        const val TYPE_CAMERA = "CAMERA"
        const val TYPE_GALLERY = "GALLERY"
    }
}
