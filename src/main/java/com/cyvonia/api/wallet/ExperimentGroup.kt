/*
 * Serializable value holding an experiment group id, a style and an optional card subtype.
 * createDefault builds the fallback group with id "-1" and the local OCR style.
 */
package com.cyvonia.api.wallet

import java.io.Serializable

data class ExperimentGroup(
    val groupId: String,
    val style: String,
    val cardSubType: String = ""
) : Serializable {
    companion object {
        const val DEFAULT_GROUP_ID = "-1"
        const val STYLE_LOCAL_OCR = "local-ocr"
        const val STYLE_MODEL = "model"
        fun createDefault() = ExperimentGroup(DEFAULT_GROUP_ID, STYLE_LOCAL_OCR)
    }
}
