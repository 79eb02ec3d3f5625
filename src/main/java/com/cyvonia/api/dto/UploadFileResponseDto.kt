package com.cyvonia.api.dto

import com.google.gson.annotations.SerializedName

/**
 * 文件上传响应
 * @property mediaId String 文件ID
 * @property mediaUrl String 文件地址
 * @property mediaType String 文件类型
 * @property aesKey String 文件AES Key
 * @property iv String 文件AES向量
 */
data class UploadFileResponseDto(
    val mediaId: String,
    val mediaUrl: String,
    val mediaType: String,
    @SerializedName("material")
    val aesKey: String,
    val iv: String,
)
