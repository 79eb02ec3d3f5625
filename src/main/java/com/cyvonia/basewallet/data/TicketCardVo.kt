package com.cyvonia.basewallet.data

/**
 * Event ticket card: the custom card's code content plus the event's name, date and time (one
 * epoch-millisecond value) and the seat details.
 */
class TicketCardVo(
    type: String, id: String, name: String, bgResId: Int, iconResId: Int, status: String, content: String, contentType: String, safeLevel: String,
    inflateContent: Boolean,
    val eventName: String,
    val eventDate: Long,
    val section: String,
    val row: String,
    val seat: String,
    val remark: String,
) : BaseCustomCardVo(type, id, name, bgResId, iconResId, status, content, contentType, safeLevel, inflateContent)
