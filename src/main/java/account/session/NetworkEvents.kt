package account.session

interface NetworkEvents {
    /**
     * As a data class, events compare and hash by netWork and connected.
     */
    data class NetWorkStatusEvent(
        val netWork: String,
        val connected: Boolean
    )

    companion object {
        const val NET_STATUS_EVENT: String = "event_net_dorraro"

        const val TIMEZONE_CHANGED_EVENT: String = "event_timezone_date_time_changed"
    }
}
