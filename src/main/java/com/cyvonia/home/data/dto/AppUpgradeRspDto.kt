package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

/** 升级信息响应。*/
data class AppUpgradeRspDto(
    @Tag(1) val versionInfoList: List<AppUpgradeInfoDto>? = null,
) : Serializable
