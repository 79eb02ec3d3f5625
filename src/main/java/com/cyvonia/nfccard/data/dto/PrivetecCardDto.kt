/*
 * Serializable card data: number, integer balance and raw mutation text.
 */
package com.cyvonia.nfccard.data.dto

import java.io.Serializable

data class PrivetecCardDto(
    val cardNumber: String,
    val balance: Int,
    val mutationRaw: String,
) : Serializable
