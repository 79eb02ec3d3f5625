/*
 * Channel upgrade info with status, update type and text, each nullable and defaulting to null.
 */
package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

data class AppUpgradeInfoDto(
    @Tag(1)
    val channel : String? = null,
    @Tag(2)
    val status  : Boolean? = null,
    @Tag(3)
    val updateType: String? = null,
    @Tag(4)
    val updateText: String? = null,
) : Serializable
