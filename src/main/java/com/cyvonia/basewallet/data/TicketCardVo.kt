package com.cyvonia.basewallet.data

/**
 * Event ticket card: the custom card's code content plus the event's name, date and time (one
 * epoch-millisecond value) and the seat details.
 */
class TicketCardVo(
    type: String, cardId: String, appName: String, bgResId: Int, iconResId: Int, deactivateStatus: String, content: String, contentType: String, safeLevel: String,
    expanded: Boolean,
    val eventName: String,
    eventDateTime: Long,
    val section: String,
    val row: String,
    val seat: String,
    val remark: String,
) : BaseCustomCardVo(type, cardId, appName, bgResId, iconResId, deactivateStatus, content, contentType, safeLevel, expanded) {
    val eventDate: Long = eventDateTime
}
