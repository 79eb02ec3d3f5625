/*
 * Serializable transaction result with four required, non-null string fields.
 */
package com.cyvonia.api.payCard.data

import java.io.Serializable

data class PayTransactionResultVo(
    val cardType: String,
    val partner: String,
    val transactionType: String,
    val transactionId: String
) : Serializable
