/*
 * Serializable ticket card data: event name, a Long event time, seat location, remark and content;
 * contentType defaults to empty but may be null.
 */
package com.cyvonia.basewallet.data.dto

import app.json.BaseCardDto
import java.io.Serializable

data class TicketCardDto(
    val eventName: String,
    val eventDateTime: Long,
    val section: String,
    val row: String,
    val seat: String,
    val remark: String,
    val content: String,
    val contentType: String? = "",
) : Serializable, BaseCardDto
