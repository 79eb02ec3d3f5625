/*
 * Holds six nullable fields, each mapped by protostuff to its tag number; a field absent from the
 * data stays null.
 */
package com.cyvonia.myaccount.data.dto.rsp

import io.protostuff.Tag
import java.io.Serializable

data class AgreementGetRsp(
    @field:Tag(1)
    var pop: Boolean? = null,
    @field:Tag(2)
    var agreedVersion: String? = null,
    @field:Tag(3)
    var currentVersion: String? = null,
    @field:Tag(4)
    var title: String? = null,
    @field:Tag(5)
    var content: String? = null,
    @field:Tag(6)
    var iconUrl: String? = null
) : Serializable
