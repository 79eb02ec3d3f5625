/*
 * Serializable JSON model carrying a payment's nullable maskId, coins and kyc flag.
 */
package com.cyvonia.basewallet.data.dto

import app.json.JsonModel
import java.io.Serializable

data class PaymentDto(val maskId: String?, val coins: String?, val kyc: Boolean?) : Serializable, JsonModel
