/*
 * Member card built on BaseCustomCardVo that adds a card name, number and remark, plus optional
 * cover and code media, their local paths and a background color.
 */
package com.cyvonia.basewallet.data

import com.cyvonia.api.dto.MediaDto

/**
 * Optional String fields default to empty strings and media to null, so callers may omit them. All
 * added fields are read-only.
 */
class MemberCardVo(
    type: String, id: String, name: String, bgResId: Int, iconResId: Int, status: String, content: String, contentType: String, safeLevel: String, inflateContent: Boolean,
    // 卡片名称
    val cardName: String,

    // 卡号
    val cardNumber: String,

    // 备注信息
    val remark: String,

    // 添加类型
    val addType: String? = "",

    val cardMedia: MediaDto? = null,//卡片封面图片
    val codeMedia: MediaDto? = null,//卡片展示的码

    val coverFilePath:String?="",//封面图片本地路径
    val codeFilePath:String?="",//码本地路径

    val bgColor:String?="",//背景颜色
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
